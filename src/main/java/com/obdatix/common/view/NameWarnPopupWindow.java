package com.obdatix.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The warning shown beside the name field when the name holds more than Chinese and Latin letters.
 */
public class NameWarnPopupWindow extends PopupWindow {

    public NameWarnPopupWindow(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(activity);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(Color.parseColor("#FF6A4D"));
        text.setTextColor(Color.WHITE);
        text.setText("姓名格式限汉字和英文字符");
        setContentView(text);
    }
}
