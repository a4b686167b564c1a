/*
 * Robolectric tests for the screen that adds, edits and deletes practice entries. They check
 * titles, validation toasts, the month picker and what PracticeEndpoints shows the server stored
 * for the user. setUp installs DiscipleHttpClient with CommonInterceptor and
 * CommonLoginInterceptor, makes a random user id and logs in. Logging in takes a fresh server and
 * saves a token it issued for that user through DBUtil, and it is repeated after the server is
 * stopped. start opens the screen with an optional bean and idles the main looper, and save taps
 * the save menu item. seed stores one entry through PracticeService itself, so the edit and delete
 * tests start from exactly one stored entry.
 */
package com.obdatix.customer.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIn.await;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatix.common.http.CommonInterceptor;
import com.obdatix.common.http.CommonLoginInterceptor;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.entity.PracticeBean;
import com.obdatix.customer.me.service.PracticeService;
import com.obdatix.disciplehttp.DiscipleHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.PracticeEndpoints;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeEditActivityTest {
    /**
     * The five form fields in the order validation checks them; fill and the missing-field test
     * match values and messages to this order.
     */
    private static final int[] FIELDS = {R.id.company_name, R.id.position_name, R.id.start_time, R.id.end_time, R.id.descripes_tv};
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String user;

    @Before
    public void setUp() {
        DiscipleHttpClient.init(app, new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST)
                .addInterceptor(new CommonInterceptor()).addInterceptor(new CommonLoginInterceptor(app)));
        // A random id for each test, so entriesOf(server, user) sees only entries saved in this
        // test.
        user = UUID.randomUUID().toString();
        logIn();
    }

    private void logIn() {
        server = StandIn.server();
        // The token the server issued for user is saved as the logged-in session, and entries are
        // later looked up under that same user.
        DBUtil.saveUser(app, server.issueToken(user), "张三", "MALE");
    }

    @Test
    public void addCampusEntrySendsDashedDatesOnceAndCloses() throws Exception {
        // A null bean means no extras: a new entry with the campus title and no delete button.
        PracticeEditActivity activity = start(null);
        assertEquals("添加校园经历", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.del_button).getVisibility());

        // The company has surrounding spaces and the dates use dots; the server must get the
        // trimmed name and 2019-09 and 2020-06.
        fill(activity, " 学生会 ", "部长", "2019.09", "2020.06", "组织迎新");
        save(activity);
        // A second save right after the first must not create another entry; the size of 1 below
        // proves it.
        save(activity);
        assertTrue(ShadowToast.showedToast("正在保存..."));
        await(activity::isFinishing);

        Map<Long, Map<String, String>> stored = PracticeEndpoints.entriesOf(server, user);
        assertEquals(1, stored.size());
        Map<String, String> entry = stored.values().iterator().next();
        assertEquals("学生会", entry.get("enterpriseName"));
        assertEquals("2019-09", entry.get("startTime"));
        assertEquals("2020-06", entry.get("endTime"));
        assertEquals("CAMPUS", entry.get("practiceType"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The result is set to RESULT_OK, so the screen that opened this one gets a success
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void incompleteFormNamesTheFirstMissingFieldInOrder() {
        Intent intent = new Intent(app, PracticeEditActivity.class).putExtra("practiceType", "INTERNSHIP");
        PracticeEditActivity activity = Robolectric.buildActivity(PracticeEditActivity.class, intent).setup().get();
        assertEquals("添加实习经历", activity.getTitle().toString());
        String[] values = {"某公司", "运营", "2020.01", "2020.03", "整理数据"};
        String[] messages = {"请填写实习公司名称", "请填写您实践的职位", "请选择开始时间", "请选择结束时间", "请填写实践经历的收获和感想"};
        // For each missing index 0 to 4, earlier fields get values and the rest get two spaces.
        // For example, missing = 2 fills company and position, so the start-time message is
        // expected.
        for (int missing = 0; missing < FIELDS.length; missing++) {
            for (int i = 0; i < FIELDS.length; i++) {
                // whitespace only counts as empty
                ((TextView) activity.findViewById(FIELDS[i])).setText(i < missing ? values[i] : "  ");
            }
            ShadowToast.reset();
            save(activity);
            // Each failed save shows exactly two toasts: the field's own message, then the general
            // one as the latest.
            assertEquals(2, ShadowToast.shownToastCount());
            assertTrue(messages[missing], ShadowToast.showedToast(messages[missing]));
            assertEquals("请完善你的信息", ShadowToast.getTextOfLatestToast());
        }
        // After five failed saves the screen is still open and nothing reached the server.
        assertFalse(activity.isFinishing());
        assertTrue(PracticeEndpoints.entriesOf(server, user).isEmpty());
    }

    @Test
    public void editFillsTheFormAndUpdatesThatEntry() throws Exception {
        PracticeBean bean = seed();
        PracticeEditActivity activity = start(bean);
        assertEquals("某公司", text(activity, R.id.company_name));
        // A dashed date from the bean is shown as given; dates chosen in the picker are written
        // with a dot instead.
        assertEquals("2020-01", text(activity, R.id.start_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del_button).getVisibility());

        ((TextView) activity.findViewById(R.id.descripes_tv)).setText("写周报");
        save(activity);
        await(activity::isFinishing);
        Map<Long, Map<String, String>> stored = PracticeEndpoints.entriesOf(server, user);
        assertEquals(1, stored.size());
        // Only the description changed, yet the position is still stored, and the single entry
        // keeps its id, so it was updated in place.
        assertEquals("写周报", stored.get(bean.userSchoolPracticeId).get("practiceDesc"));
        assertEquals("运营", stored.get(bean.userSchoolPracticeId).get("positionName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheEntry() throws Exception {
        PracticeBean bean = seed();
        PracticeEditActivity activity = start(bean);
        // The first tap only asks; cancelling closes the dialog and leaves the entry. The second
        // tap shows the same dialog object again, and confirming deletes and closes.
        activity.findViewById(R.id.del_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除？", ((TextView) dialog.findViewById(R.id.sad_title_tv)).getText().toString());
        dialog.findViewById(R.id.cancel_tv).performClick();
        // Idling runs the dismissal posted to the main looper before isShowing is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, PracticeEndpoints.entriesOf(server, user).size());

        activity.findViewById(R.id.del_button).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure_tv).performClick();
        await(activity::isFinishing);
        assertTrue(PracticeEndpoints.entriesOf(server, user).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void dateFieldsOpenThePickerAtTheirDateAndTakeItsDate() throws Exception {
        // This bean has no id and no type, so start opens it as CAMPUS; the two dates use
        // different separators, and the picker must read both.
        PracticeBean bean = new PracticeBean();
        bean.startTime = "2019-09";
        bean.endTime = "2020.06";
        PracticeEditActivity activity = start(bean);

        activity.findViewById(R.id.start_time).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        NumberPicker year = picker.getContentView().findViewById(R.id.year_picker);
        NumberPicker month = picker.getContentView().findViewById(R.id.month_picker);
        // The picker opens at year 2019, month 9, read from "2019-09".
        assertEquals(2019, year.getValue());
        assertEquals(9, month.getValue());
        month.setValue(11);
        // Done writes year and month joined by a dot with two-digit months: 2019 and 11 give
        // "2019.11".
        picker.getContentView().findViewById(R.id.date_done).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertEquals("2019.11", text(activity, R.id.start_time));

        activity.findViewById(R.id.end_time).performClick();
        // The same popup and pickers are reused for the end date, now set to 2020 and 6 from
        // "2020.06".
        assertEquals(2020, year.getValue());
        assertEquals(6, month.getValue());
        // Dismissing without Done leaves both fields as they were.
        picker.dismiss();
        idle();
        assertEquals("2020.06", text(activity, R.id.end_time));
        assertEquals("2019.11", text(activity, R.id.start_time));
    }

    @Test
    public void failedRequestShowsLostConnectionAndLetsTheUserSaveAgain() throws Exception {
        PracticeEditActivity activity = start(null);
        fill(activity, "学生会", "部长", "2019.09", "2020.06", "组织迎新");
        // With the server stopped, the save request fails and the lost-connection toast is
        // expected.
        server.stop();
        save(activity);
        await(() -> ShadowToast.showedToast("与服务器失去连接，请稍后重试"));
        assertFalse(activity.isFinishing());
        // After the failure the screen stays open and the latest dialog is no longer shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // logIn replaces the stopped server with a new one and a new token for the same user; the
        // form keeps its values, so saving again succeeds.
        logIn();
        ShadowToast.reset();
        save(activity);
        await(activity::isFinishing);
        assertFalse(ShadowToast.showedToast("正在保存..."));
        assertEquals(1, PracticeEndpoints.entriesOf(server, user).size());
    }

    /**
     * An internship entry stored on the server through the app's service, as the bean a list
     * screen would pass.
     */
    private PracticeBean seed() {
        Map<String, String> params = new HashMap<>();
        params.put("enterpriseName", "某公司");
        params.put("positionName", "运营");
        params.put("startTime", "2020-01");
        params.put("endTime", "2020-03");
        params.put("practiceDesc", "整理数据");
        params.put("practiceType", "INTERNSHIP");
        PracticeBean bean = new PracticeBean();
        // blockingFirst waits on the test thread for the add call; the response data is the new
        // entry's id, which the edit and delete tests target.
        bean.userSchoolPracticeId = DiscipleHttpClient.create(PracticeService.class)
                .addSchoolPractice(params).blockingFirst().getData();
        bean.enterpriseName = "某公司";
        bean.positionName = "运营";
        bean.startTime = "2020-01";
        bean.endTime = "2020-03";
        bean.practiceDesc = "整理数据";
        bean.practiceType = "INTERNSHIP";
        return bean;
    }

    private PracticeEditActivity start(PracticeBean bean) {
        Intent intent = new Intent(app, PracticeEditActivity.class);
        if (bean != null) {
            // A bean without a type opens as CAMPUS, and the bean itself goes in the "bean" extra.
            intent.putExtra("practiceType", bean.practiceType == null ? "CAMPUS" : bean.practiceType).putExtra("bean", bean);
        }
        PracticeEditActivity activity = Robolectric.buildActivity(PracticeEditActivity.class, intent).setup().get();
        // Idling lets work posted during setup, such as filling the form from the bean, finish
        // before the test asserts.
        idle();
        return activity;
    }

    private static void fill(Activity activity, String... values) {
        // Expects one value for each FIELDS entry in the same order; fewer values throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(Activity activity) {
        // Saves through the options menu item R.id.save, as tapping it in the toolbar would.
        shadowOf(activity).clickMenuItem(R.id.save);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
