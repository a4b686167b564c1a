package com.obdatix.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

/**
 * A dialog at the bottom of the screen, as wide as the screen, whose content scrolls.
 * Subclasses put their content in with addSubView.
 */
public class BottomShowDialog extends Dialog {

    protected ScrollView scrollView;

    public BottomShowDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        setContentView(scrollView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The view becomes the dialog's content, in place of any content added before.
     */
    public void addSubView(View view) {
        scrollView.removeAllViews();
        scrollView.addView(view);
    }
}
