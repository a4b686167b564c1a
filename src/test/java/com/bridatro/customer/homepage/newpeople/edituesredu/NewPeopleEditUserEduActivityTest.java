/*
 * Robolectric tests of the form where a new user edits name, sex and education and then saves
 * them. Each test logs in a fresh user by storing a server-issued token locally, so the login
 * interceptor sends it and the server state keyed by that user starts empty. Tests open the
 * activity and wait until the degree field is filled from the server. They then drive pickers,
 * popups and the submit button, and check view texts, toasts and the server's stored maps. Idling
 * the main looper for set durations drives the timed hiding of the name warning.
 */
package com.bridatro.customer.homepage.newpeople.edituesredu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIn.await;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridatro.customer.R;
import com.bridatro.customer.homepage.newpeople.service.NewPeopleService;
import com.obdatix.common.http.CommonLoginInterceptor;
import com.obdatix.common.ui.SelectSchoolActivity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.common.view.NameWarnPopupWindow;
import com.obdatix.customer.me.util.DateUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewPeopleEditUserEduActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shared server whose state maps are read back after submits.
     */
    private StandInServer server;
    /**
     * Unique per test through the nano time, so education and base info saved by earlier tests
     * never sit under this user's key.
     */
    private String user;
    /**
     * Set by open(); view() and text() read from whichever activity was opened last.
     */
    private NewPeopleEditUserEduActivity activity;

    @Before
    public void setUp() {
        server = StandIn.server();
        // The login interceptor attaches the stored token, which is how the server tells which
        // user each request belongs to.
        DiscipleHttpClient.init(app, new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST)
                .addInterceptor(new CommonLoginInterceptor(app)));
        user = "resume" + System.nanoTime();
        // Name and sex are seeded locally, and the form reads them from here rather than from the
        // server.
        DBUtil.saveUser(app, server.issueToken(user), "张三", "FEMALE");
    }

    @Test
    public void opensWithStoredNameSexAndServerEducationAndWarnsOfABadName() throws Exception {
        Map<String, String> edu = new HashMap<>();
        edu.put("schoolType", "HIGH_SCHOOL");
        edu.put("educationType", "HIGH_SCHOOL");
        edu.put("schoolName", "上海中学");
        edu.put("townId", "3101");
        edu.put("startYear", "2015");
        // Adding the education before the form opens makes the form load it instead of its
        // defaults; blockingFirst waits for the server's reply.
        assertTrue(DiscipleHttpClient.create(NewPeopleService.class).addEdu(edu).blockingFirst().getSuccess());
        open();
        assertEquals("张三", text(R.id.et_edit_edu_user_name));
        // The chosen sex shows as the tint of the option's left compound drawable, so the female
        // option is checked by its color.
        GradientDrawable female = (GradientDrawable) ((TextView) view(R.id.tv_edit_edu_woman)).getCompoundDrawables()[0];
        assertEquals(0xFF00C68F, female.getColor().getDefaultColor());
        assertEquals("高中/职高/技校", text(R.id.tv_degree));
        assertEquals("上海中学", text(R.id.et_highSchoolName));
        // Town id 3101 is shown by its district name, which the form looks up for the location
        // field.
        assertEquals("黄浦区", text(R.id.tv_location));
        assertEquals("2015", text(R.id.tv_collstartyear));
        // A high school takes a typed name, so the college school picker stays hidden.
        assertEquals(View.GONE, view(R.id.collSchoolName).getVisibility());

        // the warning hides 3 s after the last bad edit
        EditText name = (EditText) view(R.id.et_edit_edu_user_name);
        name.setText("张三1");
        // Idling for zero runs the posted work that shows the warning without advancing the clock.
        idle(Duration.ZERO);
        PopupWindow warn = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(warn instanceof NameWarnPopupWindow);
        assertTrue(warn.isShowing());
        idle(Duration.ofSeconds(2));
        // A second bad edit at 2 s restarts the 3 s timer, so the warning is still up at 4 s and
        // is gone only after 5.1 s.
        name.setText("张三 1");
        idle(Duration.ofSeconds(2));
        assertTrue(warn.isShowing());
        idle(Duration.ofMillis(1100));
        assertFalse(warn.isShowing());

        // A name mixing Latin letters and Chinese characters passes the check, so no warning
        // appears.
        name.setText("ZhangSan张");
        idle(Duration.ofSeconds(1));
        assertFalse(warn.isShowing());
        // The check icon shows the warning on demand, and the warning again hides 3 s later.
        view(R.id.ivNameCheck).performClick();
        assertTrue(warn.isShowing());
        idle(Duration.ofMillis(3100));
        assertFalse(warn.isShowing());
    }

    @Test
    public void degreeStartYearAndLocationPickers() throws Exception {
        open();
        // With no stored education, the form falls back to its default degree.
        assertEquals("本科", text(R.id.tv_degree));
        // no major before a start year
        EditText major = (EditText) view(R.id.tv_collmajor);
        major.requestFocus();
        // The focus request is turned back and a toast asks for the year first.
        assertFalse(major.hasFocus());
        assertEquals("请选择入学年份", ShadowToast.getTextOfLatestToast());
        view(R.id.tv_collstartyear).performClick();
        pick(2);
        // The picked row is compared against the same year list the picker draws from, so the test
        // does not depend on the current year.
        assertEquals(DateUtil.getYearStrings()[2], text(R.id.tv_collstartyear));
        major.requestFocus();
        assertTrue(major.hasFocus());

        view(R.id.tv_degree).performClick();
        pick(0);
        assertEquals("高中/职高/技校", text(R.id.tv_degree));
        // Degree rows 0 and 6 take a typed school name with a location and no major, while row 4
        // uses the school picker and shows the major.
        assertFreeTextSchool(true);
        view(R.id.tv_degree).performClick();
        pick(4);
        assertEquals("硕士", text(R.id.tv_degree));
        assertFreeTextSchool(false);
        view(R.id.tv_degree).performClick();
        pick(6);
        assertEquals("其他", text(R.id.tv_degree));
        assertFreeTextSchool(true);

        view(R.id.tv_location).performClick();
        PopupWindow location = latestPopup();
        ListView provinces = location.getContentView().findViewById(R.id.pop_listview_left);
        await(() -> provinces.getAdapter() != null);
        // The location popup loads provinces from the server into the left list, then loads the
        // tapped province's towns into the right list; both loads are asynchronous, hence the
        // waits.
        assertEquals(4, provinces.getAdapter().getCount());
        provinces.performItemClick(null, 1, 1);
        ListView towns = location.getContentView().findViewById(R.id.pop_listview_right);
        await(() -> towns.getAdapter() != null);
        assertEquals(3, towns.getAdapter().getCount());
        towns.performItemClick(null, 1, 1);
        // Tapping a town fills the location text and closes the popup.
        assertEquals("徐汇区", text(R.id.tv_location));
        assertFalse(location.isShowing());
    }

    @Test
    public void collegeSchoolComesFromTheSchoolPicker() throws Exception {
        open();
        view(R.id.tv_collstartyear).performClick();
        pick(2);
        // After a start year is picked on the default college degree, the school field appears as
        // a picker entry.
        assertEquals(View.VISIBLE, view(R.id.collSchoolName).getVisibility());
        view(R.id.collSchoolName).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectSchoolActivity.class.getName(), started.intent.getComponent().getClassName());
        // The school type extra tells the picker to list colleges.
        assertEquals("COLLEGE", started.intent.getStringExtra("schoolType"));

        SelectSchoolActivity picker = Robolectric.buildActivity(SelectSchoolActivity.class, started.intent).setup().get();
        ListView schools = picker.findViewById(R.id.lv_school);
        // The picker's list fills from the server, so the test waits for rows before tapping the
        // third one.
        await(() -> schools.getAdapter().getCount() > 0);
        schools.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent is passed back to the form explicitly, because the two
        // activities are built separately here.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("复旦大学", text(R.id.collSchoolName));
        EditText major = (EditText) view(R.id.tv_collmajor);
        major.requestFocus();
        assertTrue(major.hasFocus()); // the picked start year still holds
    }

    @Test
    public void submitChecksNameAndSchoolThenSavesBaseInfoAndAddsOrModifiesEducation() throws Exception {
        open();
        EditText name = (EditText) view(R.id.et_edit_edu_user_name);
        name.setText(" ");
        // Each new name fixes the previous failure, so the next check in the submit sequence is
        // reached and raises its own toast.
        submit("未填写姓名");
        name.setText("Tom1");
        submit("姓名格式限汉字和英文字符，请重新填写");
        name.setText("李四");
        submit("请填写完信息再保存");

        // The school is set through the form's result callback, as if the picker had returned it.
        chooseSchool(10001, "北京大学");
        ((EditText) view(R.id.tv_collmajor)).setText("数学");
        // The switch to male is checked below, both on the server and in local storage.
        view(R.id.tv_edit_edu_man).performClick();
        view(R.id.btn_edit_user_submit).performClick();
        // A successful save finishes the activity, and the wait covers the requests that store
        // base info and education.
        await(() -> activity.isFinishing());
        Map<String, Object> edu = educations().get(user);
        assertEquals("北京大学", edu.get("schoolName"));
        assertEquals("数学", edu.get("major"));
        // The server keeps base info under its own state key, mapped by user.
        Map<String, String> base = server.<Map<String, Map<String, String>>>state("resume.baseInfos", HashMap::new).get(user);
        assertEquals("李四", base.get("name"));
        assertEquals("MALE", base.get("sex"));
        assertEquals("李四", DBUtil.getName(app));
        assertEquals("MALE", DBUtil.getSex(app));

        // the second time the education exists: it is modified
        open();
        // The second open loads the education just saved, so the school picked last time is shown.
        assertEquals("北京大学", text(R.id.collSchoolName));
        ((EditText) view(R.id.tv_collmajor)).setText("物理");
        view(R.id.btn_edit_user_submit).performClick();
        await(() -> activity.isFinishing());
        assertEquals("物理", educations().get(user).get("major"));
    }

    @Test
    public void aFailedRequestClosesTheForm() throws Exception {
        // The server does not accept this token, so the form's first request fails and the form
        // finishes; no education is stored for this test's user.
        DBUtil.saveUser(app, "expired", "张三", "MALE");
        activity = Robolectric.buildActivity(NewPeopleEditUserEduActivity.class).setup().get();
        await(() -> activity.isFinishing());
        assertNull(educations().get(user));
    }

    private void open() {
        activity = Robolectric.buildActivity(NewPeopleEditUserEduActivity.class).setup().get();
        // The degree text is filled when the form's initial load ends, so tests read other fields
        // only after it is non-empty.
        await(() -> !text(R.id.tv_degree).isEmpty());
    }

    private void chooseSchool(int id, String schoolName) {
        Intent data = new Intent().putExtra("school_id", id).putExtra("school_name", schoolName);
        // Calls the result handler directly with request code 0x64, skipping the picker activity.
        shadowOf(activity).callOnActivityResult(0x64, Activity.RESULT_OK, data);
    }

    private void submit(String toast) {
        view(R.id.btn_edit_user_submit).performClick();
        // The check reads the latest toast, so the click must raise a new one or an earlier toast
        // is read again.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the item of the open wheel, then its confirm button. */
    private void pick(int item) {
        PopupWindow popup = latestPopup();
        ListView wheel = popup.getContentView().findViewById(R.id.wheel);
        // The row is tapped first and then confirm; the popup must be closed after confirm.
        wheel.performItemClick(null, item, item);
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertFalse(popup.isShowing());
    }

    private void assertFreeTextSchool(boolean freeText) {
        // A typed school shows the location row and hides the major row, and a picked school does
        // the opposite.
        assertEquals(freeText, view(R.id.ll_location_item).getVisibility() == View.VISIBLE);
        assertEquals(freeText, view(R.id.ll_major_item).getVisibility() == View.GONE);
    }

    private Map<String, Map<String, Object>> educations() {
        // Education maps keyed by user, created empty on first access.
        return server.state("resume.educations", HashMap::new);
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle(Duration duration) {
        // Runs main-looper tasks due within the duration and advances the clock, which drives the
        // delayed hiding of the warning.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
