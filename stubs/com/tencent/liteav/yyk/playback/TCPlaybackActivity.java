/*
 * Stand-in for the live module's playback screen (not served; its native player cannot run here): a plain Activity.
 */
package com.tencent.liteav.yyk.playback;

import android.app.Activity;

public class TCPlaybackActivity extends Activity {
}
