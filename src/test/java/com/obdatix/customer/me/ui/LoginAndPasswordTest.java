/*
 * Robolectric tests that drive the password-login screen and the forgot-password flow against
 * accounts seeded with AccountEndpoints. They check when buttons are enabled, which toasts appear,
 * what DBUtil stores after a login, and which activity starts next. setUp points
 * DiscipleHttpClient at QTSHttpConfig.BASE_URL_HOST before each test, so the screens' requests
 * reach the server whose endpoints the test seeds and reads. Server replies arrive asynchronously,
 * so the helpers wait for toasts or for finishing rather than asserting right after a click. The
 * forgot-password test gets its code by capturing System.out, then logs in with the new password
 * to prove it was stored.
 */
package com.obdatix.customer.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIn.await;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.customer.MainFragmentActivity;
import com.obdatix.customer.me.R;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.quanovan.qtracker.QTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AccountEndpoints;
import standin.StandIn;
import standin.StandInServer;
import standin.TrackerEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginAndPasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh reference for each test; AccountEndpoints and TrackerEndpoints seed and read
        // this same object.
        server = StandIn.server();
        DiscipleHttpClient.init(app, new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST));
    }

    @Test
    public void loginWithPassword() throws Exception {
        // The event list is taken and emptied before QTracker starts sending, so only this test's
        // taps are counted.
        List<Map<String, Object>> events = TrackerEndpoints.events(server);
        QTracker.init(RuntimeEnvironment.getApplication(), new QTracker.QTrackerConfig()
                .setDHBuilder(new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST)));
        // Cleared under the list's own lock, the same lock clicks() takes, because events are
        // added while the test runs.
        synchronized (events) {
            events.clear();
        }
        // This account is used by the correct login below, and its name and sex are what DBUtil
        // must hold afterwards.
        AccountEndpoints.addUser(server, "13800000001", "secret1", "张三", "MALE");
        LoginWithPwdActivity activity = Robolectric.buildActivity(LoginWithPwdActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.etLoginPhone);
        EditText pwd = activity.findViewById(R.id.etLoginPsw);
        View clear = activity.findViewById(R.id.ivLoginPhoneDel);
        View login = activity.findViewById(R.id.btnLogin);

        // Login needs both fields non-empty: off with neither, off with the phone only, on once a
        // password is typed, and off again after the clear icon empties the phone.
        assertFalse(login.isEnabled());
        phone.setText("13800000001");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertFalse(login.isEnabled());
        pwd.setText("wrong");
        assertTrue(login.isEnabled());
        clear.performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(login.isEnabled());
        // The phone is refilled so the toggle checks and the failing login run with both fields
        // set.
        phone.setText("13800000001");

        // the eye shows and hides the password, the cursor stays at the end
        activity.findViewById(R.id.ivLoginPwdEye).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // 5 is the length of "wrong", so each toggle must leave the selection after the last
        // character.
        assertEquals(5, pwd.getSelectionStart());
        activity.findViewById(R.id.ivLoginPwdEye).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(5, pwd.getSelectionEnd());

        // A wrong password keeps the screen open and stores no token; here getToken returns an
        // empty string, not null.
        click(login, "手机号或密码错误");
        assertFalse(activity.isFinishing());
        assertEquals("", DBUtil.getToken(app));

        pwd.setText("secret1");
        login.performClick();
        // The login reply is asynchronous, so the test waits for finish() before checking the
        // started intent and the saved user.
        await(activity::isFinishing);
        // nothing of the app beneath the login screen: the main screen opens
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DBUtil.getToken(app).isEmpty());
        assertEquals("张三", DBUtil.getName(app));
        assertEquals("MALE", DBUtil.getSex(app));
        // both taps recorded click 1701/1002
        await(() -> clicks(events) == 2);

        // The forgot-password menu item starts its screen from the activity, so the activity's
        // shadow holds that intent, not the application's.
        shadowOf(activity).clickMenuItem(R.id.gotoFindPwd);
        assertEquals(ForgotPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordTakesPhoneAndSmsCodeThenSetsAPasswordThatLogsIn() throws Exception {
        ForgotPwdActivity activity = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        // These three checks run before any request: an empty phone, then a five-digit phone, then
        // Next with no code, each with its own toast.
        click(activity.findViewById(R.id.btnForgotGetCode), "请输入手机号");
        type(activity, R.id.etForgotPhone, "12345");
        click(activity.findViewById(R.id.btnForgotGetCode), "请输入正确的手机号");
        click(activity.findViewById(R.id.btnForgotNext), "请输入验证码");

        // a wrong code: the server refuses the new password
        ForgotPwdActivity wrong = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(wrong, R.id.etForgotPhone, "13700000003");
        next(wrong, "x");
        setPasswords(wrong, "newpass1", "newpass1");
        click(wrong.findViewById(R.id.btLogin), "验证码错误或已过期");
        assertFalse(wrong.isFinishing());

        // The real code is requested only now, on the main screen, for the same phone used with
        // the wrong code.
        String code = requestCode(activity, "13700000003");
        Bundle arguments = next(activity, code).getArguments();
        // After Next, the phone form is hidden and the set-password fragment carries the phone and
        // code as arguments for its request.
        assertEquals(View.GONE, activity.findViewById(R.id.llForgotPwdForm).getVisibility());
        assertEquals("13700000003", arguments.getString("phone"));
        assertEquals(code, arguments.getString("code"));

        View submit = activity.findViewById(R.id.btLogin);
        View tick = activity.findViewById(R.id.provision_show);
        // Submit follows the agreement tick: enabled at start, disabled after one tap, enabled
        // after a second tap.
        assertTrue(submit.isEnabled());
        tick.performClick();
        assertFalse(submit.isEnabled());
        tick.performClick();
        assertTrue(submit.isEnabled());

        // An empty password and then a mismatch are rejected before any request; only the matching
        // pair reaches the server and closes the screen.
        click(submit, "请输入密码");
        setPasswords(activity, "newpass1", "newpass2");
        click(submit, "两次输入的密码不一致");
        setPasswords(activity, "newpass1", "newpass1");
        click(submit, "密码设置成功");
        assertTrue(activity.isFinishing());

        // a login from inside the app: it finishes back to the screen beneath
        LoginWithPwdActivity login = Robolectric.buildActivity(LoginWithPwdActivity.class).setup().get();
        // Not the task root: a successful login only finishes, so no activity starts, unlike the
        // first test where the main screen opens.
        shadowOf(login).setIsTaskRoot(false);
        type(login, R.id.etLoginPhone, "13700000003");
        type(login, R.id.etLoginPsw, "newpass1");
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);
        assertFalse(DBUtil.getToken(app).isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Types the code on the forgot-password form and goes on to set the password. */
    private static SetPasswordFragment next(ForgotPwdActivity activity, String code) {
        type(activity, R.id.etForgotCode, code);
        activity.findViewById(R.id.btnForgotNext).performClick();
        // Idling lets the fragment transaction commit, so fragment 0 is the set-password fragment;
        // the cast fails if anything else is first.
        shadowOf(Looper.getMainLooper()).idle();
        return (SetPasswordFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Both password fields sit in the activity's view tree once the fragment is shown, so the
     * activity's findViewById reaches them.
     */
    private void setPasswords(Activity activity, String pwd, String pwdAgain) {
        type(activity, R.id.etLoginPwd, pwd);
        type(activity, R.id.etLoginPwdAgain, pwdAgain);
    }

    /**
     * Asks for a code and reads it where the stand-in SMS gateway writes it (System.out).
     */
    private String requestCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.etForgotPhone, phone);
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // An autoflushing UTF-8 stream puts each printed line in the buffer at once, and it is
        // decoded with the same charset below.
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            click(activity.findViewById(R.id.btnForgotGetCode), "验证码已发送");
        } finally {
            // Restored in finally, so a failed toast assertion does not leave System.out captured
            // for later tests.
            System.setOut(out);
        }
        // Takes the six digits after the phone: a line "SMS code for 13700000003: 123456" gives
        // "123456".
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(sms.toString("UTF-8"));
        // On a miss, the whole captured output becomes the failure message.
        assertTrue(sms.toString("UTF-8"), m.find());
        return m.group(1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks and waits for the toast the click shows.
     */
    private static void click(View view, String toast) {
        // Reset first, so an earlier toast cannot end the wait; the wait ends at the first toast,
        // and that latest toast must match exactly.
        ShadowToast.reset();
        view.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts events of type 2 at position 1701-1002-1 under the list lock; the login test expects
     * two, one for each login tap.
     */
    private static long clicks(List<Map<String, Object>> events) {
        synchronized (events) {
            return events.stream().filter(e -> "1701-1002-1".equals(e.get("positionId"))
                    && Integer.valueOf(2).equals(e.get("eventType"))).count();
        }
    }
}
