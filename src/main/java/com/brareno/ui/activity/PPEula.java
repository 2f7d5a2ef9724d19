/*
 * Shows an agreement page named by an EulaLinkItem extra in a WebView, on a tiled background. A
 * loading overlay stays up until progress reaches 100. A load error hides the page and shows a
 * dialog that backs out of the screen. The confirm button simply finishes.
 */
package com.brareno.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.ui.R;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;

public class PPEula extends PPBaseActivity {

    /**
     * Intent key for the EulaLinkItem that selects the title and URL resources.
     */
    public static final String EXTRA_EULA_ITEM = "eula_item";
    private View loadingLayout;
    private View loadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_eula);
        LinearLayout background = (LinearLayout)findViewById(R.id.pp_layout_eula);

        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.pp_bg_line_pattern);
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        background.setBackgroundDrawable(bg);

        loadingLayout = findViewById(R.id.pp_loading_layout);
        // The overlay is optional: when the layout lacks it, loadingImage stays null and
        // setLoading does nothing.
        loadingImage = loadingLayout != null ? loadingLayout.findViewById(R.id.img_loading) : null;

        if (loadingImage != null) {
            setLoading(true);
        }

        final WebView webView = (WebView)findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means the page finished loading.
                if (newProgress == 100) {
                    setLoading(false);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.setVisibility(View.GONE);
                UIHelper.showConfirmDiag(PPEula.this, getString(R.string.pp_dlg_failed_load_eula), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PPEula.this.onBackPressed();
                    }
                });
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(getResources().getColor(R.color.pp_layout_background_line));

        Intent intent = getIntent();
        EulaLinkItem item = (EulaLinkItem) intent.getParcelableExtra(EXTRA_EULA_ITEM);

        // Without an item there is nothing to show; finish does not stop onCreate, so the confirm
        // button is still wired.
        if(item != null) {
            setTitleAndContentWithUrl(webView, item);
        } else {
            finish();
        }

        Button confirmButton = (Button)findViewById(R.id.pp_confirm);
        confirmButton.setText(R.string.pp_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTitleAndContentWithUrl(WebView webView, EulaLinkItem item) {
        TextView title = (TextView)findViewById(R.id.tv_title);
        // The URL resource is a format string filled with the host of the configured target
        // server.
        String url = getString(item.getUrlRes(), RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer).host);

        title.setText(getString(item.getTitleRes()));
        webView.loadUrl(url);
    }

    private void setLoading(boolean enable) {
        if (loadingImage != null) {
            if (enable) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                // Scrolls to the top before hiding the overlay, so the page is shown from its
                // start.
                ScrollView scrollView = (ScrollView)findViewById(R.id.pp_scroll_view);
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }

                loadingLayout.setVisibility(View.GONE);
            }
        }
    }
}
