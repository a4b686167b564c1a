package com.obdatix.customer.me.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.obdatix.customer.me.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A popup picking a year and month. Its text is the picked date as yyyy.MM; "确定" or a touch
 * outside closes it.
 */
public class SelectDateDialog extends PopupWindow {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;

    public SelectDateDialog(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.me_select_date_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white)));
        setOutsideTouchable(true);
        yearPicker = getContentView().findViewById(R.id.year_picker);
        monthPicker = getContentView().findViewById(R.id.month_picker);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        yearPicker.setMinValue(year - 50);
        yearPicker.setMaxValue(year + 10);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        getContentView().findViewById(R.id.date_done).setOnClickListener(v -> dismiss());
    }

    /**
     * Shows a date written yyyy.MM or yyyy-MM (a day after it is ignored); other text leaves the
     * picker as it was.
     */
    public void setDate(String date) {
        String[] parts = date.trim().split("[.-]");
        if (parts.length < 2) {
            return;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            if (month < 1 || month > 12) {
                return;
            }
            yearPicker.setValue(year);
            monthPicker.setValue(month);
        } catch (NumberFormatException e) {
            // not a date: keep the picker as it was
        }
    }

    public String getText() {
        return String.format(Locale.US, "%d.%02d", yearPicker.getValue(), monthPicker.getValue());
    }
}
