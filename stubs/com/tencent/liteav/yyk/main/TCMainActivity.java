/*
 * Stand-in for the live module's home screen (not served; its native player cannot run here): a plain Activity.
 */
package com.tencent.liteav.yyk.main;

import android.app.Activity;

public class TCMainActivity extends Activity {
}
