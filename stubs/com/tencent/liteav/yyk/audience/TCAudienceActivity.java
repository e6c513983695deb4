/*
 * Stand-in for the live module's player screen (not served; its native player cannot run here): a plain Activity.
 */
package com.tencent.liteav.yyk.audience;

import android.app.Activity;

public class TCAudienceActivity extends Activity {
}
