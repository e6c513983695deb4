/*
 * Hosts the app's main screen: a full-screen WebView that loads the "webUrl" extra, or a bundled
 * asset page when there is none, and exposes a JsonAndroid bridge to page scripts under the name
 * "Send". On create it binds the views, builds the bridge, loads the page and posts a version
 * check whose reply may show an update dialog the user cannot cancel. While started it listens for
 * connectivity changes: losing the connection shows a toast, and regaining it reloads the page
 * once until another loss resets the counter. Link clicks are filtered in
 * shouldOverrideUrlLoading, back presses walk the WebView history, and a second back press within
 * two seconds closes the screen. The bridge runs the live-streaming login, room list and replay
 * requests and pushes their results back into the page by loading javascript: URLs.
 */
package com.zendeto.bozhuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.zendeto.bozhuan.bean.UpdateBean;
import com.zendeto.bozhuan.constant.Api;
import com.zendeto.bozhuan.constant.MyApp;
import com.zendeto.bozhuan.intf.IRequestCallback;
import com.zendeto.bozhuan.utils.NetWorkChangReceiver;
import com.zendeto.bozhuan.utils.RequestFactory;
import com.google.gson.Gson;
import com.tencent.liteav.yyk.common.net.TCHTTPMgr;
import com.tencent.liteav.yyk.common.report.TCELKReportMgr;
import com.tencent.liteav.yyk.common.utils.TCUtils;
import com.tencent.liteav.yyk.login.TCUserMgr;
import com.tencent.liteav.yyk.main.splash.TCSplashActivity;
import com.tencent.liteav.yyk.main.videolist.utils.TCVideoInfo;
import com.tencent.liteav.yyk.main.videolist.utils.TCVideoListMgr;

import java.util.ArrayList;

import org.json.JSONArray;

public class MainActivity extends Activity implements NetWorkChangReceiver.NetStatusMonitor {
    /**
     * Set by MainActivity_ViewBinding when ButterKnife.bind runs in onCreate, so it is null before
     * that call.
     */
    public WebView mWeb;
    private JsonAndroid jsonAndroid;
    private Handler handler;
    RelativeLayout activityMain;
    private Window window;
    TextView refresh;
    // 二维码识别后得到的结果
    private static final String DECODED_CONTENT_KEY = "codedContent";
    // 二维码识别后得到的封面
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_SCAN_URL = 1;
    private static final int REQUEST_CODE_SCAN_INPUT = 2;
    private boolean netStatus;

    /**
     * Static, so it is shared by every instance; its only job is clearing isExit when the delayed
     * message from exit() arrives, which closes the two-second window for a second back press.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    private static boolean isExit = false;
    /**
     * True between onResume and onPause; public and static so it can be read without a reference
     * to the activity.
     */
    public static boolean isForeground = false;

    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
        // Closes this screen on resume when MyApp.count holds 3; the handlers here and in
        // WebActivity only ever set it to 2.
        if (MyApp.count == 3) {
            finish();
        }
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Held in static fields until onDestroy sets all three to null.
     */
    public static byte[] faceImg;   //人像
    public static byte[] portraitImg;
    public static byte[] emblemImg; //国徽图片

