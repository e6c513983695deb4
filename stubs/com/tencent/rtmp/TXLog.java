/*
 * Stand-in for the live SDK's log (com.tencent.rtmp, not served): writes to android.util.Log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
