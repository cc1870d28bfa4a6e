/*
 * Receives GCM broadcasts and passes each intent on to GcmIntentSevice while holding a wake lock,
 * which that service releases through completeWakefulIntent.
 */
package com.lantania.apps.tracker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.d(App.TAG, "GcmBroadcastReceiver");

			ComponentName comp = new ComponentName(context.getPackageName(),
					GcmIntentSevice.class.getName());

			// setComponent retargets the received intent and returns it, so its extras reach the
			// service unchanged.
			startWakefulService(context, (intent.setComponent(comp)));
			setResultCode(Activity.RESULT_OK);
		} catch (Exception e) {
			Log.e(App.TAG, "Error(GcmBroadcastReceiver):" + e.toString());
		}
	}
}
