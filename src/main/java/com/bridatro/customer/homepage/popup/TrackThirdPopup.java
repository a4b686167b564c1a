/*
 * A full-screen popup that explains a missing permission. setTrackThird fills in the title and
 * body for a permission type. The button dismisses the popup and opens this app's details page in
 * the system settings, using the activity captured by the constructor to build the package URI and
 * start the screen.
 */
package com.bridatro.customer.homepage.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridatro.customer.R;

/**
 * Says which permission is missing and why it is needed; 去设置 opens the app's system settings,
 * where it can be granted. Back closes it.
 */
public class TrackThirdPopup extends PopupWindow {
    private final TextView title;
    private final TextView content;

    public TrackThirdPopup(final Activity activity) {
        // The view is inflated without a parent and sized to fill the window in both directions,
        // so it covers the whole screen when shown.
        super(LayoutInflater.from(activity).inflate(R.layout.window_track_third, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        title = view.findViewById(R.id.track_third_title);
        content = view.findViewById(R.id.track_third_content);
        view.findViewById(R.id.track_third_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so it is already gone when the user comes back
                // from the settings screen.
                dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        // Being focusable lets the popup receive the back key, which dismisses it.
        setFocusable(true);
    }

    /**
     * 1 location, 2 storage, 3 phone state, 4 any other permission.
     */
    public void setTrackThird(int type) {
        // Any type other than 1, 2 or 3, such as 0 or 4, falls through to the generic text.
        switch (type) {
            case 1:
                title.setText("开启定位权限");
                content.setText("定位权限未开启，无法为您推荐附近的兼职。请在设置-权限中开启定位权限。");
                break;
            case 2:
                title.setText("开启存储权限");
                content.setText("存储权限未开启，应用无法保存图片和缓存，无法正常使用。请在设置-权限中开启存储权限。");
                break;
            case 3:
                title.setText("开启电话权限");
                content.setText("电话权限（读取手机状态）未开启，无法识别设备、保障账号安全，应用无法正常使用。请在设置-权限中开启电话权限。");
                break;
            default:
                title.setText("开启权限");
                content.setText("部分权限未开启，相关功能无法使用。请在设置-权限中开启所需权限。");
                break;
        }
    }
}
