/*
 * Shows a web page with a title and a close button. The page comes from one of two places. A data
 * URI's path picks one of two bundled asset pages. Otherwise the title and url extras set by start
 * are used. onDestroy detaches and tears down the WebView.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixtafen.zaldelia.paint.ui.activity.base.BaseDefaultActivity;
import com.magic.paint.pixel.art.color.by.number.R;
import com.safedk.android.utils.Logger;

import app.storage.SystemUiHelper;
import app.util.AnalyticsTracker;

public class PolicyActivity extends BaseDefaultActivity {

    private WebView webView;
    private AppCompatTextView titleView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        // Applies window styling as a side step of reporting the layout.
        SystemUiHelper.INSTANCE.applyWindowStyle(getWindow(), 0, true);
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        SystemUiHelper.INSTANCE.applyTopMargin(findViewById(R.id.ll_top));
        titleView = findViewById(R.id.web_title);
        webView = findViewById(R.id.cwb);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String title;
        String url;
        // The URI path is used only when both the data and its path are non-null; otherwise the
        // extras are read.
        if (getIntent().getData() != null && getIntent().getData().getPath() != null) {
            // Drops only the first slash: /private becomes private and selects the privacy page
            // and title, while any other path, such as /terms, selects the terms page.
            String s = getIntent().getData().getPath().replaceFirst("/", "");
            // Fault mended: the titles were swapped (the privacy page was titled with the terms
            // string and the terms page with the privacy one).
            title = getString("private".equals(s) ? R.string.index_menu_left_privacy : R.string.index_menu_left_clause);
            url = "private".equals(s) ? "file:///android_asset/policy_html/privacypolicy.html"
                    : "file:///android_asset/policy_html/termsofservice.html";
        } else {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            // Absent extras give null, which is passed on to setText and loadUrl unchanged.
            url = intent.getStringExtra("url");
        }
        titleView.setText(title);
        webView.loadUrl(url);
    }

    @Override
    protected void onPostInit() {
        setClickListenerById(R.id.aiv_web_close);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.aiv_web_close:
                AnalyticsTracker.instance.trackReturn();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // Removed from its parent first, so the view hierarchy no longer holds a WebView that
            // is about to be destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // destroy comes last; the WebView must not be used after this call.
            webView.destroy();
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a fixed debug line before launching; a null intent is dropped with no error.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
