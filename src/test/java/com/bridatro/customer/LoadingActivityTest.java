/*
 * Tests the loading screen's start flow: the privacy popup, the permission request and its hints,
 * the custom job page, the splash ad and the next screen with its extras. setUp turns the server's
 * ad switch on and runs RxJava IO work on the calling thread; tearDown undoes that. Every launch
 * creates a fresh LoadingActivity and idles the paused main looper. Timings are checked by
 * advancing that looper's clock in exact steps and reading the next started activity. Helpers find
 * views in any shown window, so popups and dialogs can be clicked like the activity itself.
 */
package com.bridatro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.SplashEndpoints;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The order matters: the test compares it element by element with the permissions the screen
     * asks for.
     */
    private static final String[] ALL = {PHONE, STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE};
    /**
     * Held as a class name string and compared with the started intent's component.
     */
    private static final String LOGIN = "com.obdatix.customer.me.ui.LoginWithPwdActivity";
    private static final String MAIN = MainFragmentActivity.class.getName();
    private static final String CUSTOM_JOB = CustomJobActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Every test starts with the ad switch on; tests that need it off set it themselves.
        SplashEndpoints.adSwitch(server).set(true);
        // requests run where they are made, so their answers wait on the main looper for idle()
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resets the scheduler handler so the trampoline does not carry over to other test
        // classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void privacyRefusedOrAgreedThenEntersWithPhoneAndStorage() {
        LoadingActivity activity = launch(null);
        click(R.id.privacy_negative);
        assertTrue(shownText(R.id.qts_dialog_content).startsWith("您需要同意《"));
        // The negative button text must be opaque 0x222222.
        assertEquals(0xFF222222, ((TextView) window(R.id.qts_dialog_negative).findViewById(R.id.qts_dialog_negative)).getCurrentTextColor());
        // Any dismissal of the warning other than 退出应用 reopens the privacy popup, so
        // privacy_negative can be clicked again.
        click(R.id.qts_dialog_positive); // 去同意: a dismissal other than 退出应用 brings the popup back
        click(R.id.privacy_negative);
        click(R.id.qts_dialog_negative); // 退出应用
        assertTrue(activity.isFinishing());
        assertNull(window(R.id.privacy_negative));
        assertFalse(SPUtil.getPrivacy(app));

        activity = launch(null);
        click(R.id.privacy_positive);
        assertTrue(SPUtil.getPrivacy(app));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(ALL), Arrays.asList(asked));
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        // 109 is the request code. Following PackageManager's values, 0 means granted and -1
        // denied: phone and storage are granted, location and call phone denied, and the screen
        // still moves on.
        activity.onRequestPermissionsResult(109, asked, new int[]{0, 0, -1, -1});
        // After 2000 ms the next screen has started; the first-launch test shows that 1900 ms is
        // too early.
        idleFor(2000);
        assertEquals(CUSTOM_JOB, screen(activity));
    }

    @Test
    public void deniedPermissionShowsItsHintAndBackTwiceCloses() {
        SPUtil.setPrivacy(app, true);
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).denyPermissions(PHONE);
        LoadingActivity activity = launch(null);
        denyAll(activity);
        assertEquals("开启电话权限", shownText(R.id.track_third_title));
        // The back key is consumed (true) but shows no toast while the hint is up.
        assertTrue(back(activity));
        assertNull(ShadowToast.getLatestToast()); // back does nothing while the hint shows

        click(R.id.track_third_setting);
        assertNull(window(R.id.track_third_title));
        // The settings button closes the hint and opens this app's details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(activity).getAction());
        back(activity);
        // With the hint gone, the first back only shows a toast and the second one finishes the
        // screen.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        // a never-ask-again permission (storage) is named before one that can still be asked
        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        denyAll(launch(null));
        assertEquals("开启存储权限", shownText(R.id.track_third_title));
    }

    @Test
    public void firstLaunchOpensCustomJobPageWhichSavesAndGoesToLogin() {
        SPUtil.setPrivacy(app, true);
        shadowOf(app).grantPermissions(ALL);
        LoadingActivity activity = launch(null);
        // Nothing at 1900 ms and the custom job page at 2000 ms, so the delay falls after 1900 ms
        // and no later than 2000 ms.
        idleFor(1900);
        assertNull(next(activity));
        idleFor(100);
        Intent page = next(activity);
        assertEquals(CUSTOM_JOB, page.getComponent().getClassName());
        // On first launch the page is opened with login=true, and the leading page is marked as
        // seen.
        assertTrue(page.getBooleanExtra("login", false));
        SharedPreferences leading = app.getSharedPreferences("LeadingActivity", 0);
        assertTrue(leading.getBoolean("isShowedLeading", false));

        Activity custom = Robolectric.buildActivity(CustomJobActivity.class, page).setup().get();
        // Setting up the page records today's date, in yyyy-MM-dd form, as lastPopupDate.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                SPUtil.getCustomShowValue(app, "lastPopupDate", null));
        ((RadioGroup) custom.findViewById(R.id.custom_job_sex)).check(R.id.custom_job_male);
        ((EditText) custom.findViewById(R.id.custom_job_birthday)).setText("2000-05-01");
        ((RadioGroup) custom.findViewById(R.id.custom_job_profession)).check(R.id.custom_job_student);
        custom.findViewById(R.id.custom_job_submit).performClick();
        // The submitted choices are saved, and the login screen opens next.
        assertEquals("MALE 2000-05-01 学生", info());
        assertEquals(LOGIN, screen(custom));

        // shown today already: the login screen at once, though the info is incomplete again
        SPUtil.setCustomJobInfo(app, new CustomJobResp());
        // With the leading flag cleared and empty info saved, the page is still skipped because
        // lastPopupDate is today.
        leading.edit().clear().commit();
        activity = launch(null);
        idleFor(2000);
        assertEquals(LOGIN, screen(activity));
    }

    @Test
    public void laterLaunchShowsTheAdThenOpensMainWithTheExtras() {
        laterLaunch(true);
        LoadingActivity activity = launch(new Intent().putExtra("jobId", "42"));
        idleFor(1500);
        // After 1500 ms the ad view sits in splashContainer, pre_loading is hidden and the logo
        // shows, but no screen has started yet.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splashContainer)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pre_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_logo).getVisibility());
        assertNull(next(activity));

        // Adding the countdown gives 4600 ms after launch, when the main screen starts with the
        // launch's jobId.
        idleFor(3100); // the ad's 3-second countdown
        Intent main = next(activity);
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals("42", main.getStringExtra("jobId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionAndTheResumeAfterItEnterOnce() {
        AtomicInteger promotionPosts = new AtomicInteger();
        // Counts posts to promotion/info; each answer carries the running total.
        server.on("promotion/info", call -> Map.of("posts", promotionPosts.incrementAndGet()));
        laterLaunch(true);
        shadowOf(app).denyPermissions(ALL);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(app).grantPermissions(ALL);
        controller.get().onRequestPermissionsResult(109, ALL, new int[]{0, 0, 0, 0});
        // Both the permission result and this resume could start entry, but the count must be 1
        // after 1500 ms.
        controller.pause().resume(); // the system's permission dialog paused the screen
        idleFor(1500);
        assertEquals(1, promotionPosts.get());
    }

    @Test
    public void adSwitchOffOrFailedAdGoesToMainOrCustomJobButNotForAWorkLink() {
        laterLaunch(true);
        SplashEndpoints.adSwitch(server).set(false);
        LoadingActivity activity = launch(null);
        idleFor(1500);
        // With the switch off, the main screen starts within 1500 ms and no ad view is added.
        assertEquals(MAIN, screen(activity));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.splashContainer)).getChildCount());

        laterLaunch(false);
        activity = launch(new Intent().putExtra("jobId", "7"));
        idleFor(1500);
        Intent page = next(activity);
        assertEquals(CUSTOM_JOB, page.getComponent().getClassName());
        assertEquals("7", page.getStringExtra("jobId"));
        // With incomplete info, the custom job page opens with the jobId passed on and
        // login=false.
        assertFalse(page.getBooleanExtra("login", false));

        activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("qts://app/perfectWorkDetail?id=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        idleFor(1500);
        // A browsable VIEW link to a work page starts no screen from here, yet the loading screen
        // finishes.
        assertNull(next(activity));
        assertTrue(activity.isFinishing());

        // ad switch on but no ad to load (no network): main 1.5 s after the failure
        laterLaunch(true);
        SplashEndpoints.adSwitch(server).set(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = launch(null);
        // Nothing at 2900 ms and main at 3100 ms, while pre_loading stays visible because no ad
        // ever showed.
        idleFor(2900);
        assertNull(next(activity));
        idleFor(200);
        assertEquals(MAIN, screen(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pre_loading).getVisibility());
    }

    @Test
    public void serverCustomJobInfoFillsOnlyEmptyLocalInfo() {
        SplashEndpoints.customJobInfo(server).put("u6", Map.of("sex", "FEMALE", "birthday", "1999-01-02", "profession", "上班族"));
        DBUtil.saveUser(app, server.issueToken("u6"), "李四", "FEMALE");
        CustomJobResp local = new CustomJobResp();
        local.setSex("MALE");
        SPUtil.setCustomJobInfo(app, local);
        launch(null);
        // Local info with only sex set is left as it is: birthday and profession stay null, and
        // nothing from the server is used.
        assertEquals("MALE null null", info());

        SPUtil.setCustomJobInfo(app, new CustomJobResp());
        launch(null);
        // Empty local info is filled with the server's record for u6.
        assertEquals("FEMALE 1999-01-02 上班族", info());
    }

    private String info() {
        CustomJobResp info = SPUtil.getCustomJobInfo(app);
        return info.getSex() + " " + info.getBirthday() + " " + info.getProfession();
    }

    private LoadingActivity launch(Intent intent) {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class,
                intent == null ? null : intent.setClass(app, LoadingActivity.class)).setup().get();
        // Runs the tasks posted during setup, so popups and first requests are in place when the
        // test looks.
        idle();
        return activity;
    }

    /** Privacy agreed, leading page seen, every permission granted. */
    private void laterLaunch(boolean customJobComplete) {
        SPUtil.setPrivacy(app, true);
        app.getSharedPreferences("LeadingActivity", 0).edit().putBoolean("isShowedLeading", true).apply();
        shadowOf(app).grantPermissions(ALL);
        CustomJobResp info = new CustomJobResp();
        // With false, sex, birthday and profession all stay null, so the info counts as
        // incomplete.
        if (customJobComplete) {
            info.setSex("MALE");
            info.setBirthday("2000-01-01");
            info.setProfession("学生");
        }
        SPUtil.setCustomJobInfo(app, info);
    }

    private static void denyAll(LoadingActivity activity) {
        // Answers every permission the screen last asked for with -1 (denied).
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, -1);
        activity.onRequestPermissionsResult(109, asked, denied);
        idle();
    }

    private static boolean back(Activity activity) {
        // Returns whether the screen consumed the back key.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so a second call yields the following start
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown window (popup, dialog) holding a view with that id. */
    private static View window(int id) {
        // isShown skips roots that are not visible, so a dismissed popup that still holds the id
        // does not match.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null && root.isShown()) {
                return root;
            }
        }
        return null;
    }

    private static void click(int id) {
        window(id).findViewById(id).performClick();
        idle();
    }

    private static String shownText(int id) {
        return ((TextView) window(id).findViewById(id)).getText().toString();
    }

    private static String screen(Activity activity) {
        Intent next = next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void idle() {
        // Runs tasks already due without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs each task that falls due, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
