/*
 * Robolectric tests of the fragment that lists twenty-yuan jobs. The fragment loads jobs from the
 * server into a recycler list and reloads them on pull-to-refresh. It shows an empty layout when
 * the server returns no jobs, and a no-network view with a retry button when loading fails. Each
 * test empties the server's job list, adds the jobs it expects, hosts the fragment in a bare
 * activity and waits for the rows to appear.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static standin.StandIn.await;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.customer.jobs.R;
import com.obdatix.disciplehttp.DiscipleHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.JobsEndpoints;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwentyMoneyFragmentTest {
    private View root;

    @Before
    public void setUp() {
        // Each test points the client at the base host before the fragment makes its first
        // request.
        DiscipleHttpClient.init(RuntimeEnvironment.getApplication(),
                new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST));
    }

    @Test
    public void showsTheStoredJobsAndPullToRefreshReloadsThem() throws Exception {
        List<Map<String, Object>> jobs = storedJobs();
        jobs.add(JobsEndpoints.job(1L, "超市理货", "20元/天", "朝阳区"));
        open();
        await(() -> rows().size() == 1);
        assertEquals("[超市理货 20元/天]", rows().toString());

        synchronized (jobs) {
            jobs.add(JobsEndpoints.job(2L, "图书整理", "20元/天", "海淀区"));
        }
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_common);
        // The refresh listener is private, so it is read by reflection and called directly, as a
        // swipe gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so the later wait can see the fragment clear it when the reload
        // ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> rows().size() == 2 && !swipe.isRefreshing());
        assertEquals("[超市理货 20元/天, 图书整理 20元/天]", rows().toString());
    }

    @Test
    public void noJobsShowsTheEmptyLayout() {
        // Called only for its side effect of emptying the list.
        storedJobs();
        open();
        View empty = root.findViewById(R.id.lay_null_data);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) root.findViewById(R.id.nulldata)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.default_view).getVisibility());
    }

    @Test
    public void failedLoadShowsTheNoNetworkViewWhoseButtonLoadsAgain() {
        // With the server stopped, the first load fails.
        StandIn.server().stop();
        open();
        View noNetwork = root.findViewById(R.id.default_view);
        await(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.swipe_common).getVisibility());
        TextView retry = root.findViewById(R.id.errordata_btn);
        assertEquals("加载失败，再试试...", retry.getText().toString());

        // The job is added before the retry, so the reload returns exactly one row.
        storedJobs().add(JobsEndpoints.job(3L, "展会引导", "20元/天", "西城区"));
        retry.performClick();
        await(() -> rows().size() == 1);
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.swipe_common).getVisibility());
        assertEquals("[展会引导 20元/天]", rows().toString());
    }

    /** The server's jobs, emptied (a stopped server is started again). */
    private static List<Map<String, Object>> storedJobs() {
        StandInServer server = StandIn.server();
        List<Map<String, Object>> jobs = JobsEndpoints.twentyMoneyJobs(server);
        synchronized (jobs) {
            jobs.clear();
        }
        return jobs;
    }

    private void open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TwentyMoneyFragment.newInstance()).commitNow();
        root = activity.findViewById(android.R.id.content);
    }

    /** "title salary" of each row the list shows. */
    private List<String> rows() {
        RecyclerView list = root.findViewById(R.id.rv_common);
        List<String> rows = new ArrayList<>();
        // Only rows currently laid out as children are read, which covers the one or two jobs
        // these tests use.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_job_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_job_salary)).getText());
        }
        return rows;
    }
}
