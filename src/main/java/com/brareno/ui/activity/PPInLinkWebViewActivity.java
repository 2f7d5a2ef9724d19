/*
 * Shows the page given by the "url" extra in a WebView and keeps its own back/forward history in
 * mHistoryList and mCurIndex instead of using the WebView's history. Every finished load goes
 * through ckButtonAndAddHistoryManage. The back and forward buttons set a flag before loading a
 * stored URL, so that the next finished load is not recorded as a fresh visit. Buttons are
 * disabled while a page loads, and the hardware back key walks the same history before closing.
 */
package com.brareno.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.brareno.ui.R;

import java.util.ArrayList;

public class PPInLinkWebViewActivity extends PPBaseActivity implements View.OnClickListener {
    private Button mBtnBack, mBtnForward, mBtnList, mBtnClose;
    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Count of entries up to and including the shown page: the shown URL is at mCurIndex - 1, and
     * entries from mCurIndex on are forward history.
     */
    private int mCurIndex = 0;
    /**
     * Set by a back or forward press and consumed by the next onPageFinished, so that handler
     * knows how the load was started.
     */
    private boolean mIsBackButtonPressed;
    private boolean mIsForwardButtonPressed;
    private ArrayList<String> mHistoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inlink_webview);

        Bundle bundle = getIntent().getExtras();
        String url = null;

        if (bundle != null)
            url = bundle.getString("url");

        setWidget();
        setWebViewSetting(url);
    }

    private void setWidget() {
        mWebView = (WebView) findViewById(R.id.webView);
        mBtnBack = (Button) findViewById(R.id.btnBack);
        mBtnForward = (Button) findViewById(R.id.btnForward);
        mBtnList = (Button) findViewById(R.id.btnList);
        mBtnClose = (Button) findViewById(R.id.btnClose);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);
        mBtnForward.setOnClickListener(this);
        mBtnList.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting(String aUrl) {
        mHistoryList = new ArrayList<String>();

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself, so each followed link
                // reaches onPageFinished and is recorded as a new visit.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);

                ckButtonAndAddHistoryManage(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);

                // Navigation stays disabled while loading, so a second press cannot move mCurIndex
                // before the pending load has been recorded.
                mBtnBack.setEnabled(false);
                mBtnForward.setEnabled(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("pplus", "webView error - " + errorCode);
            }
        });

        mWebView.loadUrl(aUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            if (canGoback()) {
                mIsBackButtonPressed = true;

                // Steps back to the previous page, e.g. [A, B, C] at index 3 becomes 1 and loads
                // B; the finish handler then adds 1, leaving B current.
                mCurIndex -= 2;
                mWebView.loadUrl(mHistoryList.get(mCurIndex));
            }
            break;
        case R.id.btnForward:
            if (canGoForward()) {
                mIsForwardButtonPressed = true;

                // the entry is added back once the page has finished loading
                mWebView.loadUrl(mHistoryList.get(mCurIndex));
                // Example: [A, B, C, D] at index 2 loads C and gives [A, B, D]; on finish C is
                // reinserted at 2 and the index becomes 3.
                mHistoryList.remove(mCurIndex);
            }
            break;
        case R.id.btnList:
            finish();
            break;
        case R.id.btnClose:
            finish();
        default:
            break;
        }
    }

    private boolean canGoForward() {
        return mCurIndex < mHistoryList.size();
    }

    private boolean canGoback() {
        return mCurIndex > 1;
    }

    private void ckButtonAndAddHistoryManage(String url) {
        // Read before the insert: after that forward press, [A, B, D] at index 2 still gives 2 <
        // 3, so D stays reachable.
        boolean canGoForward = canGoForward();

        if (mIsBackButtonPressed) {
            mIsBackButtonPressed = false;
        } else {
            if (mIsForwardButtonPressed) {
                mIsForwardButtonPressed = false;
            } else if (canGoForward) {
                // A new visit with forward entries pending drops all of them before the URL is
                // inserted at mCurIndex.
                for (int i = mHistoryList.size() - 1; i >= mCurIndex; i--) {
                    mHistoryList.remove(i);
                }
                canGoForward = false;
            }
            mHistoryList.add(mCurIndex, url);
        }

        mCurIndex += 1;

        mBtnBack.setEnabled(canGoback());
        mBtnForward.setEnabled(canGoForward);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // While a previous page exists the back key follows the in-page history, and otherwise it
        // closes the activity; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoback()) {
                onClick(mBtnBack);
            } else {
                finish();
            }
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
