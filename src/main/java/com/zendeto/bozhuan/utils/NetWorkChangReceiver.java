/*
 * Turns connectivity-change broadcasts into a connected-or-not callback. Once a monitor is set,
 * each CONNECTIVITY_ACTION broadcast asks ConnectivityManager for the active network. The monitor
 * is then told whether that network exists and is connected.
 */
package com.zendeto.bozhuan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态变化的广播, 告诉监听者是否有网络
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    private NetStatusMonitor statusMonitor;

    public interface NetStatusMonitor {
        void onNetChange(boolean isConnected);
    }

    public void setStatusMonitor(NetStatusMonitor statusMonitor) {
        this.statusMonitor = statusMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive with no monitor set, or that carry another action, are dropped.
        if (statusMonitor != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Having no active network counts as disconnected.
            statusMonitor.onNetChange(info != null && info.isConnected());
        }
    }
}
