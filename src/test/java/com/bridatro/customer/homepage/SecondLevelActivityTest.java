package com.bridatro.customer.homepage;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.JobsEndpoints;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SecondLevelActivityTest {

    @After
    public void tearDown() {
        RouteBuilder.setCustomNavigation(null);
    }

    @Test
    public void forwardsItsExtrasThenClosesAndItsPageListsTheTwentyYuanJobs() {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> jobs = JobsEndpoints.twentyMoneyJobs(StandIn.server());
        synchronized (jobs) {
            jobs.clear();
            jobs.add(JobsEndpoints.job(7L, "餐厅服务员", "20元/天", "东城区"));
        }
        DiscipleHttpClient.init(app, new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST));
        List<String> routed = new ArrayList<>();
        RouteBuilder.setCustomNavigation((path, bundle) ->
                routed.add(path + " " + bundle.getInt("type") + " " + bundle.getString("title")));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SecondLevelActivity.launchByType(from, 1, "每日20元");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(SecondLevelActivity.class.getName(), started.getComponent().getClassName());
        SecondLevelActivity activity = Robolectric.buildActivity(SecondLevelActivity.class, started).setup().get();

        assertEquals("[/jobs/secondlevel 1 每日20元]", routed.toString());
        assertTrue(activity.isFinishing());
        assertEquals("每日20元", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lay_second_level)
                instanceof TwentyMoneyFragment);
        RecyclerView list = activity.findViewById(R.id.rv_common);
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
    }
}
