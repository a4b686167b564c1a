package com.obdatix.common.web;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bridatro.customer.R;
import com.obdatix.lib.base.BaseBackActivity;

/**
 * A web page: extra "prdUrl" is loaded, extra "title" is shown in the title bar.
 */
@Route(path = "/common/baseweb")
public class BaseWebActivity extends BaseBackActivity {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_base_web;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("prdUrl");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
