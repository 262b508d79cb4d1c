/*
 * Turns each incoming push message into a system notification. onHandleIntent runs on the
 * IntentService worker thread, one intent at a time. It pulls the message text, an optional
 * numeric notification ID and an optional car token from the extras, and passes them to
 * sendNotification. That method builds a tap intent into MainActivity that carries the car token,
 * then posts the notification under the given ID or a random one.
 */
package com.bellalor.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bellalor.MainActivity;
import com.bellalor.R;

import java.util.Random;

public class GcmMessageHandler extends IntentService {

    public GcmMessageHandler() {
        // The name passed to super names the worker thread that the IntentService creates.
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        gcm.getMessageType(intent);
        String mes = extras.getString("message");
        // Zero means no ID was sent, and sendNotification replaces it with a random one; when
        // present, the extra must be a decimal string such as "42".
        int notifID = 0;
        String car_token = "";
        if(intent.hasExtra("notification_id"))
        	notifID = Integer.parseInt(extras.getString("notification_id"));
        if(intent.hasExtra("token"))
        	car_token = extras.getString("token");
        sendNotification(mes, notifID, car_token);
        // Runs after the notification is posted and releases the wake lock that the wakeful
        // receiver held for this intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String message, int notificationID, String car_token) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_notification", true);
        intent.putExtra("car_token", car_token);
        
        // Random ID in 1000..9998 when the message carries none
        Random r = new Random();
        int rand = r.nextInt(9999 - 1000) + 1000;
        if(notificationID == 0) notificationID = rand;

        // The notification's own request code keeps each one's car apart from the others'
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID /*Request code*/, intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        		.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setGroup("group_notif_bellalor")
                .setContentTitle("Fleet GPS")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Reusing an ID replaces the notification on screen. With FLAG_UPDATE_CURRENT, the
        // matching request code also swaps the tap intent's car token, so two messages with
        // notification_id "7" leave one notification that opens the newer car.
        notificationManager.notify(notificationID /* ID of notification */, notificationBuilder.build());
    }
}
