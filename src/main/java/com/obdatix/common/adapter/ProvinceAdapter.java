/*
 * A list adapter over the given province list. Each row shows the province name; the row at
 * selectedPosition is drawn white and every other row light grey.
 */
package com.obdatix.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdatix.common.entity.ProvinceVO;

import java.util.List;

/**
 * The provinces of the location picker; the selected one is shown on a white row.
 */
public class ProvinceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProvinceVO> list;
    /**
     * -1 means no row is selected, so every row starts grey.
     */
    private int selectedPosition = -1;

    public ProvinceAdapter(Context context, List<ProvinceVO> list) {
        this.context = context;
        this.list = list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index. The caller must call notifyDataSetChanged for the rows to be
        // redrawn.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        text.setText(list.get(position).getProvinceName());
        // Both colours are set on every bind, because a recycled row would otherwise keep the
        // white of an earlier selection.
        text.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#F2F2F2"));
        return text;
    }
}
