/*
 * UI helpers: one hides the soft keyboard, the other turns the tail of a consent sentence into a
 * tappable link to the protocol page.
 */
package com.obdatix.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bridatro.customer.R;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

public class CommonUtil {
    /**
     * Where the user agreement and privacy policy are published: a placeholder naming no real site.
     */
    public static final String PROTOCOL_URL = "https://www.example.com/protocol.html";

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still has a window token, so the keyboard can be
        // hidden anyway.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the text with its protocol part (from start to the end) in the theme colour; a tap on
     * that part opens the protocol page.
     */
    public static void setAgreementText(Context context, TextView textView, String text, int start) {
        if (textView == null || text == null) {
            return;
        }
        // An out-of-range start shows the text with no link rather than failing in substring or
        // setSpan.
        if (start < 0 || start >= text.length()) {
            textView.setText(text);
            return;
        }
        // The linked part also becomes the page title: for "Agree to 《Terms》" with start 9, the
        // tail "《Terms》" is both coloured and used as the title.
        final String protocol = text.substring(start);
        SpannableString spannable = new SpannableString(text);
        // The colour is resolved once here, not on each redraw.
        final int color = ContextCompat.getColor(context, R.color.colorPrimary);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouteBuilder.newInstance("/common/baseweb")
                        .withString("prdUrl", PROTOCOL_URL)
                        .withString("title", protocol)
                        .navigation(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod the span draws but taps do nothing; the transparent highlight
        // hides the press tint.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
