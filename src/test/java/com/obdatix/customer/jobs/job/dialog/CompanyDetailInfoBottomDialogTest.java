/*
 * Robolectric test of the company registry dialog. The dialog fills its fields from a company
 * object, opens a web page for an external lookup, and reports show and dismiss events to the
 * tracking server. The tracker is set up against the same server, and the server's received event
 * list is cleared first so that only this test's events are counted.
 */
package com.obdatix.customer.jobs.job.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.common.web.BaseWebActivity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.CompanyEyeCheck;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.quanovan.qtracker.QTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import standin.TrackerEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailInfoBottomDialogTest {

    @Test
    public void showsTheRegistryDataAndReportsShowAndDismiss() throws Exception {
        List<Map<String, Object>> events = TrackerEndpoints.events(StandIn.server());
        // The event list is shared with server threads, so it is cleared under its own lock.
        synchronized (events) {
            events.clear();
        }
        QTracker.init(RuntimeEnvironment.getApplication(), new QTracker.QTrackerConfig()
                .setDHBuilder(new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyDetailInfoBottomDialog dialog = new CompanyDetailInfoBottomDialog(activity);
        CompanyEyeCheck company = new CompanyEyeCheck();
        company.setName("北京小蜜蜂科技有限公司");
        company.setCreditCode("91110105MA01");
        // An empty registration status is shown as a dash placeholder, as is the business scope
        // that is never set.
        company.setRegStatus("");
        dialog.setCompanyInfo(company);
        // The null call must leave the company set just before it in place; the assertions below
        // read that company's values.
        dialog.setCompanyInfo(null);
        dialog.show();
        // Running the main looper lets the dialog finish showing and fill its views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("北京小蜜蜂科技有限公司", text(dialog, R.id.tvCompanyName));
        assertEquals("91110105MA01", text(dialog, R.id.tvCreditCode));
        assertEquals("——", text(dialog, R.id.tvRegStatus));
        assertEquals("——", text(dialog, R.id.tvBusinessScope));

        // The lookup link starts the web activity, with the page address and title as extras.
        dialog.findViewById(R.id.tianyancha).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.tianyancha.com/", web.getStringExtra("prdUrl"));
        assertEquals("天眼查", web.getStringExtra("title"));

        dialog.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // closed already: a second click sends no further dismiss
        dialog.findViewById(R.id.ivClose).performClick();

        // Events reach the server asynchronously; after two have arrived, a short sleep lets any
        // further event land, so the exact list below would catch it.
        StandIn.await(() -> positions(events).size() >= 2);
        Thread.sleep(100);
        // One type-1 event for show and one for dismiss means the second close click sent nothing
        // more.
        assertEquals("[1 1062-1088-1, 1 1062-1088-2]", positions(events).toString());
    }

    private static String text(CompanyDetailInfoBottomDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * "eventType positionId" of the position events the tracking server received (not the app's
     * foreground and background events, types 3 and 4).
     */
    private static List<String> positions(List<Map<String, Object>> events) {
        List<String> got = new ArrayList<>();
        // Iterated under the list's own lock, the same one the test clears it under.
        synchronized (events) {
            for (Map<String, Object> e : events) {
                // The value is read through Number because the stored map holds it as an
                // unspecified numeric type.
                int type = ((Number) e.get("eventType")).intValue();
                if (e.get("positionId") != null && type != 3 && type != 4) {
                    got.add(e.get("eventType") + " " + e.get("positionId"));
                }
            }
        }
        return got;
    }
}
