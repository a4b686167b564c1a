/*
 * Robolectric tests for how the second-level job page is reached. A launcher in this package
 * forwards to a routed activity of the same simple name in another package. That activity shows a
 * list fragment chosen by type, or rejects a route that carries no type. The first test seeds the
 * server's job list, starts the launcher, turns each started intent into a new activity in turn,
 * and waits for the list to fill from the server. The second test navigates by route path alone.
 */
package com.bridatro.customer.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bridatro.customer.R;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.customer.jobs.job.ui.TwentyMoneyFragment;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.JobsEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SecondLevelActivityTest {
    /**
     * Two classes share the simple name SecondLevelActivity, so the routed one is held by its full
     * name and the bare name means the class in this test's package.
     */
    private static final Class<com.obdatix.customer.jobs.homepage.ui.SecondLevelActivity> ROUTED =
            com.obdatix.customer.jobs.homepage.ui.SecondLevelActivity.class;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchByTypeEndsOnTheRoutedPageWhichListsTheTwentyYuanJobs() {
        List<Map<String, Object>> jobs = JobsEndpoints.twentyMoneyJobs(StandIn.server());
        // The job list is shared with server threads, so it is cleared and filled under its own
        // lock; seeding exactly one job makes the later item count of 1 checkable.
        synchronized (jobs) {
            jobs.clear();
            jobs.add(JobsEndpoints.job(7L, "餐厅服务员", "20元/天", "东城区"));
        }
        // The client must point at the base host before any page loads, or the fragment's request
        // has no server to reach.
        DiscipleHttpClient.init(app, new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SecondLevelActivity.launchByType(from, 1, "每日20元");
        Intent started = shadowOf(from).getNextStartedActivity();
        // The launcher only forwards: built from the started intent, it finishes at once and
        // leaves the routed intent as its next start.
        SecondLevelActivity forward = Robolectric.buildActivity(SecondLevelActivity.class, started).setup().get();
        assertTrue(forward.isFinishing());
        Intent routed = shadowOf(forward).getNextStartedActivity();
        assertEquals(ROUTED.getName(), routed.getComponent().getClassName());

        com.obdatix.customer.jobs.homepage.ui.SecondLevelActivity page = Robolectric.buildActivity(ROUTED, routed).setup().get();
        // Type 1 picks the fragment for twenty-yuan jobs, and the title passed to the launcher
        // arrives as the page title.
        assertEquals("每日20元", page.getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.lay_second_level) instanceof TwentyMoneyFragment);
        RecyclerView list = page.findViewById(R.id.rv_common);
        // The list loads off the main thread, so the test polls until the adapter exists and holds
        // the single seeded job.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertFalse(page.isFinishing());
    }

    @Test
    public void routedPageWithoutTypeShowsExtrasErrorAndCloses() {
        // Only a title is put on the route and no type, so the routed page has nothing to choose a
        // fragment by; it shows the extras error toast and finishes.
        RouteBuilder.newInstance("/jobs/secondlevel").withString("title", "每日20元").navigation(app);
        Intent routed = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ROUTED, routed).setup().get();
        assertEquals(app.getString(R.string.extras_error), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
