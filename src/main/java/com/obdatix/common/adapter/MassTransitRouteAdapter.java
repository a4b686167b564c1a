/*
 * A list adapter for transit route plans. Each row is a centred TextView built in code. It shows
 * the line names joined by arrows, the duration in minutes and the total walking distance. The
 * adapter reads the list given to the constructor directly, so the count follows that list.
 */
package com.obdatix.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.MassTransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交方案列表：每个方案显示乘坐的线路、总时间和步行距离
 */
public class MassTransitRouteAdapter extends BaseAdapter {
    private final Context context;
    private final List<MassTransitRouteLine> routeLines;

    public MassTransitRouteAdapter(Context context, List<MassTransitRouteLine> routeLines) {
        this.context = context;
        this.routeLines = routeLines;
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public MassTransitRouteLine getItem(int position) {
        return routeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is always a TextView this adapter made, so the cast holds when a row is
        // recycled.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
        }
        MassTransitRouteLine line = getItem(position);
        List<String> names = new ArrayList<>();
        int walk = 0;
        // Steps without a line name count as walking. For example, walk 300, line A, walk 200,
        // line B gives "A → B" and 500 metres of walking.
        for (RouteStep step : line.getAllStep()) {
            if (step.getLineName() == null) {
                walk += step.getDistance();
            } else {
                names.add(step.getLineName());
            }
        }
        // Minutes are the duration divided by 60, rounded down, with a minimum of 1: 45 gives 1
        // and 605 gives 10.
        textView.setText(TextUtils.join(" → ", names) + "\n约" + Math.max(1, line.getDuration() / 60) + "分钟 · 步行" + walk + "米");
        return textView;
    }
}
