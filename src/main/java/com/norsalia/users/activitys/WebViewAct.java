/*
 * Shows a web page. initParms reads the "url" and "title" extras, and initView enables JavaScript
 * and installs a plain WebViewClient. doBusiness loads the url only when it is non-empty, so a
 * missing url leaves the view blank.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;

import butterknife.BindView;

/**
 * 网页：标题 + WebView 打开 "url"。
 */
public class WebViewAct extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.web_view)
    WebView webView;

    private String url;
    private String title;

    @Override
    public int getLayout() {
        return R.layout.act_webview;
    }

    @Override
    public void initParms(Bundle parms) {
        url = parms.getString("url");
        title = parms.getString("title");
    }

    @Override
    public void initView(View view) {
        titleTv.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Installing a default WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void doBusiness(Context mContext) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void widgetClick(View v) {
    }
}
