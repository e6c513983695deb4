/*
 * Checks WebActivity started with an intent that carries webUrl. It should load that URL and show
 * the title reported to its chrome client. It should finish on the back button, on the back key,
 * or on a resume that finds MyApp.count at 3. open resets the shared count first, because it is
 * static and survives between cases.
 */
package com.zendeto.bozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zendeto.bozhuan.constant.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "https://shop.example/portal/page/1";

    private ActivityController<WebActivity> open() {
        MyApp.count = 0;
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("webUrl", URL)).setup();
    }

    @Test
    public void showsThePageAndItsTitle() {
        WebActivity activity = open().get();
        assertEquals(URL, shadowOf(activity.mWeb).getLastLoadedUrl());
        shadowOf(activity.mWeb).getWebChromeClient().onReceivedTitle(activity.mWeb, "Shop");
        assertEquals("Shop", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backButtonBackKeyAndCount3CloseIt() {
        WebActivity byButton = open().get();
        byButton.findViewById(R.id.capture_imageview_back).performClick();
        assertTrue(byButton.isFinishing());
        // Leaving by the back button sets count to 2, as does the back key below.
        assertEquals(2, MyApp.count);

        WebActivity byKey = open().get();
        byKey.onBackPressed();
        assertTrue(byKey.isFinishing());
        assertEquals(2, MyApp.count);

        // Pausing first leaves a fresh resume to run after count is set to 3.
        ActivityController<WebActivity> resumed = open().pause();
        MyApp.count = 3;
        resumed.resume();
        assertTrue(resumed.get().isFinishing());
    }
}
