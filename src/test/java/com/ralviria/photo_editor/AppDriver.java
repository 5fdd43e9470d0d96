/*
 * Helper methods that run the app under Robolectric. They start and wire the backend, launch the
 * splash, make a test picture and save it as a file, and deliver that file as a gallery result.
 * They then follow each started activity, feed tool results back, render views to bitmaps and send
 * touch gestures. The methods must be called in the order the app would run them: startNext, or
 * openTool, records the started intent, and returnTo later delivers the result for that same
 * intent. idleUntil drains the main looper while other threads finish their work.
 */
package com.ralviria.photo_editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Splash_Exit.Splash.SplashActivity;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Drives the app as a person does: the launcher, a gallery pick, the editor and its tools.
 */
public final class AppDriver {

    /**
     * The intent from the most recent startNext. returnTo answers that request, so only one tool
     * can be open at a time.
     */
    private static Intent lastStarted;

    private AppDriver() {
    }

    /** Starts the backend stand-in and points the app's service and banner addresses at it. */
    public static BackendStandIn startBackend() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // The app's config fields are set before any activity is built, so the splash and the
        // editor talk to the started backend.
        AppConfig.serviceUrl = backend.serviceUrl();
        AppConfig.bannerBaseUrl = backend.bannerBaseUrl();
        return backend;
    }

    public static SplashActivity launchSplash() {
        // setup() runs the activity through create, start, resume and the first layout, so its
        // views are in place when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A picture of four coloured quadrants (red, green / blue, yellow), with no uniform border. */
    public static Bitmap quadrants(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Integer halves. For a width of 200, columns 0 to 99 are left and 100 to 199 are
                // right, so each quadrant is exactly 100 by 50 for a 200 by 100 picture.
                boolean left = x < width / 2;
                boolean top = y < height / 2;
                picture.setPixel(x, y, top ? (left ? Color.RED : Color.GREEN) : (left ? Color.BLUE : Color.YELLOW));
            }
        }
        return picture;
    }

    /** Writes the picture to a file, as the gallery or the camera would hand it over. */
    public static Uri saveAsPng(Bitmap picture, String name) throws Exception {
        // The file goes in the app's cache directory, and an existing file with the same name is
        // overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, which the app opens through its ContentResolver just as it would a gallery
        // item.
        return Uri.fromFile(file);
    }

    /** Taps Start with storage granted, picks the picture in the gallery and opens the editor. */
    public static EditingActivity pickIntoEditor(SplashActivity splash, Bitmap picture) throws Exception {
        // Storage is granted before the tap, and the test then expects Start to launch a pick
        // request rather than anything else.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        splash.findViewById(R.id.ll_Start).performClick();
        // This takes the next queued request from the splash and fails if nothing was started for
        // a result.
        ShadowActivity.IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertTrue(Intent.ACTION_PICK.equals(pick.intent.getAction()));
        // The result is delivered for the same intent that was started, so it reaches the request
        // that is waiting on it.
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(saveAsPng(picture, "picked.png")));
        // After a result, the splash is expected to have started the editor next.
        return startNext(splash, EditingActivity.class);
    }

    /** Builds the activity that from last started, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // This consumes the next queued started intent, so two calls in a row move on to the
        // following one.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName().equals(expected.getName()));
        // Stored so returnTo can later answer the same request.
        lastStarted = started;
        // The started intent, extras included, builds the new activity, so it sees exactly what
        // the caller sent.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Taps a tool button in the editor and opens that tool. */
    public static <T extends Activity> T openTool(EditingActivity editor, int buttonId, Class<T> tool) {
        // The click starts the tool for a result, and startNext then builds it from that intent.
        editor.findViewById(buttonId).performClick();
        return startNext(editor, tool);
    }

    /** Hands the finished tool's result back to the editor. */
    public static void returnTo(Activity caller, Activity finished) {
        // The tool must already have called finish(), for example through its Next or Back button,
        // before its result is passed on.
        assertTrue(finished.isFinishing());
        // Forwards whatever result code and intent the tool set, including a cancel with no data.
        shadowOf(caller).receiveResult(lastStarted, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** What a view shows, drawn as Next captures it. */
    public static Bitmap render(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** The bitmap that an ImageView of the activity holds. */
    public static Bitmap shown(Activity activity, int imageId) {
        // This works only when the ImageView holds a BitmapDrawable; any other drawable causes a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
    }

    /** A finger drag across a view, in its own coordinates. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        // One down event, ten evenly spaced moves and one up event, all sharing the same down time
        // so they form a single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // A drag from x = 0 to x = 100 gives moves at 10, 20, and so on up to 100, so the last
            // move already reaches the end point.
            float x = fromX + (toX - fromX) * step / 10;
            float y = fromY + (toY - fromY) * step / 10;
            // Event times go up by 10 ms per step, and the up event comes 20 ms after the last
            // move.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event is sent at the end point, which is where views such as PenView add their
        // final segment.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Runs the main looper until done holds, for work that ends on other threads. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline uses wall-clock time because work on other threads runs in real time, not
        // in the looper's paused clock.
        long end = System.currentTimeMillis() + millis;
        // On timeout it returns without failing, so the caller must check the condition
        // afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives background threads time to post results before the looper is drained
            // again.
            Thread.sleep(10);
        }
    }
}
