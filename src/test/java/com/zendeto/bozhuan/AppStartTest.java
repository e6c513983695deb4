/*
 * Walks through app start under Robolectric. It builds SplashActivity, takes the intent that
 * activity starts and builds MainActivity from it. It then inspects the web view's last loaded
 * URL, the asset page and the object registered as the Send JavaScript interface. Next it pumps
 * the main looper for up to five seconds so the background update check can show a toast or a
 * dialog, and prints what it found. Finally it asserts the hand-over, the page and the bridge
 * type.
 */
package com.zendeto.bozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The app's start (README): the launcher hands over to MainActivity, which loads web.html with the bridge Send. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashStartsMainActivityWithThePageAndTheBridge() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowWebView web = shadowOf(main.mWeb);
        // Opening the asset shows that the page ships with the app; the test only checks that the
        // count is above zero.
        int pageBytes = main.getAssets().open("app/web.html").available();
        Object bridge = web.getJavascriptInterface("Send");

        System.out.println("splash hands over to: " + next.getComponent().getClassName());
        System.out.println("screen: " + main.getClass().getSimpleName() + " showing " + web.getLastLoadedUrl() + " (" + pageBytes + " bytes)");
        System.out.println("bridge Send: " + bridge.getClass().getName());
        // the update check answers in the background: show what it brought, if anything, within a few seconds
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            // Idling delivers callbacks the request thread posted to the main looper; the short
            // sleep gives that thread time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("update check: " + (dialog != null ? shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage()
                : ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : "no answer yet"));

        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/app/web.html", web.getLastLoadedUrl());
        assertTrue(pageBytes > 0);
        assertTrue(bridge instanceof MainActivity.JsonAndroid);
    }
}
