/*
 * Robolectric tests for fragment page tracking. QTracker's fragment lifecycle callbacks send a
 * type 5 event when a fragment becomes visible and a type 6 event with a duration when it stops,
 * and the tests read what the server received through TrackerEndpoints. setUp starts QTracker and
 * a FragmentActivity, waits for the app's own type 3 events, then clears the list. tearDown
 * destroys the activity and waits until the counts of 5s and 6s match. show replaces the content
 * fragment and idles, and await(n) lists "type currentId" once n events have arrived. shiftStart
 * edits the static start-time map by reflection to fake elapsed time.
 */
package com.quanovan.qtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIn.count;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.lib.base.BaseFragment;
import com.quanovan.qtracker.lifecyclecallback.QTrackerFragmentLifecycleCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import standin.TrackerEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FragmentPageTrackingTest {
    /**
     * Empty pages of two classes, so their events can be told apart by currentId.
     */
    public static class PageA extends BaseFragment {
    }

    public static class PageB extends BaseFragment {
    }

    /** Hosts its children in a view with id 1. */
    public static class Parent extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            FrameLayout layout = new FrameLayout(inflater.getContext());
            layout.setId(1);
            return layout;
        }
    }

    /**
     * Read and cleared under the list's own lock, because events keep arriving while the tests
     * run.
     */
    private List<Map<String, Object>> events;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        events = TrackerEndpoints.events(StandIn.server());
        synchronized (events) {
            events.clear();
        }
        QTracker.init(RuntimeEnvironment.getApplication(), new QTracker.QTrackerConfig()
                .setDHBuilder(new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST)));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // the app's own events of coming to the foreground (QtsUserApplication) are not this test's
        StandIn.await(() -> count(events, 3) > 0);
        synchronized (events) {
            events.clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        // closes what is still open (the tracked start times are static) and waits for the events
        controller.pause().stop().destroy();
        // Every open page must also be closed before the next test, since the start times live in
        // a static map.
        StandIn.await(() -> count(events, 5) == count(events, 6));
    }

    @Test
    public void shownThenReplacedSendsOneOpenAndOneCloseEventWithDuration() throws Exception {
        show(new PageA());
        shiftStart(PageA.class, -3000);
        show(new PageB());

        // An id is the class name plus "[0]": A opens, A closes when B replaces it, then B opens.
        String a = PageA.class.getName() + "[0]";
        assertEquals("[5 " + a + ", 6 " + a + ", 5 " + PageB.class.getName() + "[0]]", await(3).toString());
        // Index 1 is A's close; with A's start moved 3 s back, its duration is at least 3000 ms
        // and under a minute.
        long duration = duration(1);
        assertTrue(String.valueOf(duration), duration >= 3000 && duration < 60000);
    }

    @Test
    public void durationIsKeptWithin0And24Hours() throws Exception {
        show(new PageA());
        // A start 30 hours back gives a close duration capped at 24 hours, 86,400,000 ms.
        shiftStart(PageA.class, -30L * 60 * 60 * 1000);
        show(new PageB());
        await(3);
        assertEquals(24L * 60 * 60 * 1000, duration(1));

        // a clock moved back gives 0
        shiftStart(PageB.class, 60 * 60 * 1000);
        show(new PageA());
        await(5);
        assertEquals(0L, duration(3));
    }

    @Test
    public void visibilityFollowsParentAndChildRules() throws Exception {
        Parent parent = new Parent();
        show(parent);
        PageA shown = new PageA();
        PageB hidden = new PageB();
        // The hint is set before the child is added, so the child is never opened in the first
        // place.
        hidden.setUserVisibleHint(false);
        parent.getChildFragmentManager().beginTransaction().add(1, shown).add(1, hidden).commitNow();
        String p = Parent.class.getName() + "[0]", a = PageA.class.getName() + "[0]",
                b = PageB.class.getName() + "[0]";
        // the child with a false hint is not opened
        assertEquals("[5 " + p + ", 5 " + a + "]", await(2).toString());

        // a parent hidden closes itself and its children
        parent.setUserVisibleHint(false);
        // subList(2, 4) skips the two open events and keeps only the closes caused by hiding the
        // parent.
        assertEquals("[6 " + p + ", 6 " + a + "]", await(4).subList(2, 4).toString());

        // a child shown opens alone while its parent stays hidden
        hidden.setUserVisibleHint(true);
        // Index 4 is the only new event, so the parent is not reopened with its child.
        assertEquals("[5 " + b + "]", await(5).subList(4, 5).toString());
    }

    /** Moves the tracked start time of the page (the clock of the tracking is the real one). */
    @SuppressWarnings("unchecked")
    private static void shiftStart(Class<?> page, long ms) throws Exception {
        // The field is static, so it is read with get(null); its keys are class name plus "[0]",
        // as in the event ids.
        Field field = QTrackerFragmentLifecycleCallbacks.class.getDeclaredField("fragmentStartTimes");
        field.setAccessible(true);
        Map<String, Long> starts = (Map<String, Long>) field.get(null);
        String name = page.getName() + "[0]";
        // Adds ms to the stored start: a negative value makes the page look open for longer, a
        // positive one moves its start into the future. The page must be open, or get returns null
        // and unboxing fails.
        starts.put(name, starts.get(name) + ms);
    }

    private long duration(int index) {
        synchronized (events) {
            // The event at index must be a close, since only closes carry a duration.
            assertEquals(6, ((Number) events.get(index).get("eventType")).intValue());
            return ((Number) events.get(index).get("duration")).longValue();
        }
    }

    private void show(Fragment fragment) {
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "type currentId" of the events the server received, once it has n of them. */
    private List<String> await(int n) throws InterruptedException {
        // Waits until at least n events arrive, then sleeps 100 ms so an extra event can still
        // arrive and fail the exact-count check below.
        StandIn.await(() -> events.size() >= n);
        Thread.sleep(100);
        List<String> got = new ArrayList<>();
        synchronized (events) {
            for (Map<String, Object> e : events) {
                got.add(e.get("eventType") + " " + e.get("currentId"));
            }
        }
        assertEquals(got.toString(), n, got.size());
        return got;
    }
}
