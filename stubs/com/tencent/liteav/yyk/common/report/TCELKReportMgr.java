/*
 * Stand-in for the live module's event report (not served): writes the event to the log.
 */
package com.tencent.liteav.yyk.common.report;

import android.util.Log;

import com.tencent.liteav.yyk.common.net.TCHTTPMgr;

public class TCELKReportMgr {
    private static final TCELKReportMgr instance = new TCELKReportMgr();

    public static TCELKReportMgr getInstance() {
        return instance;
    }

    public void reportELK(String action, String userName, long code, String errorMsg, TCHTTPMgr.Callback callback) {
        Log.i("TCELKReportMgr", action + " " + userName + " " + code + " " + errorMsg);
    }
}
