/*
 * Lists towns as one-line text rows from a list the caller owns and may swap through setData. Each
 * row shows only the town name, and the item id is the row position, not the town id.
 */
package com.obdatix.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdatix.common.entity.TownVO;

import java.util.List;

/**
 * The towns of the province picked in the location picker.
 */
public class TownAdapter extends BaseAdapter {
    private final Context context;
    private List<TownVO> list;

    public TownAdapter(Context context, List<TownVO> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<TownVO> list) {
        this.list = list;
        // notifyDataSetChanged makes the attached view re-query getCount and rebuild its rows from
        // the new list.
        notifyDataSetChanged();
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
        // A recycled row is reused as is, because every row is the single TextView of
        // simple_list_item_1; only its text changes.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        text.setText(list.get(position).getTownName());
        return text;
    }
}
