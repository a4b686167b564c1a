/*
 * Backs a WheelVerticalView with a fixed array: each item becomes a centred TextView showing
 * String.valueOf(item), and the item id is its position. Rows are built and styled only when no
 * recycled view is given, so the styling set at creation carries over to every reuse.
 */
package com.obdatix.common.component.wheel.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a WheelVerticalView: one centred text per item, tinted while it is the current one.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list rather than failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public T getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            // 10 dp converted to pixels and truncated; at density 2.75 that is 27 px on each side.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            StateListDrawable background = new StateListDrawable();
            // Only the activated state has a drawable, so in every other state the row has no
            // background.
            background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0xFFDDF6EE));
            text.setBackground(background);
        }
        text.setText(String.valueOf(items[position]));
        return text;
    }
}
