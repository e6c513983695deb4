/*
 * Drives MainActivity under Robolectric, with FakeBackend answering its HTTP calls. start returns
 * the Send bridge object that the page calls into. pageArgument reads what the activity passes to
 * a page function through a javascript: URL. The cases cover the bridge methods, link routing,
 * back-key handling, network loss and refresh, the update dialog and closing on resume.
 */
package com.zendeto.bozhuan;

import static com.zendeto.bozhuan.FakeBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.tencent.liteav.yyk.login.TCUserMgr;
import com.tencent.liteav.yyk.main.splash.TCSplashActivity;
import com.zendeto.bozhuan.constant.MyApp;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PAGE = "file:///android_asset/app/web.html";
    /**
     * Expected text of the toast shown when the network is down.
     */
    private static final String NO_NETWORK = "網路不可用,請檢查您的網絡連接";
    private FakeBackend backend;
    private MainActivity activity;
    private ShadowWebView web;

    @Before
    public void startBackend() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Starts MainActivity as the app does, and waits for its update check (a toast or a dialog). */
    private MainActivity.JsonAndroid start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.mWeb);
        // The startup update check is handled before a case makes its own toast or dialog checks.
        waitFor(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return (MainActivity.JsonAndroid) web.getJavascriptInterface("Send");
    }

    /** Waits for the app to call the page's function, and gives the string the page receives. */
    private String pageArgument(String function) throws Exception {
        String prefix = "javascript:" + function + "(";
        waitFor(() -> web.getLastLoadedUrl().startsWith(prefix));
        String call = web.getLastLoadedUrl();
        // Drops the javascript:name( prefix and the closing bracket, then reads the rest as a JSON
        // string literal, so an argument written as "x" becomes x with escapes undone.
        return (String) new JSONTokener(call.substring(prefix.length(), call.length() - 1)).nextValue();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void loginLiveRegistersAnUnknownMemberAndSetsItsAvatar() throws Exception {
        MainActivity.JsonAndroid send = start();
        NetworkInfo up = connectivity().getActiveNetworkInfo();
        // With no active network the login is expected to do nothing.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        send.loginLive("{\"memberNo\":\"1001\",\"icon\":\"http://img.example/1001.png\"}");
        assertFalse(TCUserMgr.getInstance().hasUser());

        shadowOf(connectivity()).setActiveNetworkInfo(up);
        // Once back online, the unknown member is registered and logged in, and its icon becomes
        // the avatar.
        send.loginLive("{\"memberNo\":\"1001\",\"icon\":\"http://img.example/1001.png\"}");
        assertTrue(TCUserMgr.getInstance().hasUser());
        assertEquals("http://img.example/1001.png", TCUserMgr.getInstance().getAvatar());
    }

    @Test
    public void getRoomListGivesTheRoomsToThePage() throws Exception {
        // The room name holds an apostrophe and escaped double quotes, to show that they survive
        // the trip into the javascript: URL.
        backend.answers.put("/get_room_list", "{\"rooms\":[{\"roomID\":\"room_1\",\"mixedPlayURL\":\"rtmp://live.example/1\","
                + "\"roomName\":\"Tom's \\\"show\\\"\",\"pushers\":[{\"userName\":\"anchor\"}]}]}");
        start().getRoomList();
        JSONObject room = new JSONArray(pageArgument("setLiveurl")).getJSONObject(0);
        // Each room is expected as an object with the room id as groupId, the mixed play URL, the
        // first pusher's name, livePlay true and the room name as title.
        assertEquals("room_1|rtmp://live.example/1|anchor|true|Tom's \"show\"", room.getString("groupId") + "|" + room.getString("playUrl")
                + "|" + room.getString("nickname") + "|" + room.getBoolean("livePlay") + "|" + room.getString("title"));
    }

    @Test
    public void getVodListGivesTheRecordsToThePage() throws Exception {
        backend.answers.put("/get_vod_list", "{\"list\":[{\"title\":\"Tom's vod\"}]}");
        start().getVodList();
        assertEquals("[{\"title\":\"Tom's vod\"}]", pageArgument("setLiveBackurl"));
        // The VOD request is expected to post JSON with index as the string 0 and count as the
        // number 10.
        assertEquals("{\"index\":\"0\",\"count\":10}", backend.requests.get("/get_vod_list"));
    }

    @Test
    public void openLiveOpensTheLiveModule() throws Exception {
        start().openLive("room_7");
        Intent open = shadowOf(activity).getNextStartedActivity();
        // openLive starts TCSplashActivity with live set to 1 and the given id as memberId.
        assertEquals(TCSplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("live", -1));
        assertEquals("room_7", open.getStringExtra("memberId"));
    }

    @Test
    public void watchLiveAndItsScanAnswerReachesThePageEscaped() throws Exception {
        start().watchLive();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TCSplashActivity.class.getName(), request.getComponent().getClassName());
        // watchLive asks TCSplashActivity for a result with live 0; the result's codedContent is
        // then handed to getvalueFromApp.
        assertEquals(0, request.getIntExtra("live", -1));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("codedContent", "a\"b');x"));
        // In the expected URL the double quote is backslash-escaped inside a double-quoted
        // argument, while the single quote and semicolon stay as they are.
        assertEquals("javascript:getvalueFromApp(\"a\\\"b');x\")", web.getLastLoadedUrl());
    }

    @Test
    public void linksOpenWebActivityOrLoadInPlace() throws Exception {
        start();
        // Reset first, because count is static and another case may have left it set.
        MyApp.count = 0;
        WebViewClient client = web.getWebViewClient();
        // An https link is expected to be taken over and opened in WebActivity, with count set to
        // 2.
        assertTrue(client.shouldOverrideUrlLoading(activity.mWeb, "https://shop.example/portal/page/1"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://shop.example/portal/page/1", open.getStringExtra("webUrl"));
        assertEquals(2, MyApp.count);

        // A local asset link loads in the same web view and starts nothing.
        client.shouldOverrideUrlLoading(activity.mWeb, "file:///android_asset/app/other.html");
        assertEquals("file:///android_asset/app/other.html", web.getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackThenPressTwiceToExit() throws Exception {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two history entries let the first back press return to PAGE.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("file:///android_asset/app/page2.html");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(PAGE, activity.mWeb.getUrl());

        web.pushEntryToHistory("file:///android_asset/app/index.html");
        // On index.html the first back press leaves the page in place and only shows a toast; the
        // next press finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("file:///android_asset/app/index.html", activity.mWeb.getUrl());
        assertEquals("再按一次後退鍵退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkLossReturnLoadErrorAndRefresh() throws Exception {
        start();
        NetworkInfo up = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Losing the network and broadcasting the change is expected to raise the no-network
        // toast.
        waitFor(() -> NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));

        activity.mWeb.loadUrl("about:blank");
        shadowOf(connectivity()).setActiveNetworkInfo(up);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Getting the network back reloads PAGE.
        waitFor(() -> PAGE.equals(web.getLastLoadedUrl()));
        activity.mWeb.loadUrl("about:blank");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A further connected broadcast, with no loss in between, is expected not to reload.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", web.getLastLoadedUrl());

        // Builds a WebResourceRequest from a dynamic proxy: getUrl returns PAGE and every other
        // call returns true, so it reads as a main-frame request.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(PAGE) : true);
        web.getWebViewClient().onReceivedError(activity.mWeb, mainFrame, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // A main-frame load error is expected to hide the web view and show the no-network toast.
        assertEquals(View.GONE, activity.mWeb.getVisibility());
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());

        // The refresh view shows the web view again and reloads PAGE.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, activity.mWeb.getVisibility());
        assertEquals(PAGE, web.getLastLoadedUrl());
    }

    @Test
    public void updateCheckShowsTheDialogOrFails() throws Exception {
        backend.answers.put("/api/wallet/main/checkUpdate",
                "{\"code\":1,\"data\":{\"update_nodes\":\"notes\",\"download_url\":\"http://dl.example/app.apk\"}}");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The update check posts the app version as a form field to the checkUpdate path.
        assertEquals("version=1.2.67", backend.requests.get("/api/wallet/main/checkUpdate"));
        assertEquals("檢測到新版本", shadowOf(dialog).getTitle());
        assertEquals("notes", shadowOf(dialog).getMessage());
        // The positive button is expected to open the download URL with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.example/app.apk", download.getDataString());

        backend.answers.clear();
        // With no answer stored the server returns a 404, which shows the failure toast.
        start();
        waitFor(() -> "檢測更新失敗".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resumeClosesWhenCountIs3() throws Exception {
        // Set before start, so the first onResume already sees 3.
        MyApp.count = 3;
        start();
        assertTrue(activity.isFinishing());
    }
}
