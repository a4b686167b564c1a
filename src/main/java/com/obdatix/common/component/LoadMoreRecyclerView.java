/*
 * Adds no behaviour to RecyclerView: both constructors pass straight to the superclass, so layout,
 * scrolling and adapter handling are exactly those of the base view.
 */
package com.obdatix.common.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list view of the list pages.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
