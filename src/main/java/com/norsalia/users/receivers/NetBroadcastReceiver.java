/*
 * Maps each connectivity broadcast to a state code and forwards it to whatever NetEvent
 * TempActivity.event currently holds. Other actions, or no listener, are ignored.
 */
package com.norsalia.users.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsalia.users.base.TempActivity;

/** Tells the latest screen (TempActivity.event) the network state: -1 none, 0 mobile, 1 wifi. */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetEvent {
        void onNetChange(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || TempActivity.event == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not connected, gives -1. A connected wifi network gives 1, and
        // any other connected type gives 0.
        int state = info == null || !info.isConnected() ? -1 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        TempActivity.event.onNetChange(state);
    }
}
