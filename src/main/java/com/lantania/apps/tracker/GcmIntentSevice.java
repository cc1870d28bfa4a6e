/*
 * Handles GCM pushes on a worker thread. When an intent has extras and its type is a regular
 * message, the trimmed "message" text becomes a notification that opens LoginActivity. A broadcast
 * then tells the rest of the app that a notification arrived. The wake lock taken by the receiver
 * that started this service is released at the end of onHandleIntent for every intent.
 */
package com.lantania.apps.tracker;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lantania.apps.tracker.data.AppConstants;

public class GcmIntentSevice extends IntentService {

	public static String BROADCAST_ACTION = AppConstants.BROADCAST_ACTION;
	public GcmIntentSevice() {
		super("GcmIntentService");
	}



	@Override
	protected void onHandleIntent(Intent intent) {


				Bundle extras = intent.getExtras();
		        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		        String msg = intent.getStringExtra("message");
		        // The getMessageType() intent parameter must be the intent received
		        // in the BroadcastReceiver.
		        String messageType = gcm.getMessageType(intent);
		        	
		            // Intents without extras skip all handling but still release the wake lock
		            // below.
		            if (!extras.isEmpty()) { 
		                /*
		                 * Filter messages based on message type; only regular
		                 * messages produce a notification.
		                 **/
		                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
		        
		                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
		        
		                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
		        
		        			Log.d(App.TAG,"GCM  messaGE:--" + msg );
		        			// A regular message without a "message" extra produces no
		        			// notification.
		        			if(msg != null)
		        				generateNotification(msg.trim());

		             
		                }
		            }
		            WakefulBroadcastReceiver.completeWakefulIntent(intent);
		        }
	 
	 
	 
	private void generateNotification(String message) {
 

		String title = getString(R.string.app_name);


		 // Keeps the low 32 bits of the clock and takes their absolute value, so the number
		 // differs per call. It serves as both the PendingIntent request code and an extra, which
		 // gives each notification its own PendingIntent.
		 int requestID = Math.abs((int) System.currentTimeMillis());
		 Intent notificationIntent = new Intent(this, LoginActivity.class);
		 // If LoginActivity is already running, these flags deliver the intent to it and clear
		 // activities above it, instead of creating another instance.
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 notificationIntent.putExtra("GCM", message);
		 notificationIntent.putExtra(AppConstants.reqId, requestID);
	     // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent before the new one is
	     // created.
	     PendingIntent intent = PendingIntent.getActivity(this, requestID,
	             notificationIntent,
	             PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
 
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());
		Notification notification = builder.setContentIntent(intent)
				.setSmallIcon(R.drawable.ic_launcher).setWhen(0)
				.setAutoCancel(true).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message).build();
 
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses id 0, so a new message replaces the previous one instead of
		// stacking.
		notificationManager.notify(0, notification);
		
		 
		 
	 

		             // Sent after notifying, with ClickedMenu set to "notification", to receivers
		             // registered for AppConstants.BROADCAST_ACTION.
		             Intent broadcastIntent = new Intent();
		             broadcastIntent.setAction(BROADCAST_ACTION);
		             broadcastIntent.putExtra("ClickedMenu","notification");
		             getBaseContext().sendBroadcast(broadcastIntent);
		 		 		            
}
	
	
}
