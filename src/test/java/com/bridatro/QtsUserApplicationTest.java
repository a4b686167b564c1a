package com.bridatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIn.count;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.bridatro.customer.LoadingActivity;
import com.bridatro.untils.Foreground;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.entity.TTAdManagerHolder;
import com.obdatix.common.web.BaseWebActivity;
import com.obdatix.customer.me.ui.LoginWithPwdActivity;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.quanovan.qtracker.QTracker;
import com.quanovan.qtracker.entity.EventEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;
import org.robolectric.util.ReflectionHelpers;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import standin.StandInServer;
import standin.TrackerEndpoints;

/**
 * The app start, through QtsUserApplication as Robolectric builds it from the manifest. The crash
 * handler's System.exit must not end the test JVM: the runner turns QtsUserApplication's
 * System.exit calls into a recorded status (system property "app.exit").
 */
@RunWith(QtsUserApplicationTest.ExitRecordingRunner.class)
public class QtsUserApplicationTest {
    /**
     * The application built from the manifest, cast so the tests can call its own methods such as
     * isMainProcess.
     */
    private QtsUserApplication app;
    private StandInServer server;
    private List<Map<String, Object>> events;

    @Before
    public void setUp() {
        server = StandIn.server();
        events = TrackerEndpoints.events(server);
        // The list is emptied while holding its monitor, so code that also synchronizes on it
        // never sees a partly cleared list.
        synchronized (events) {
            events.clear();
        }
        app = (QtsUserApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The references captured before the second instance starts are the baseline: afterwards only
     * the HTTP client may differ.
     */
    @Test
    public void mainProcessStartsEverythingAnotherProcessOnlyTheHttpClient() {
        assertSame(app, QtsUserApplication.getInstance());
        assertNotNull(QTracker.getInstance());
        assertNotNull(DiscipleHttpClient.getInstance());
        assertNotNull(TTAdManagerHolder.get().createAdNative(app));
        Foreground foreground = Foreground.get();
        QTracker tracker = QTracker.getInstance();
        DiscipleHttpClient client = DiscipleHttpClient.getInstance();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The ActivityManager now lists only a process named package + ":remote" with this pid, so
        // the new instance finds it is not the main process.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null)));
        // attach is not public, so it is called through reflection with the same base context;
        // onCreate then takes the other-process path.
        QtsUserApplication other = new QtsUserApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, other, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        other.onCreate();
        assertFalse(other.isMainProcess());
        assertNotSame(client, DiscipleHttpClient.getInstance());
        assertSame(tracker, QTracker.getInstance());
        assertSame(foreground, Foreground.get());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void backgroundSavesTheStartPositionAndForegroundRestoresIt() throws Exception {
        EventEntity.EventBuider builder = new EventEntity.EventBuider().setThreePositionId(1L, 2L, 3L);
        QTracker.QTrackerConfig config = QTracker.getInstance().getBuilder();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Creating the first screen must produce exactly one type-3 event, and its content must
        // include that position id.
        await(3, 1);
        assertTrue(JSON.toJSONString(events).contains("P0740001"));
        // a second screen: its start is no coming back, the first one's stop no going away
        SPUtil.setStartPosition(app, JSON.toJSONString(new EventEntity.EventBuider().setThreePositionId(7L, 8L, 9L).builder(false)));
        // The second screen starts before the first one stops, so the app counts as still in the
        // foreground and no start position is taken.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertNull(config.getStartPosition());
        assertTrue(QtsUserApplication.isAppInForeground);

        config.setStartPosition(builder.builder(false));
        // Stopping the last visible screen sends the app to the background: one type-4 event, and
        // the in-memory start position 1-2-3 is saved.
        screen.pause().stop();
        await(4, 1);
        assertFalse(QtsUserApplication.isAppInForeground);
        assertEquals("1-2-3", JSON.parseObject(SPUtil.getStartPosition(app), EventEntity.class).getPositionId());
        // The type-7 count is taken in the background; 130 idle seconds must not add any.
        int beats = count(events, 7);
        idleFor(130);
        assertEquals(beats, count(events, 7));

        // none in memory: the saved one
        config.setStartPosition(null);
        // Nothing is in memory, so coming back loads the saved 1-2-3 and sends the second type-3
        // event.
        screen.restart().resume();
        await(3, 2);
        assertEquals("1-2-3", config.getStartPosition().getPositionId());
        // Back in the foreground, 61 seconds must bring exactly one more type-7 event, unlike the
        // 130 silent seconds above.
        idleFor(61);
        await(7, beats + 1);
        // another positionId in memory: the saved one; the same positionId: memory's is kept
        screen.pause().stop();
        // A different position id in memory (4-5-6) is replaced by the saved 1-2-3.
        config.setStartPosition(new EventEntity.EventBuider().setThreePositionId(4L, 5L, 6L).builder(false));
        screen.restart().resume();
        assertEquals("1-2-3", config.getStartPosition().getPositionId());
        screen.pause().stop();
        // A position with the same id 1-2-3 is kept as the very same object, not replaced by a
        // parsed copy.
        EventEntity same = builder.builder(false);
        config.setStartPosition(same);
        screen.restart().resume();
        assertSame(same, config.getStartPosition());
    }

    @Test
    public void expiredLoginClearsTheUserAndAsksToLogInAgain() throws Exception {
        DBUtil.saveUser(app, "expired-token", "张三", "MALE");
        RouteBuilder.newInstance("QTSThird").navigation();
        // The toast appears asynchronously, so the test waits for it before asserting; afterwards
        // token and name are cleared to empty strings.
        StandIn.await(() -> ShadowToast.showedToast("请重新登录"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("请重新登录"));
        assertEquals("", DBUtil.getToken(app));
        assertEquals("", DBUtil.getName(app));
    }

    @Test
    public void customNavigationOpensTheJumpAddressOrTheLoginScreenWhenLoggedOut() throws Exception {
        // The device id is read only with READ_PHONE_STATE granted; the token is issued for user
        // u7.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        DBUtil.saveUser(app, server.issueToken("u7"), "李四", "FEMALE");

        RouteBuilder.newInstance("QTSThird").navigation();
        // Built from the server base URL, the path "third", the device id set above and the user
        // id behind the token.
        assertEquals(server.baseUrl() + "third?deviceCode=860000000000001&userId=u7", nextWebAddress());
        RouteBuilder.newInstance("TUIA").withString("url", "https://ad.example/p?id=3").navigation();
        // The given url already has a query, so userId is appended with "&".
        assertEquals("https://ad.example/p?id=3&userId=u7", nextWebAddress());
        RouteBuilder.newInstance("TUIA").navigation();
        // TUIA with no url starts no screen at all.
        assertNull(nextWebAddress());

        // logged out: the request fails with LoginException and the login screen opens
        DBUtil.clearUser(app);
        // With no user saved, the request fails and the login screen opens instead of the web
        // screen.
        RouteBuilder.newInstance("TUIA").withString("url", "https://ad.example/p").navigation();
        assertEquals(LoginWithPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionSchedulesTheSplashInOneSecondAndEndsTheProcess() throws Exception {
        // Cleared first so the assertion below can only pass if this crash records the status.
        System.clearProperty("app.exit");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // The join is bounded at ten seconds, so a handler that never returns fails the test
        // instead of hanging it.
        crashing.join(10000);
        assertEquals("0", System.getProperty("app.exit"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // Remaining delay on the shadow clock. An alarm set for now + 1000 ms read at once gives
        // 1000; the lower bound allows up to 100 ms between scheduling and this read.
        long in = alarm.triggerAtTime - ShadowSystem.currentTimeMillis();
        assertTrue(String.valueOf(in), in > 900 && in <= 1000);
        // The pending intent saved with the alarm must restart LoadingActivity.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** The prdUrl of the web screen the app opened, or null when it opened nothing. */
    private String nextWebAddress() throws InterruptedException {
        Intent next = nextStarted();
        if (next == null) {
            return null;
        }
        // Any started screen other than the web screen fails here instead of returning its
        // address.
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("prdUrl");
    }

    /** The screen the app started next, or null when it started none within a second. */
    private Intent nextStarted() throws InterruptedException {
        // 200 rounds of 5 ms give about one second of real time. The sleep lets work on other
        // threads post to the main looper before the next round.
        for (int i = 0; i < 200; i++) {
            // With zero seconds only tasks already due run; the looper clock does not move.
            idleFor(0);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(5);
        }
        return null;
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every task that falls due on the
     * way.
     */
    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the server holds n events of the type. */
    private void await(int type, int n) {
        // Waits until at least n events exist, then asserts exactly n, so a duplicate event fails
        // too; the message is the JSON of every event.
        StandIn.await(() -> count(events, type) >= n);
        assertEquals(JSON.toJSONString(events), n, count(events, type));
    }

    public static class ExitRecordingRunner extends RobolectricTestRunner {
        public ExitRecordingRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Robolectric's own interceptors are kept, and the exit interceptor is added after
            // them.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // calls are rewritten only in instrumented classes
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(QtsUserApplication.class.getName()).build();
        }
    }

    /**
     * Registered for System.exit. Both paths Robolectric may use for an intercepted call, the
     * function from handle and the handle from getMethodHandle, end in the static exit(int) below.
     */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            // a system property: shared by the sandbox's class loader and the runner's
            System.setProperty("app.exit", String.valueOf(status));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                // System.exit's int argument arrives boxed as the only element of params; null
                // stands for its void result.
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // The handle is looked up with the type Robolectric asks for; it resolves because
            // System.exit's type (int)void matches exit(int).
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }
}