    //主页面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout flag draws page content under the status bar, and the light-status-bar
            // flag asks for dark icons; the transparent bar colours let the page show through.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before initIntent, because initWeb dereferences mWeb, which only the binding
        // assigns.
        ButterKnife.bind(this);
        window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must exist before initIntent, since initWeb registers this object as the "Send"
        // interface.
        jsonAndroid = new JsonAndroid(MainActivity.this);
        initIntent();
        checkUpdate();
    }

    private NetWorkChangReceiver netBroadcastReceiver;


    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();

    }
    //registerBroadcastReceiver是网络状态监听
    private void registerBroadcastReceiver() {
        // The null check stops onStart from registering a second receiver each time the screen
        // restarts; the receiver is unregistered only in onDestroy.
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netBroadcastReceiver, filter);
            // Connectivity changes reach onNetChange through this monitor.
            netBroadcastReceiver.setStatusMonitor(this);
        }
    }

    private String url;

    /**
     * Called on create, by the refresh view and by netStatusHandler; each call reconfigures the
     * WebView and reloads from the start rather than resuming the current page.
     */
    private void initIntent() {
        url = getIntent().getStringExtra("webUrl");
        if (null == url) {
            //加载本地
            url = "file:///android_asset/app/web.html";
        }

        initWeb(url);
    }

    /**
     * Returns the installed versionName; if the lookup throws, the fixed Chinese message is
     * returned instead and is what the update check sends.
     */
    public String getVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "无法获取到版本号";
        }
        return version;
    }

    //检测更新的接口
    private void checkUpdate() {
        // Sends the current version name built by Api.getVersionInfo. In the reply only code 1
        // acts: it shows the update notes in a dialog whose positive button opens the download URL
        // with ACTION_VIEW and whose negative button just closes it. A failed request only shows a
        // toast.
        RequestFactory.getRequestManager().httpPost("http://update.example/api/wallet/main/checkUpdate", null, Api.getVersionInfo(getVersion()), new IRequestCallback() {

            @Override
            public void onSuccess(String json) {
                UpdateBean updateBean = new Gson().fromJson(json, UpdateBean.class);
                //如果版本低于接口返回的版本,提示更新对话框
                if (updateBean.getCode() == 1) {
                    // Because the dialog is not cancelable, the back key and outside taps cannot
                    // dismiss it; only its two buttons can.
                    new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle("檢測到新版本")
                            .setMessage(updateBean.getData().getUpdate_nodes())
                            .setPositiveButton("現在更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转更新地址地址
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(updateBean.getData().getDownload_url());
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("稍後更新", null).show();

                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(MainActivity.this, "檢測更新失敗", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Dialog progressDialog;
    /**
     * Reconnect reload counter used by netStatusHandler; starting at 1 allows one reload before
     * the next disconnection resets it.
     */
    private int reloadCount = 1;
    private boolean isSign = true;

    /**
     * Configures the WebView with JavaScript and DOM storage on, no cache, no zoom controls, a
     * wide viewport and hidden scroll bars, then loads url and installs the navigation and error
     * handling.
     */
    private void initWeb(String url) {
        mWeb.setVisibility(View.VISIBLE);
        mWeb.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //设置支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //设置是否显示缩放工具
        webSettings.setDisplayZoomControls(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //不显示水平滚动条
        mWeb.setHorizontalScrollBarEnabled(false);
        //不显示垂直滚动条
        mWeb.setVerticalScrollBarEnabled(false);
        // Page scripts can reach jsonAndroid as window.Send, and only its methods marked
        // @JavascriptInterface are callable from them.
        mWeb.addJavascriptInterface(jsonAndroid, "Send");
        WebView.setWebContentsDebuggingEnabled(true);
        mWeb.loadUrl(url);

        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (!url.equals("") && url.contains("http")) {
                        if (url.contains("portal/page") || url.contains("gobitx")) {
                            Intent i = new Intent(MainActivity.this, WebActivity.class);
                            i.putExtra("webUrl", url);
                            startActivity(i);
                        }
                        MyApp.count = 2;
                    } else {
                        Log.e("11111111111111111111111", "wwwwwwwwwwwwwwwwwwwwwwww");

                        mWeb.loadUrl(url);
                    }
                }
                return true;
            }

            // Older callback; the version check limits it to below API 23, where the request-based
            // overload is not delivered, so one failure hides the page only once.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //低于6.0
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mWeb.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "網路不可用,請檢查您的網絡連接", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures hide the page and show the toast, so a failed image or
                // script does not blank the screen.
                if (request.isForMainFrame()) {
                    mWeb.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "網路不可用,請檢查您的網絡連接", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // progressDialog is not created in this class, so the check avoids a null
                // dereference.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                super.onPageFinished(view, url);
            }
        });
    }


    /**
     * With history available, a page whose URL contains "index" goes to the double-press exit
     * instead of going back; other pages step back one entry. Without history the key falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //回退
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
            String url = mWeb.getUrl();
            if (url.contains("index")) {
                onBackPressed();
            } else {
                mWeb.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Message 100 means disconnected: it shows a toast and resets reloadCount to 1. Any other
     * message reloads the page only while reloadCount is at most 1. Trace: 1, connected, so it
     * becomes 2 and reloads; connected again, nothing happens; disconnected, back to 1; connected,
     * 2 and another reload.
     */
    Handler netStatusHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                reloadCount = 1;
                Toast.makeText(MainActivity.this, "網路不可用,請檢查您的網絡連接", Toast.LENGTH_SHORT).show();

            } else {
                if (reloadCount <= 1) {
                    reloadCount++;
                    initIntent();
                }

            }

        }
    };


    //网络监听
    @Override
    public void onNetChange(boolean isConnected) {
        // The status is handed to netStatusHandler rather than acted on here, so the toast and
        // reload run on that handler's looper.
        netStatus = isConnected;
        isNetConnect();

    }

    /**
     * Encodes netStatus as message 99 for connected or 100 for disconnected, the only two values
     * netStatusHandler tells apart.
     */
    public void isNetConnect() {
        Message msg = new Message();

        if (netStatus) {
            msg.what = 99;
            netStatusHandler.sendMessage(msg);
        } else {
            msg.what = 100;
            netStatusHandler.sendMessage(msg);


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_SCAN is the request code that watchLive starts TCSplashActivity with; the
        // DECODED_CONTENT_KEY extra it returns is forwarded to the page through getvalueFromApp.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                jsonAndroid.getvalueFromApp(content);
                Log.e("EWM--", "解码结果：" + " \n" + content);
            }
        }
        // Nothing in this class starts an activity with REQUEST_CODE_SCAN_INPUT; a result for it
        // is only logged.
        if (requestCode == REQUEST_CODE_SCAN_INPUT && resultCode == RESULT_OK) {
            if (data != null) {

                Log.e("EWM--", "解码结果：" + " \n" + "");
            }
        }
    }

    /**
     * The first press sets isExit and schedules its reset after 2000 ms; a press before that
     * finishes the screen. Example: presses at 0 ms and 1500 ms close it, while presses at 0 ms
     * and 2500 ms show the toast twice.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, "再按一次後退鍵退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exit();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after super.onDestroy, then drops the static image buffers and
        // unregisters the receiver that registerBroadcastReceiver added.
        mWeb.destroy();
        faceImg = null;
        portraitImg = null;
        emblemImg = null;
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
        }

    }

    /**
     * Wired to the refresh view's click by MainActivity_ViewBinding; it reloads the start URL.
     */
    public void onViewClicked() {
        initIntent();

    }


    /**
     * Bridge between page scripts and the live-streaming classes. loginLive stores userid and
     * avatar and builds loginCallBack, which login, register and checkLogin all use, so it must
     * run before them. Results go back to the page as javascript: URLs loaded into mWeb.
     */
    public class JsonAndroid {
        private String userid;
        private String nickname;
        private String avatar;     //用户头像
        private Context mContext;
        private LoginCallBack loginCallBack;


        public JsonAndroid(Context context) {
            this.mContext = context;
        }
        

        /**
         * Starts TCSplashActivity with live set to 1 and the given room id in the memberId extra.
         */
        @JavascriptInterface
        public void openLive(String roomID) {
            Log.e("打开直播", "打开直播" + roomID);
            Intent intent = new Intent(MainActivity.this, TCSplashActivity.class);
            intent.putExtra("live", 1);
            intent.putExtra("memberId", roomID);
            MainActivity.this.startActivity(intent);
        }

        /**
         * Starts TCSplashActivity with live set to 0, for a result that onActivityResult forwards
         * to the page.
         */
        @JavascriptInterface
        public void watchLive() {
            Log.e("打开直播", "观看直播");
            Intent intent = new Intent(MainActivity.this, TCSplashActivity.class);
            intent.putExtra("live", 0);
            MainActivity.this.startActivityForResult(intent, REQUEST_CODE_SCAN);
        }

        @JavascriptInterface
        public void loginLive(String userInfo) {
            // Expects a JSON object string with "memberNo" and "icon" fields. Each call replaces
            // userid, avatar and loginCallBack before the login is attempted.
            JSONObject obj = JSONObject.parseObject(userInfo);
            Log.e("登录直播", "获取直播房间列表" + obj.toString());
            userid = obj.getString("memberNo");
            Log.e("登录直播", "userid" + userid);
            avatar = obj.getString("icon");
            Log.e("登录直播", "avatar" + avatar);
            loginCallBack = new LoginCallBack(mContext, avatar);
            checkLogin();
        }

        // 获取回放视频
        @JavascriptInterface
        public void getVodList() {
            // Asks for the first page of replays (index "0", count 10). The list is passed to the
            // page's setLiveBackurl on the UI thread, quoted as a JS string literal. A null reply,
            // a missing list or a failure leaves the page unchanged.
            try {
                org.json.JSONObject obj = new org.json.JSONObject().put("index", "0").put("count", 10);
                TCHTTPMgr.getInstance().requestWithSign("http://203.0.113.10/get_vod_list", obj, new TCHTTPMgr.Callback() {
                    @Override
                    public void onSuccess(org.json.JSONObject data) {
                        if (data != null) {
                            final JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {                                              //调用H5方法传递参数
                                        mWeb.loadUrl("javascript:setLiveBackurl(" + org.json.JSONObject.quote(list.toString()) + ")");

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         获取房间列表，转成json后调用H5的setLiveurl
         */
        @JavascriptInterface
        public void getRoomList() {
            // Serialises the fetched room list with Gson and hands it to the page's setLiveurl as
            // a quoted JS string; the total and hasMore values are not used.
            TCVideoListMgr.getInstance().fetchLiveList(mContext, new TCVideoListMgr.Listener() {

                @Override
                public void onVideoList(int total, ArrayList<TCVideoInfo> videoArray, boolean hasMore) {
                    Gson gson = new Gson();
                    String json = gson.toJson(videoArray);
                    Log.e("获取直播房间列表", "获取直播房间列表结果>>>" + json);
                    mWeb.loadUrl("javascript:setLiveurl(" + org.json.JSONObject.quote(json) + ")");
                }
            });
        }


        //-----------------------------登录逻辑封装------------------------------
        private void login(String username, String password) {
            // Uses the shared loginCallBack, so loginLive must have set it before this runs.
            TCUserMgr tcLoginMgr = TCUserMgr.getInstance();
            tcLoginMgr.login(username, password, loginCallBack);
        }


        /**
         * On success, uploads the avatar given by the page only when TCUserMgr has none stored. On
         * failure code 620, it registers userid with the same password that login uses.
         */
        private class LoginCallBack implements TCHTTPMgr.Callback {  //接口请求回调
            private Context mContext;
            final TCUserMgr tcLoginMgr = TCUserMgr.getInstance();
            String avatar;


            public LoginCallBack(Context context, String avatar) {
                this.mContext = context;
                this.avatar = avatar;

            }

            @Override
            public void onSuccess(org.json.JSONObject data) {
                Log.e("登录", "登录成功开始获取直播房间列表");
                String path = tcLoginMgr.getAvatar();
                Log.e("登录", "avatar" + avatar);

                if (TextUtils.isEmpty(path)) {
                    tcLoginMgr.setAvatar(avatar, new TCHTTPMgr.Callback() {
                        @Override
                        public void onSuccess(org.json.JSONObject data) {
                            Log.e("获取直播房间列表", "更新头像成功>>>" + data.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 620) {
                    register(userid, "LIVE_PASSWORD_PLACEHOLDER");
                }
            }
        }

        //注册
        private void register(String username, String password) {
            // Code 200 logs in again with the same credentials and reports success; codes 610, 611
            // and 612 are reported with results -1, -2 and -3; any other code and request failures
            // are ignored.
            TCUserMgr tcLoginMgr = TCUserMgr.getInstance();
            tcLoginMgr.register(username, password, new TCHTTPMgr.Callback() {
                @Override
                public void onSuccess(org.json.JSONObject data) {
                    int code = data.optInt("code", 0);
                    if (code == 200) {
                        tcLoginMgr.login(username, password, loginCallBack);
                        TCELKReportMgr.getInstance().reportELK("register", username, 0, "注册成功", null);
                    } else if (code == 610) {
                        TCELKReportMgr.getInstance().reportELK("register", username, -1, "用户名格式错误", null);
                    } else if (code == 611) {
                        TCELKReportMgr.getInstance().reportELK("register", username, -2, "密码格式错误", null);
                    } else if (code == 612) {
                        TCELKReportMgr.getInstance().reportELK("register", username, -3, "用户已存在", null);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }

        //自动登录
        private void checkLogin() {
            // Does nothing when TCUtils finds no network; otherwise it resumes a stored user
            // through autoLogin or logs in as userid.
            if (TCUtils.isNetworkAvailable(mContext)) {
                if (TCUserMgr.getInstance().hasUser()) {
                    TCUserMgr.getInstance().autoLogin(loginCallBack);
                } else {
                    login(userid, "LIVE_PASSWORD_PLACEHOLDER");
                }
            }
        }
      //---------------------app与H5互调逻辑封装----------------
        // app调用h5
        public void getvalueFromApp(final String value) {
            // Called from the app side, not from page scripts; String.valueOf turns a null value
            // into the text "null" before quoting.
            Log.e("ValueFromApp", "getValue" + value);
            // 转义为JS字符串字面量，避免扫码内容注入脚本
            mWeb.loadUrl("javascript:getvalueFromApp(" + org.json.JSONObject.quote(String.valueOf(value)) + ")");
        }

        // app调用h5
        public void getDeviceFromApp(final String value) {
            // Calls the page's getDeviceFromApp with value placed between single quotes.
            Log.e("getDeviceFromApp", "value" + value);
            mWeb.loadUrl("javascript:getDeviceFromApp('" + value + "')");
        }

    }


}
