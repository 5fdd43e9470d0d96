/*
 * Drives the editor's Next button through the whole save-and-share path, under Robolectric with
 * native graphics. The shown bitmap is written as a numbered JPEG under external storage,
 * announced to the media scanner, previewed on the share screen and handed to sharing apps; the
 * share screen's rate prompt is tested after that. Most tests open the editor with
 * EditorTest.openEditor and tap Next through tapNext. They then check the file on disk,
 * EditorState.savedImagePath and the broadcasts and started activities recorded by Robolectric's
 * shadows. The rate-prompt tests build ShareActivity directly and change the "SetRateUs"
 * preference between steps, so each step depends on the state the step before it left.
 */
package com.ralviria.photo_editor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.Editor.Views.PrefsHelper;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.BackendStandIn;

/** Jobs 13 and 14: Next saves the picture and opens the share screen; sharing; the rate prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    /**
     * Every activity the tests start shares this application, so its shadow records all broadcasts
     * and preference writes made during one test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    // The splash screen stays resumed under the editor and loads its home content on connectivity changes.
    @Before
    public void startBackend() throws Exception {
        // Started again for every test, so no test sees requests left over from another;
        // stopBackend stops it after each test.
        backend = AppDriver.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Expected path of the n-th saved picture. Numbering starts at 1 on a fresh install and
     * continues from the "fileCount" preference, which is why a stored count of 4 leads to
     * saved(5).
     */
    private static File saved(int n) {
        return new File(Environment.getExternalStorageDirectory(), "Photo_Editor/Photo_Editor_" + n + ".jpeg");
    }

    /**
     * Next runs on the editor; AppDriver.startNext then brings up the activity the editor started,
     * as a ShareActivity, so the returned screen is the one the save opened.
     */
    private ShareActivity tapNext(EditingActivity editor) {
        editor.findViewById(R.id.editing_Next).performClick();
        return AppDriver.startNext(editor, ShareActivity.class);
    }

    /** Hands the editor a tool's result, as a tool's Next does. */
    private static void toolResult(EditingActivity editor, Bitmap result) {
        // Opening the crop tool records a start-for-result on the editor; its intent is read back
        // here so the result can be delivered against that same request.
        editor.findViewById(R.id.ll_Crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The tool's output reaches the editor through this static field, not through the result
        // Intent, so it must be set before the result arrives; the result data is null.
        EditingActivity.currentBitmap = result;
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /**
     * Looks at every broadcast sent during the test, not only the latest, so scans from earlier
     * saves also count. When scanned is false, no scanner broadcast may name this file's Uri.
     */
    private void assertScanned(File file, boolean scanned) {
        boolean found = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            found |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                    && Uri.fromFile(file).equals(sent.getData());
        }
        assertEquals(scanned, found);
    }

    /**
     * JPEG compression and preview scaling shift colours, so each channel may differ by up to 23
     * and alpha is ignored; for example, expected red (255,0,0) accepts (240,10,5).
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /**
     * Idling the main looper runs the receivers registered for the broadcast; work posted with a
     * delay still waits until looper time is advanced.
     */
    private void connectivityChanges() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextSavesTheShownPictureAndOpensTheShareScreen() throws Exception {
        EditingActivity editor = EditorTest.openEditor();
        ShareActivity share = tapNext(editor);

        File file = saved(1);
        assertEquals(file.getAbsolutePath(), EditorState.savedImagePath);
        // The points (80,40) and (240,120) are the centres of the top-left and bottom-right
        // quadrants of a 320x160 picture, where red and yellow are expected.
        Bitmap jpeg = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(320, jpeg.getWidth());
        assertEquals(160, jpeg.getHeight());
        assertNear(Color.RED, jpeg.getPixel(80, 40));
        assertNear(Color.YELLOW, jpeg.getPixel(240, 120));
        assertScanned(file, true);
        ImageView preview = share.findViewById(R.id.iv_Show_Image);
        // The preview image loads asynchronously, so wait up to 5000 ms for a drawable, then idle
        // once more so layout finishes before rendering.
        AppDriver.idleUntil(() -> preview.getDrawable() != null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = AppDriver.render(preview);
        // Sampling 20 px above and below the vertical middle keeps both points inside the red and
        // yellow quadrants even if the preview leaves bands around the picture.
        assertNear(Color.RED, screen.getPixel(preview.getWidth() / 4, preview.getHeight() / 2 - 20));
        assertNear(Color.YELLOW, screen.getPixel(preview.getWidth() * 3 / 4, preview.getHeight() / 2 + 20));

        // Home on the share screen leads back to the editor, which is expected to finish with
        // RESULT_OK.
        share.findViewById(R.id.iv_Home).performClick();
        AppDriver.returnTo(editor, share);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void savingTrimsTransparentEdgesAndCountsAcrossLaunches() throws Exception {
        // A stored count of 4 makes the next save number 5, which shows the counter is read from
        // preferences and not restarted at 1.
        PrefsHelper.putInt(app, "fileCount", 4);
        EditingActivity editor = EditorTest.openEditor();
        // A result with a transparent margin and one barely visible pixel at the right edge.
        Bitmap framed = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        framed.eraseColor(Color.TRANSPARENT);
        // The 200x100 quadrants drawn at (40,30) cover x 40..239 and y 30..129, leaving a
        // transparent margin on every side.
        new Canvas(framed).drawBitmap(AppDriver.quadrants(200, 100), 40, 30, null);
        framed.setPixel(299, 80, Color.argb(1, 0, 0, 0));
        toolResult(editor, framed);
        tapNext(editor);
        Bitmap jpeg = BitmapFactory.decodeFile(saved(5).getAbsolutePath());
        // The alpha-1 pixel counts as visible, so the trimmed width runs from x 40 to 299, giving
        // 260. The height stays 100 because that pixel's y of 80 already lies within 30..129.
        assertEquals(260, jpeg.getWidth());
        assertEquals(100, jpeg.getHeight());
        // Point (50,25) of the trimmed picture is (90,55) in the framed bitmap, which is quadrant
        // pixel (50,25), inside the red top-left quarter.
        assertNear(Color.RED, jpeg.getPixel(50, 25));

        // Nothing visible: the save fails and nothing is scanned, yet the share screen opens.
        editor = EditorTest.openEditor();
        // A newly created ARGB_8888 bitmap is entirely transparent, so trimming leaves nothing to
        // write.
        Bitmap blank = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        toolResult(editor, blank);
        tapNext(editor);
        // The counter still moves on to 6 and the path is still recorded even though the file is
        // never written.
        assertEquals(saved(6).getAbsolutePath(), EditorState.savedImagePath);
        assertScanned(saved(6), false);
    }

    @Test
    public void shareScreenSendsTheSavedPictureToEachApp() throws Exception {
        EditingActivity editor = EditorTest.openEditor();
        ShareActivity share = tapNext(editor);
        Uri stream = Uri.fromFile(saved(1));
        // Drops whatever was started when the screen opened, so getNextStartedActivity below sees
        // only what each button starts.
        shadowOf(share).clearNextStartedActivities();
        // With activity checking on, an intent that no registered activity resolves cannot be
        // started, so on its first tap each button finds its app missing.
        shadowOf(app).checkActivities(true);
        int[] buttons = {R.id.iv_facebook, R.id.iv_whatsapp, R.id.iv_instagram};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        String[] names = {"Facebook", "WhatsApp", "Instagram"};
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            // The toast is built from the app's display name, and no activity may be started.
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());

            ComponentName receiver = new ComponentName(apps[i], apps[i] + ".Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(stream, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Sharing must not consume or empty the saved file.
        assertTrue(saved(1).length() > 0);

        // The system's chooser always resolves.
        shadowOf(app).checkActivities(false);
        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped intent names no package, so any app may take it, yet it carries the same
        // stream as the direct shares.
        assertNull(any.getPackage());
        assertEquals(stream, any.getParcelableExtra(Intent.EXTRA_STREAM));

        // The system Back key is ignored; the Back button closes the screen, and the editor with it.
        share.onBackPressed();
        // The screen overrides the Back key without finishing itself.
        assertFalse(share.isFinishing());
        share.findViewById(R.id.iv_Back_Save).performClick();
        AppDriver.returnTo(editor, share);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nextStillSharesAfterTheEditorLoadsItsInterstitial() throws Exception {
        EditingActivity editor = EditorTest.openEditor();
        // The broadcast lets the editor load its interstitial before Next is tapped; the save must
        // still complete and write a file.
        connectivityChanges();
        tapNext(editor);
        assertTrue(saved(1).length() > 0);
    }

    /** The rate prompt: not at once after a connectivity change, then shown a second later. */
    private Dialog ratePrompt() {
        // Remembers the latest dialog so the checks below can tell whether a new dialog has
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        connectivityChanges();
        assertSame(before, ShadowDialog.getLatestDialog());
        // Nothing shows during the broadcast itself; advancing looper time by one second runs the
        // delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotSame(before, prompt);
        assertTrue(prompt.isShowing());
        // The rating bar is what marks this dialog as the rate prompt.
        assertNotNull(prompt.findViewById(R.id.ratingBar));
        return prompt;
    }

    private boolean rated() {
        // A missing preference reads as false; true means the user has already answered, and no
        // prompt should follow.
        return PrefsHelper.getBoolean(app, "SetRateUs", false);
    }

    @Test
    public void sharingScreenAsksForARatingASecondAfterConnecting() throws Exception {
        tapNext(EditorTest.openEditor());
        Dialog prompt = ratePrompt();
        // All five stars fit on the screen, so the stars shown are the stars given.
        View stars = prompt.findViewById(R.id.ratingBar);
        // Idle so the dialog's layout pass gives the bar its width.
        shadowOf(Looper.getMainLooper()).idle();
        int width = stars.getWidth();
        // Measured with no limit, the bar reports the width it needs for all its stars; equal
        // widths mean layout did not clip it.
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(stars.getMeasuredWidth(), width);
        // Ask me later closes the prompt without setting the flag.
        prompt.findViewById(R.id.askmelater).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(rated());
    }

    /** A share screen's rate prompt, rated with the given stars and submitted. */
    private Dialog submitRating(float stars) {
        Dialog prompt = ratePrompt();
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(stars);
        prompt.findViewById(R.id.confirm).performClick();
        assertFalse(prompt.isShowing());
        // After confirming, this is the feedback dialog if one was shown; otherwise it is the
        // prompt itself, which is why the check at 3.5 stars finds no emailYes in it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptAnswers() {
        // Set directly because this screen is built without passing through the editor, and it
        // reads the saved image path.
        EditorState.savedImagePath = saved(1).getAbsolutePath();
        // The chooser and store intents below are read from this first screen's shadow even though
        // later screens start them.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // No, sorry also counts as answered and sets the flag.
        ratePrompt().findViewById(R.id.nosorry).performClick();
        assertTrue(rated());

        // Three stars or fewer ask for feedback by mail instead; each prompt needs a new share screen.
        PrefsHelper.putBoolean(app, "SetRateUs", false);
        Robolectric.buildActivity(ShareActivity.class).setup();
        Dialog feedback = submitRating(3f);
        // Declining mail closes the feedback dialog and leaves the flag false, so the user may be
        // asked again.
        feedback.findViewById(R.id.emailNo).performClick();
        assertFalse(feedback.isShowing());
        assertFalse(rated());
        Robolectric.buildActivity(ShareActivity.class).setup();
        feedback = submitRating(3f);
        // Accepting mail sets the flag and opens a chooser around a mail intent of type
        // message/rfc822.
        feedback.findViewById(R.id.emailYes).performClick();
        assertTrue(rated());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // More than three stars go to the store, with no feedback dialog.
        PrefsHelper.putBoolean(app, "SetRateUs", false);
        Robolectric.buildActivity(ShareActivity.class).setup();
        // At 3.5 stars the latest dialog is still the prompt, which has no emailYes button.
        assertNull(submitRating(3.5f).findViewById(R.id.emailYes));
        assertTrue(rated());
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the application's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void noRatePromptOnceRatedOfflineOrAlreadyAsked() {
        EditorState.savedImagePath = saved(1).getAbsolutePath();
        // The screen is set up before the flag is set; with the flag true, no dialog appears even
        // after two seconds.
        Robolectric.buildActivity(ShareActivity.class).setup();
        PrefsHelper.putBoolean(app, "SetRateUs", true);
        connectivityChanges();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());

        PrefsHelper.putBoolean(app, "SetRateUs", false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline: with the flag false, the prompt is still held back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connectivityChanges();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());

        // Once online again the prompt shows; after Ask me later, a further change on the same
        // screen opens no new dialog, so one screen asks at most once.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Dialog prompt = ratePrompt();
        prompt.findViewById(R.id.askmelater).performClick();
        connectivityChanges();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }
}
