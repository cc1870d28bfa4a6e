/*
 * Receives broadcasts and reads the incoming intent's action without using it, doing nothing else.
 */
package com.lantania.apps.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
