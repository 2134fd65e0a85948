/*
 * Shows a web page in a full-screen overlay on top of the game activity, with a black close bar
 * above a WebView. open runs on the UI thread, closes any overlay still shown and creates the
 * single static instance, whose init builds and attaches the views. finish tears the views down
 * and clears both the instance and isopen. A static ActivityManager listener sends the back key to
 * the open overlay: history back first, and closing when there is no history.
 */
package com.seldalin.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class ThirdWebView {

    /**
     * True from open until finish, so it shows whether an overlay is on screen.
     */
    public static Boolean isopen = false;

    // 第3方浏览器单例对象
    public static ThirdWebView webViewInstance;

    /**
     * 监听返回键
     */
    static {
        // 监听原生层状态
        ActivityManager.registerListener(new DefaultActivityListener() {
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // When no overlay is open, keys reach the game unchanged. Returning true consumes
                // the back key, so the game does not handle it as well.
                if (webViewInstance != null && webViewInstance.webView != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
                        if (webViewInstance.webView.canGoBack()) {
                            webViewInstance.webView.goBack();
                        } else
                            webViewInstance.finish();
                        return true;
                    }
                }
                return false;

            }

        });
    }

    /**
     * 打开第3方网页
     * @param url 第3方网页url
     */
    public static void open(final String url) {
        // View work must run on the UI thread, so open can be called from any thread.
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // An overlay that is still open is closed first, so close always removes the one
                // shown.
                if (webViewInstance != null)
                    webViewInstance.finish();
                webViewInstance = new ThirdWebView();

                isopen = true;
                webViewInstance.init(url);
            }
        });
    }

    //webView
    public WebView webView;
    public LinearLayout rootView;
    public Activity gameActivity;

    /**
     * 初始化第3方浏览器
     *
     */
    public void init(String url) {
        this.gameActivity = ActivityManager.getActivity();

        // 设置全屏
        this.rootView = new LinearLayout(gameActivity);
        // FILL_PARENT has the same value as MATCH_PARENT. These params fill the activity and are
        // shared by the root and the WebView.
        LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        fullScreenParams.gravity = Gravity.CENTER_VERTICAL;
        this.rootView.setOrientation(LinearLayout.VERTICAL);

        TextView closeButton = new TextView(this.gameActivity);
        closeButton.setClickable(true);
        closeButton.setText("X  ");
        closeButton.setTextSize(18);
        closeButton.setGravity(Gravity.RIGHT);
        closeButton.setTextColor(Color.WHITE);
        // A fixed bar 50 pixels high spans the top, and the WebView below takes the rest.
        closeButton.setLayoutParams(new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 50));
        closeButton.setBackgroundColor(Color.BLACK);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootView.addView(closeButton);

        webView = new WebView(this.gameActivity.getApplicationContext());
        webView.setLayoutParams(fullScreenParams);

        // DOM storage and JavaScript are on and the cache is off, so each load fetches fresh
        // content.
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Every navigation started inside the page passes through this client.
        webView.setWebViewClient(new WebViewClient() {

            // 让WebView在自身的程序中处理请求
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 微信或支付宝支付链接交给外部应用处理
                if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://")) {
                    try {

                        // Payment scheme links go to an app through ACTION_VIEW. When no such app
                        // is installed, the link is dropped silently, and either way the WebView
                        // does not load it.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        gameActivity.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // 未安装对应应用时忽略
                    }

                    return true;
                }

                // Other links load in the same WebView with the current page sent as Referer; when
                // the view has no current URL, no header is added.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if (view.getUrl() != null)
                    extraHeaders.put("Referer", view.getUrl());

                view.loadUrl(url, extraHeaders);
                // Returning true marks the load as handled here, so the WebView does not also load
                // the url on its own.
                return true;
            }
        });

        rootView.addView(webView);

        rootView.setLayoutParams(fullScreenParams);
        rootView.setBackgroundColor(Color.WHITE);

        // addContentView stacks the overlay over the game's existing content instead of replacing
        // it.
        this.gameActivity.addContentView(rootView, fullScreenParams);

        // 加载url
        webView.loadUrl(url);
    }

    /**
     * 关闭第3方浏览器
     */
    public void finish() {
        // The WebView is stopped and destroyed before its root is detached. The null checks mean a
        // second call only resets the static fields.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            this.webView = null;

        }

        if (this.rootView != null) {
            this.rootView.removeAllViews();
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            this.rootView = null;

        }

        // Clearing the flag and the static instance here lets open and the back-key listener see
        // that no overlay is shown.
        isopen = false;
        // 让自己insatnce销毁掉
        webViewInstance = null;
    }
}
