/*
 * Robolectric tests for RouteBuilder's route to the web screen and for the agreement-text link
 * that uses it. The first test routes with the application context, then builds a BaseWebActivity
 * from the recorded intent to check the loaded URL, title and back button. The second covers
 * routing for a result from an activity and routing with no context. The third checks that
 * CommonUtil.setAgreementText adds one clickable span and what that span starts.
 */
package com.obdatix.lib.qtsrouterapi.route.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridatro.customer.R;
import com.obdatix.common.util.CommonUtil;
import com.obdatix.common.web.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RouteBuilderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webPathOpensTheWebScreenWhichLoadsTheAddress() {
        // as the company dialog's 天眼查 link does
        RouteBuilder.newInstance("/common/baseweb")
                .withString("prdUrl", "https://m.tianyancha.com/")
                .withString("title", "天眼查")
                .navigation(app);

        // Started from the application rather than an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Robolectric only records the start, so the recorded intent is used to build the screen
        // and give it its extras.
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, started).setup().get();
        // Idling runs work posted during setup, so the page load and title are in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("https://m.tianyancha.com/", shadowOf(webView).getLastLoadedUrl());
        Toolbar titleBar = web.findViewById(R.id.base_title_bar);
        assertEquals("天眼查", titleBar.getTitle().toString());

        // the title bar's back button closes the page
        ArrayList<View> back = new ArrayList<>();
        // The back button is matched by its content description "返回"; the first match in the title
        // bar is tapped.
        titleBar.findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void navigationForResultAndWithoutContext() {
        BaseWebActivity from = Robolectric.buildActivity(BaseWebActivity.class).setup().get();

        // From an activity with request code 0x64 (100), the route starts for a result and does
        // not add NEW_TASK.
        RouteBuilder.newInstance("/common/baseweb").withBoolean("login", true).navigation(from, 0x64);
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(0x64, forResult.requestCode);
        assertTrue(forResult.intent.getBooleanExtra("login", false));
        assertEquals(0, forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // no context: the application starts it in a new task
        RouteBuilder.newInstance("/common/baseweb").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void protocolPartOfAgreementTextOpensTheProtocolPage() {
        BaseWebActivity from = Robolectric.buildActivity(BaseWebActivity.class).setup().get();
        TextView text = new TextView(from);
        // The last argument, 7, is the index where the link begins, at 《 in this 13-character
        // text, so the span covers "《用户协议》".
        CommonUtil.setAgreementText(from, text, "登录即表示同意《用户协议》", 7);

        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(7, shown.getSpanStart(links[0]));
        // Setting the text alone starts nothing; only the span's onClick does.
        assertNull(shadowOf(from).getNextStartedActivity());
        links[0].onClick(text);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), started.getComponent().getClassName());
        // The span sends the protocol address and its own text through the same prdUrl and title
        // extras the first test routes with.
        assertEquals(CommonUtil.PROTOCOL_URL, started.getStringExtra("prdUrl"));
        assertEquals("《用户协议》", started.getStringExtra("title"));
    }
}
