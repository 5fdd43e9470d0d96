/*
 * Turns push messages into custom notifications. GcmBroadcastReceiver starts this service with a
 * wake lock. onHandleIntent runs on a worker thread, shows a notification when the extras carry
 * play_link, icon and app_name, and then releases the wake lock. showNotification downloads the
 * icon synchronously, builds a RemoteViews layout that opens play_link when tapped, and posts it
 * under a rotating id, so up to twenty notifications can be visible at once.
 */
package com.ralviria.photo_editor.gcm_notification;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralviria.photo_editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMNotificationIntentService extends IntentService {

    /**
     * Static, so the counter carries over between messages while the process lives; it runs from 1
     * to 20 and then wraps.
     */
    public static int notificationId = 1;
    public static int pendingRequestCode = 111222;
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    private void showNotification(Context context, Bundle extras) {
        Log.i("vv", "handleMessage:  DEVICE_ID" + extras);

        // All three keys must be present or the message is dropped without a notification. The
        // message key is optional; when it is absent the text line gets null.
        if (extras.getString("play_link") != null && extras.getString("icon") != null && extras.getString("app_name") != null) {
            RemoteViews remoteView = new RemoteViews(getPackageName(),
					R.layout.notification_layout);
            try {


                Log.v("TAG_IMAGE", "" + extras.getString("message"));
                Log.v("TAG_IMAGE", "" + extras.getString("icon"));
                Log.v("TAG_IMAGE", "" + extras.getString("play_link"));
                Log.v("TAG_IMAGE", "" + extras.getString("app_name"));
                String appIcon = extras.getString("icon");
                String appName = extras.getString("app_name");
                String appDetail = extras.getString("message");
                // downloadBitmap blocks on the network, which is possible because onHandleIntent
                // runs off the main thread.
                remoteView.setImageViewBitmap(R.id.imagenotileft,
                        downloadBitmap(appIcon));
                remoteView.setImageViewResource(R.id.imagenotiright,
                        R.mipmap.download);

                remoteView.setTextViewText(R.id.title, appName);
                remoteView.setTextViewText(R.id.text, appDetail);


                String playLink = extras.getString("play_link");
                Intent intentRedirect = new Intent(Intent.ACTION_VIEW);
				intentRedirect.setData(Uri.parse(playLink));
				// PendingIntents compare their intents' data, so different play links get separate
				// PendingIntents. A repeated link reuses the existing one, and FLAG_UPDATE_CURRENT
				// refreshes it.
				PendingIntent pendingIntent = PendingIntent
						.getActivity(this, 0, intentRedirect,
								PendingIntent.FLAG_UPDATE_CURRENT);
                // The vibration pattern alternates pause and buzz: wait 100 ms, vibrate 250 ms,
                // pause 100 ms, vibrate 250 ms.
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.notification_icon)

                                .setContentTitle(appName)
                                .setAutoCancel(true).setSound(soundUri)
                                .setVibrate(new long[]{100, 250, 100, 250})
                                .setContentIntent(pendingIntent)
                                .setContent(remoteView);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Log.e("random", " " + notificationId);
                // Posting under an id that is already shown replaces that notification, so the
                // 21st message replaces the first one still on screen.
                notificationManager.notify(notificationId, builder.build());
                // Cycle through notification ids 1..20
                if (notificationId != 20) {
                    // Example: after posting with id 19 the counter becomes 20; after posting with
                    // 20 it resets to 1.
                    notificationId++;
                } else {
                    notificationId = 1;
                }
            } catch (Throwable e) {
                // Catching Throwable keeps one bad message from crashing the service, and
                // onHandleIntent still goes on to release the wake lock.
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the connection or read fails with an IOException; BitmapFactory also
     * returns null when the bytes are not a decodable image.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bmp = null;
        try {
            final URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (final IOException e) {
            Log.i("vv", "getBitmapFromURL: " + e);
            e.printStackTrace();
            bmp = null;
        }
        return bmp;
    }


    @Override
    @SuppressLint("LongLogTag")
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();


        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        gcm.getMessageType(intent);

        // Empty extras produce no notification, but the wake lock below is still released.
        if (!extras.isEmpty()) {
            showNotification(getApplicationContext(), extras);
            Log.i("GCMIntentService", "Received: " + extras.toString());
        }
        // Releases the wake lock that GcmBroadcastReceiver took through startWakefulService. It
        // must run after the work is done, or the device is held awake.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
