/*
 * Shows one page from the "webUrl" extra in a WebView with JavaScript on, no cache and no zoom
 * controls, and copies each page's title into tvTitle. Leaving by the back key or through
 * onViewClicked sets MyApp.count to 2 before finishing, and on resume the screen closes itself
 * when MyApp.count holds 3.
 */
package com.zendeto.bozhuan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendeto.bozhuan.constant.MyApp;
import com.zendeto.bozhuan.utils.HeightVisibleChangeListener;

public class WebActivity extends Activity {

    WebView mWeb;
    TextView tvTitle;
    ImageButton captureImageviewBack;
    private Dialog progressDialog;
    private HeightVisibleChangeListener changeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must run before initIntent, because initWeb uses mWeb and tvTitle.
        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initIntent();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same rule as in MainActivity: a value of 3 in MyApp.count closes this screen when it
        // returns to the foreground.
        if (MyApp.count == 3) {
            finish();
        }
    }

    private void initIntent() {
        String url = getIntent().getStringExtra("webUrl");
        initWeb(url);
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of stepping back through the WebView history, so one back press always
        // leaves the page.
        MyApp.count = 2;
        finish();
    }

    public void onViewClicked() {

        MyApp.count = 2;
        finish();

    }

    /**
     * Unlike MainActivity, no JavaScript interface or DOM storage is enabled here, and every link
     * the page opens stays in this WebView.
     */
    private void initWeb(String url) {
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //隐藏缩放按钮

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        WebView.setWebContentsDebuggingEnabled(true);
        // Every title the page reports replaces the text in tvTitle.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        };
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // progressDialog is never created in this class, so this check prevents a null
                // dereference.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        mWeb.setWebChromeClient(webChromeClient);
        mWeb.loadUrl(url);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView after the activity is torn down.
        mWeb.destroy();
    }

}
