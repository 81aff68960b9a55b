/*
 * Full-screen page that shows one WebView loading the url field, with a progress bar tracking the
 * load and a header area that calls PageNavigator.back. onCreate configures the settings and both
 * clients before loadUrl, so the clients already see the first page load, and onDestroy detaches
 * and destroys the WebView. The title, url and type fields are public so the injector can fill
 * them from intent extras, and url must be set before onCreate reaches loadUrl.
 */
package com.melsanor.commonlib.http;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.melsanor.commonlib.R;
import com.melsanor.commonlib.base.BaseActivity;

import unnamed.PageNavigator;
import unnamed.StatusBarHelper;

public class WebActivity2 extends BaseActivity {
    private FrameLayout rootLayout;
    private WebView webView;
    private ProgressBar progressBar;

    @Autowired(name = "web_title")
    public String title;
    @Autowired(name = "web_url")
    public String url;
    @Autowired(name = "web_type")
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使webview在全屏状态下运行
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web2);
        StatusBarHelper.setTransparent(this);
        rootLayout = findViewById(R.id.rootView);
        findViewById(R.id.head_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.back();
            }
        });
        progressBar = findViewById(R.id.web_loading_progress);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets each value pass
        // straight through with no scaling.
        progressBar.setMax(100);
        webView = findViewById(R.id.web_view);
        //可调试的构建启用Chrome调试
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network and skips the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Built-in zoom enables pinch zoom, and display zoom controls also show the on-screen zoom
        // buttons.
        webSettings.setDisplayZoomControls(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden both here and at 100 percent progress, whichever comes first,
                // and onPageStarted shows it again for each new page.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error stops that load, so such a page never shows.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where onCreate stopped before the fields were set. Removing the WebView
        // from its parent first detaches it from the window before destroy releases it.
        if (rootLayout != null && webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
        }
    }
}
