/*
 * On each location-provider change broadcast, refreshes GPS state in HomeActivity. It also
 * refreshes the one activity that App.currentAct selects: 1, 2 or 3. Any other value refreshes
 * HomeActivity alone, and every exception is only logged.
 */
package com.lantania.apps.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GpsLocationReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
		try{
			if(intent.getAction().matches("android.location.PROVIDERS_CHANGED")){
				HomeActivity.checkGPS();
				if(App.currentAct == 1)
				{
					TargetEntryActivity.checkGPS();
				}
				else if(App.currentAct == 2)
				{
					SalesDetailsActivity.checkGPS();
				}
				else if(App.currentAct == 3)
				{
					SalesDetailsRegActivity.checkGPS();
				}
			}
		}catch(Exception e){
			Log.e(App.TAG, "Error(GpsLocationReceiver):"+e.toString());
		}
		
	}
}
