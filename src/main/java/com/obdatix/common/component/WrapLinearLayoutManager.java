/*
 * Adds nothing to LinearLayoutManager; its one constructor passes the orientation and
 * reverse-layout flag straight to the superclass.
 */
package com.obdatix.common.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the list pages.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
