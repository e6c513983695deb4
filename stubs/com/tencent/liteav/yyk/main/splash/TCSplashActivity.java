/*
 * Stand-in for the live module's start screen (not served; its native player cannot run here): a plain Activity.
 */
package com.tencent.liteav.yyk.main.splash;

import android.app.Activity;

public class TCSplashActivity extends Activity {
}
