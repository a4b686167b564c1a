package com.obdatix.lib.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridatro.customer.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * A screen under a title bar: back button, title (the activity title) and a divider line; the
 * screen's own layout (getLayoutId) goes below it, then initView runs. The title bar is the
 * support action bar, so option menus show in it. bindToLifecycle() comes from
 * RxAppCompatActivity.
 */
public abstract class BaseBackActivity extends RxAppCompatActivity {
    protected Toolbar titleBar;
    private View divider;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window's own action bar gives way to the title bar of base_back_activity.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_back_activity);
        titleBar = findViewById(R.id.base_title_bar);
        divider = findViewById(R.id.base_divider);
        setSupportActionBar(titleBar);
        titleBar.setNavigationOnClickListener(v -> onBackPressed());
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            LinearLayout content = new LinearLayout(this);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(this));
            TextView message = new TextView(this);
            message.setText("加载中...");
            message.setPadding(padding, 0, 0, 0);
            content.addView(message);
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(content);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
