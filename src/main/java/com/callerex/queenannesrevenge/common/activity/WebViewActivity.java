/*
 * Opens a URL in a WebView with JavaScript on and the page fitted to the screen width, adding the
 * app's token and business-name headers to the first request. Load progress is shown in a progress
 * bar. initData reads the title and URL from the intent, initView sets the title and configures
 * and loads the WebView, and onDestroy tears the WebView down.
 */
package com.callerex.queenannesrevenge.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerex.commonmodule.base.CommonBaseActivity;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.application.AJZConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：WebView 页面
 */
public class WebViewActivity extends CommonBaseActivity {
    /**
     * Intent extra keys written by start and read back in initData.
     */
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_URL = "URL";

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.tv_nav_title)
    TextView mTVNavTitle;

    private String mTitle;
    private String mUrl;

    public static void start(Context context, String navTitle, String targetUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, targetUrl);
        intent.putExtra(KEY_TITLE, navTitle);
        context.startActivity(intent);
    }

    public WebViewActivity() {
        super(R.layout.common_activity_web_view);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(KEY_TITLE);
        mUrl = intent.getStringExtra(KEY_URL);
    }

    @Override
    protected void initView() {
        mTVNavTitle.setText(mTitle);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        String token = AJZApplicationManager.getToken();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Overview mode together with a wide viewport scales the page out so its full width fits
        // the view.
        webSettings.setLoadWithOverviewMode(true);
        //缩放适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 means the page is loaded, so the bar is hidden but keeps its
                // layout space. Any lower value shows the bar again and sets it, so a new
                // navigation brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (mProgressBar.getVisibility() == View.INVISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // A plain WebViewClient makes links open inside this WebView rather than in another app.
        mWebView.setWebViewClient(new WebViewClient());
        // These headers go with this loadUrl request only: the user token, the business name from
        // AJZConfig, and a 60-second cache age.
        Map<String, String> loadHeaders = new HashMap<>();
        loadHeaders.put("token", token);
        loadHeaders.put(AJZConfig.SBIZNAME_KEY, AJZConfig.SBIZNAME);
        loadHeaders.put("Cache-Control", "max-age=60");
        mWebView.loadUrl(mUrl, loadHeaders);
    }

    @OnClick({R.id.iv_nav_back})
    public void onClickView(View v) {
        if (R.id.iv_nav_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps teardown to a single pass. The WebView is detached and pointed at
        // about:blank before stopLoading and destroy. Clearing both clients means its callbacks no
        // longer refer to this activity.
        if (mWebView != null) {
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
