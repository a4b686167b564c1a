package com.obdatix.common.component.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A plain vertical picker: the items in a list; a tapped item (checked, single choice) is the current item, and its row is
 * shown activated.
 */
public class WheelVerticalView extends ListView {
    private boolean cyclic;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setViewAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    /** Items past either end wrap around when cyclic, else stop at the end. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int index) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        setItemChecked(index, true);
        setSelection(index);
    }

    public int getCurrentItem() {
        return Math.max(0, getCheckedItemPosition());
    }
}
