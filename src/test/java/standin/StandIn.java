package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server of the tests, on the port of the system property qts.server (which surefire
 * sets, so QTSHttpConfig points every host at it). Call server() at the start of each test.
 * <p>
 * Each Robolectric sandbox loads its own copy of these classes, so a second sandbox finds the
 * port bound by the first one's server. Choice: the newer sandbox takes the port over: it stops
 * the other instance (through a Runnable kept in the JVM-wide system properties, a type both class
 * loaders share) and starts its own, with empty data. Tests run one after another, so the other
 * sandbox is idle then; when it runs again its server() notices its instance stopped and takes the
 * port back the same way.
 */
public final class StandIn {
    private static final String STOP_KEY = "standin.stop";
    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server != null && server.isRunning()) {
            return server;
        }
        String url = System.getProperty("qts.server");
        int port = url == null ? 0 : URI.create(url).getPort();
        try {
            server = start(port);
        } catch (BindException e) {
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                server = start(port);
            } catch (IOException again) {
                throw new IllegalStateException("port " + port + " of qts.server is taken", again);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (url == null) {
            System.setProperty("qts.server", server.baseUrl());
        }
        StandInServer mine = server;
        System.getProperties().put(STOP_KEY, (Runnable) mine::stop);
        return server;
    }

    private static StandInServer start(int port) throws IOException {
        return new StandInServer().start(port);
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** How many of the events (TrackerEndpoints.events) have the type. */
    public static int count(List<Map<String, Object>> events, int type) {
        synchronized (events) {
            return (int) events.stream().filter(e -> ((Number) e.get("eventType")).intValue() == type).count();
        }
    }
}
