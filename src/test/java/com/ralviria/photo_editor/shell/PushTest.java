/*
 * Drives the push path end to end under Robolectric: a receive broadcast reaches the manifest's
 * receiver, which queues a start of GCMNotificationIntentService, and the test then runs that
 * service by hand and reads what the shadow NotificationManager holds. The token tests launch the
 * splash, run the RegistrationIntentService it starts, and compare the token in default shared
 * preferences, in the backend's recorded posts and in AppConfig.deviceToken.
 * GCMNotificationIntentService.notificationId and AppConfig.deviceToken are static, so they are
 * set before and after every test to keep results independent of test order.
 */
package com.ralviria.photo_editor.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;
import com.ralviria.photo_editor.gcm_notification.GCMNotificationIntentService;
import com.ralviria.photo_editor.gcm_notification.InstanceIdListenerService;
import com.ralviria.photo_editor.gcm_notification.RegistrationIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendStandIn;

/**
 * Job 10: a push message becomes a notification that opens its link; the device token is made,
 * stored, uploaded once and handed to the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /**
     * Built on the splash tests' store prefix, so the tap intent's data is a store details link
     * for one package.
     */
    private static final String LINK = SplashTest.STORE + "com.example.pushed";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Robolectric shadow of this manager keeps every posted notification by id, which
     * getNotification(id) and size() read back.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The same default preferences that hold device_token and sentTokenToServer, so the tests can
     * seed them and read the results directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a fresh backend, and stopBackend stops it, so recorded token posts never
        // carry over between tests.
        backend = AppDriver.startBackend();
        // The first message of a test is posted under id 1, which the notification test looks up.
        GCMNotificationIntentService.notificationId = 1;
        // A known starting value, so the splash test can tell whether the splash replaced it.
        AppConfig.deviceToken = "DEVICE_ID";
        // LocalBroadcastManager is a process singleton: drop the one that earlier tests' screens
        // (and their application) registered with, as a fresh process has none.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance call build a new manager
        // with no receivers, and the splash launched later registers with that one.
        instance.set(null, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Restores the statics, since later test classes in the same run share them.
        AppConfig.deviceToken = "DEVICE_ID";
        GCMNotificationIntentService.notificationId = 1;
    }

    /**
     * The action and the app-package category match what the manifest's receiver listens for; the
     * four extras make a complete message, and tests remove one to make it incomplete.
     */
    private Intent message(String appName) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("play_link", LINK).putExtra("icon", backend.bannerBaseUrl() + "icon1.png")
                .putExtra("app_name", appName).putExtra("message", "Try it now");
    }

    /** Runs the service the app last started, as the system would. */
    private void runStartedService(Class<? extends android.app.IntentService> type) {
        // getNextStartedService removes the oldest queued start, so each call consumes one start,
        // and the class check fails if the app started some other service first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // create() followed by startCommand hands the saved intent to the service as the system
        // would, with flags 0 and start id 1.
        Robolectric.buildIntentService(type, started).create().startCommand(0, 1);
    }

    /** Broadcasts the message to the manifest's receiver, which starts the notification service. */
    private void deliver(Intent message) {
        app.sendBroadcast(message);
        // Idling runs the receiver's onReceive, which queues the service start that
        // runStartedService then reads.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(GCMNotificationIntentService.class);
    }

    @Test
    public void pushMessageShowsANotificationThatOpensItsLink() throws Exception {
        deliver(message("Pushed App"));
        // Polls for up to 10000 ms, since the notification may be posted only after its icon has
        // been fetched from the backend.
        AppDriver.idleUntil(() -> shadowOf(notifications).getNotification(1) != null, 10000);
        Notification shown = shadowOf(notifications).getNotification(1);
        // getSavedIntent recovers the intent wrapped in the PendingIntent, which is what a tap on
        // the notification would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(LINK, tap.getDataString());

        // contentView is a RemoteViews; applying it with a throwaway FrameLayout as parent
        // inflates real views whose title, text and icon can be read.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("Pushed App", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("Try it now", ((TextView) content.findViewById(R.id.text)).getText().toString());
        // The icon fetched from the backend: icon1.png is a red disc.
        ImageView icon = (ImageView) content.findViewById(R.id.imagenotileft);
        PhotosTest.assertColor(0xFFE53935, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(32, 32));
    }

    @Test
    public void notificationIdsCycleUpToTwentyAndIncompleteMessagesShowNothing() throws Exception {
        // Starting at 20 tests the wrap: the message posts under id 20, and the next message is
        // expected under id 1, not 21.
        GCMNotificationIntentService.notificationId = 20;
        deliver(message("Twentieth"));
        AppDriver.idleUntil(() -> shadowOf(notifications).getNotification(20) != null, 10000);
        deliver(message("First again"));
        AppDriver.idleUntil(() -> shadowOf(notifications).getNotification(1) != null, 10000);
        // Wrapping back to 1 does not cancel the notification already under id 20.
        assertNotNull(shadowOf(notifications).getNotification(20));
        assertNotNull(shadowOf(notifications).getNotification(1));

        Intent noLink = message("No link");
        noLink.removeExtra("play_link");
        deliver(noLink);
        // A condition that never holds just runs the loopers for 1000 ms, giving the service time
        // to post anything it would.
        AppDriver.idleUntil(() -> false, 1000);
        // Still only ids 20 and 1, and nothing under 2, the id that would follow the wrap, so the
        // incomplete message posted nothing.
        assertEquals(2, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void tokenRegistrationStoresTheTokenUploadsItOnceAndHandsItToTheSplash() throws Exception {
        // Launching the splash is what queues the RegistrationIntentService start that the next
        // line runs.
        AppDriver.launchSplash();
        runStartedService(RegistrationIntentService.class);
        AppDriver.idleUntil(() -> backend.tokenPosts().size() == 1, 10000);
        String token = prefs.getString("device_token", null);
        assertNotNull(token);
        Map<String, String> post = backend.tokenPosts().get(0);
        // The upload carries the app_id and device_token fields, and the token must match the one
        // stored in preferences.
        assertEquals(AppConfig.appId, post.get("app_id"));
        assertEquals(token, post.get("device_token"));
        assertEquals(token, AppConfig.deviceToken);

        // A token refresh fetches the token in place of the stored one and uploads it again.
        prefs.edit().putString("device_token", "stale-token").commit();
        // onTokenRefresh is called directly on a built service; it queues another registration
        // start, which the next line runs.
        Robolectric.buildService(InstanceIdListenerService.class).create().get().onTokenRefresh();
        runStartedService(RegistrationIntentService.class);
        AppDriver.idleUntil(() -> backend.tokenPosts().size() == 2, 10000);
        // The fetched token overwrites the stale stored value and equals the first one, since the
        // same token is fetched again.
        assertEquals(token, prefs.getString("device_token", null));
        assertEquals(token, backend.tokenPosts().get(1).get("device_token"));
        assertEquals(token, AppConfig.deviceToken);
    }

    @Test
    public void theSplashTakesTheStoredTokenOnlyOnceItWasSent() throws Exception {
        AppDriver.launchSplash();
        prefs.edit().putString("device_token", "stored-token").putBoolean("sentTokenToServer", false).commit();
        // Sent through the local manager reset in startBackend, which is the one the splash
        // registered with at launch.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        shadowOf(Looper.getMainLooper()).idle();
        // While sentTokenToServer is false, the splash leaves the configured token alone.
        assertEquals("DEVICE_ID", AppConfig.deviceToken);

        prefs.edit().putBoolean("sentTokenToServer", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stored-token", AppConfig.deviceToken);
    }
}
