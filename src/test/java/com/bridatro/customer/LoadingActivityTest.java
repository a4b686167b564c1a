package com.bridatro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdatix.common.entity.CustomJobResp;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.MainFragmentActivity;
import com.obdatix.customer.jobs.job.ui.CustomJobActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.SplashEndpoints;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] ALL = {PHONE, STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE};
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.server();
        SplashEndpoints.adSwitch(server).set(true);
        // TEMP until QtsUserApplication is in the manifest
        com.obdatix.disciplehttp.DiscipleHttpClient.init(app, new com.obdatix.disciplehttp.DiscipleHttpClient.Builder()
                .baseUrl(com.obdatix.common.util.QTSHttpConfig.BASE_URL_HOST)
                .addInterceptor(new com.obdatix.common.http.CommonLoginInterceptor(app)));
        com.obdatix.disciplehttp.DiscipleHttpClient.getInstance().addBaseUrl("promotion", com.obdatix.common.util.QTSHttpConfig.PROMOTION_HOST);
        com.quanovan.qtracker.QTracker.init(app, new com.quanovan.qtracker.QTracker.QTrackerConfig()
                .setDHBuilder(new com.obdatix.disciplehttp.DiscipleHttpClient.Builder().baseUrl(com.obdatix.common.util.QTSHttpConfig.BASE_URL_HOST)));
        com.obdatix.common.util.entity.TTAdManagerHolder.init(app);
        // requests run where they are made, so their answers wait on the main looper for idle()
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Job 1: privacy popup, refusal dialog, agreement, permissions, entry. */
    @Test
    public void privacyRefusedOrAgreedThenEntersWithPhoneAndStorage() {
        LoadingActivity activity = launch(null).get();
        window(R.id.privacy_negative).findViewById(R.id.privacy_negative).performClick();
        idle();
        assertNull(window(R.id.privacy_negative));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.qts_dialog_content)).startsWith("您需要同意《"));
        TextView exit = dialog.findViewById(R.id.qts_dialog_negative);
        assertEquals(0xFF222222, exit.getCurrentTextColor());
        // 去同意, like any dismissal other than 退出应用, brings the popup back
        dialog.findViewById(R.id.qts_dialog_positive).performClick();
        idle();
        window(R.id.privacy_negative).findViewById(R.id.privacy_negative).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.qts_dialog_negative).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(window(R.id.privacy_negative));
        assertFalse(SPUtil.getPrivacy(app));

        activity = launch(null).get();
        window(R.id.privacy_positive).findViewById(R.id.privacy_positive).performClick();
        idle();
        assertTrue(SPUtil.getPrivacy(app));
        assertNull(window(R.id.privacy_positive));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(ALL), Arrays.asList(asked));
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        activity.onRequestPermissionsResult(109, asked, new int[]{0, 0, -1, -1});
        idleFor(2000);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Job 2: the hint for a denied permission; back twice closes while it is hidden. */
    @Test
    public void deniedPhoneStateShowsItsHintAndBackTwiceCloses() {
        SPUtil.setPrivacy(app, true);
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).denyPermissions(PHONE);
        LoadingActivity activity = launch(null).get();
        deny(activity);
        View hint = window(R.id.track_third_title);
        assertEquals("开启电话权限", text(hint.findViewById(R.id.track_third_title)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(ShadowToast.getLatestToast());

        hint.findViewById(R.id.track_third_setting).performClick();
        idle();
        assertNull(window(R.id.track_third_title));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** The hint names a never-ask-again permission before one that can still be asked. */
    @Test
    public void neverAskAgainPermissionPicksTheHintFirst() {
        SPUtil.setPrivacy(app, true);
        shadowOf(app).denyPermissions(PHONE, STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        LoadingActivity activity = launch(null).get();
        deny(activity);
        assertEquals("开启存储权限", text(window(R.id.track_third_title).findViewById(R.id.track_third_title)));
    }

    /** Job 3: first launch: the custom-job page (login), which saves and goes on to login. */
    @Test
    public void firstLaunchOpensCustomJobPageWhichSavesAndGoesToLogin() {
        SPUtil.setPrivacy(app, true);
        shadowOf(app).grantPermissions(ALL);
        LoadingActivity activity = launch(null).get();
        idleFor(1900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomJobActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login", false));
        assertTrue(activity.isFinishing());

        CustomJobActivity page = Robolectric.buildActivity(CustomJobActivity.class, next).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, SPUtil.getCustomShowValue(app, "lastPopupDate", null));
        ((RadioGroup) page.findViewById(R.id.custom_job_sex)).check(R.id.custom_job_male);
        ((EditText) page.findViewById(R.id.custom_job_birthday)).setText("2000-05-01");
        ((RadioGroup) page.findViewById(R.id.custom_job_profession)).check(R.id.custom_job_student);
        page.findViewById(R.id.custom_job_submit).performClick();
        CustomJobResp saved = SPUtil.getCustomJobInfo(app);
        assertEquals(Arrays.asList("MALE", "2000-05-01", "学生"),
                Arrays.asList(saved.getSex(), saved.getBirthday(), saved.getProfession()));
        assertEquals("com.obdatix.customer.me.ui.LoginWithPwdActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // shown today already: the next first launch goes straight to login
        SPUtil.setCustomJobInfo(app, new CustomJobResp());
        activity = launch(null).get();
        idleFor(2000);
        assertEquals("com.obdatix.customer.me.ui.LoginWithPwdActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 4: later launch: promotion info, the ad shown, then main with the launch extras. */
    @Test
    public void laterLaunchShowsTheAdThenOpensMainWithTheExtras() {
        laterLaunch(true);
        LoadingActivity activity = launch(new Intent().putExtra("jobId", "42")).get();
        assertNotNull(SPUtil.getCustomShowValue(app, "promotionInfo", null));
        assertEquals(1, SplashEndpoints.promotionDevices(server).size());
        idleFor(1500);
        ViewGroup container = activity.findViewById(R.id.splashContainer);
        assertEquals(1, container.getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pre_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_logo).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        idleFor(3100); // the ad's 3-second countdown
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("42", main.getStringExtra("jobId"));
        assertTrue(activity.isFinishing());
    }

    /** Ad switch off: main at once; incomplete info: the custom-job page; a perfectWorkDetail link: nothing. */
    @Test
    public void adSwitchOffGoesOnAtOnceToMainOrCustomJobButNotForAWorkLink() {
        laterLaunch(true);
        SplashEndpoints.adSwitch(server).set(false);
        LoadingActivity activity = launch(null).get();
        idleFor(1500);
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.splashContainer)).getChildCount());

        laterLaunch(false);
        activity = launch(new Intent().putExtra("jobId", "7")).get();
        idleFor(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomJobActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("jobId"));
        assertFalse(next.getBooleanExtra("login", false));

        activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("qts://app/perfectWorkDetail?id=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE)).get();
        idleFor(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Job 5: the server's custom-job info fills in only local info that is still empty. */
    @Test
    public void serverCustomJobInfoFillsOnlyEmptyLocalInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("sex", "FEMALE");
        info.put("birthday", "1999-01-02");
        info.put("profession", "上班族");
        SplashEndpoints.customJobInfo(server).put("u6", info);
        DBUtil.saveUser(app, server.issueToken("u6"), "李四", "FEMALE");

        CustomJobResp local = new CustomJobResp();
        local.setSex("MALE");
        SPUtil.setCustomJobInfo(app, local);
        launch(null);
        assertEquals("MALE", SPUtil.getCustomJobInfo(app).getSex());
        assertNull(SPUtil.getCustomJobInfo(app).getBirthday());

        SPUtil.setCustomJobInfo(app, new CustomJobResp());
        launch(null);
        CustomJobResp filled = SPUtil.getCustomJobInfo(app);
        assertEquals(Arrays.asList("FEMALE", "1999-01-02", "上班族"),
                Arrays.asList(filled.getSex(), filled.getBirthday(), filled.getProfession()));
    }

    private ActivityController<LoadingActivity> launch(Intent intent) {
        if (intent != null) {
            intent.setClass(app, LoadingActivity.class);
        }
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Privacy agreed, leading page seen, phone state and storage granted. */
    private void laterLaunch(boolean customJobComplete) {
        SPUtil.setPrivacy(app, true);
        app.getSharedPreferences("LeadingActivity", 0).edit().putBoolean("isShowedLeading", true).apply();
        shadowOf(app).grantPermissions(ALL);
        CustomJobResp info = new CustomJobResp();
        if (customJobComplete) {
            info.setSex("MALE");
            info.setBirthday("2000-01-01");
            info.setProfession("学生");
        }
        SPUtil.setCustomJobInfo(app, info);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /** Answers the permission request with every asked permission denied. */
    private void deny(LoadingActivity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, -1);
        activity.onRequestPermissionsResult(109, asked, results);
        idle();
    }

    /** The shown window (popup, dialog, screen) holding a view with that id. */
    private static View window(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null && root.isShown()) {
                return root;
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
