package com.bridatro.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridatro.customer.R;
import com.obdatix.common.util.CommonUtil;

/**
 * The privacy consent over the whole screen: the agreement text (its 《…》 part opens the
 * agreement page) with 不同意 and 同意. It stays until one of them is handled; back and taps
 * outside the card do not close it.
 */
public class PrivacyPopup extends PopupWindow {
    private final TextView negative;
    private final TextView positive;

    public PrivacyPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.window_privacy, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View content = getContentView();
        TextView text = content.findViewById(R.id.privacy_content);
        String agreement = activity.getString(R.string.privacy_content);
        CommonUtil.setAgreementText(activity, text, agreement, agreement.indexOf('《'));
        negative = content.findViewById(R.id.privacy_negative);
        positive = content.findViewById(R.id.privacy_positive);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    public void setPositiveClick(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setNegativeClick(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }
}
