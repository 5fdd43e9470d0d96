/*
 * Follows a photo from the gallery or the camera into the editor, and tests how My Creation lists,
 * views, shares and deletes saved photos. The entry points on SplashActivity, MainActivity and
 * MyCreationActivity first request runtime permissions. answer() acts as the system permission
 * screen: it checks the recorded request, grants permissions on the application and sends the
 * results back. The picture that arrives is then followed into EditingActivity and checked for its
 * fitted size and corner colours. The My Creation tests fill EditorState.saveFolderName by saving
 * through the editor or by writing JPEGs directly. They then check order through
 * ImageRepository.imagePaths and the grid's buttons, with a MediaStore shadow in place for the
 * whole class.
 */
package com.ralviria.photo_editor.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.MainActivity;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.Creation.MyCreationActivity;
import com.ralviria.photo_editor.Splash_Exit.ImageRepository;
import com.ralviria.photo_editor.Splash_Exit.Splash.SplashActivity;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs 2 to 5: a photo from the gallery (Start, MainActivity's button) or the camera tile, with the
 * permissions asked first, reaches the editor fitted to the screen and without its uniform border;
 * My Creation lists the saved photos, views, shares and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotosTest.ShadowMediaScanner.class)
public class PhotosTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * The folder the editor saves into, so files written here show up in My Creation and deletions
     * can be checked on disk.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), EditorState.saveFolderName);

    /**
     * The media scanner the system has and the host lacks: Android scans a camera intent's file
     * target (apps targeting below R); here the file scans to its own Uri.
     */
    @Implements(MediaStore.class)
    public static class ShadowMediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Returning the file's own Uri lets a scan of the camera target lead back to a path
            // the test can read.
            return Uri.fromFile(file);
        }
    }

    /** Answers the permission screen the activity opened, as the system hands the answer back. */
    static void answer(Activity activity, int code, String[] asked, int... results) {
        // A permission request appears as a start-for-result with the request-permissions action;
        // the request code and the exact names, in order, are checked.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.intent.getAction());
        assertEquals(code, screen.requestCode);
        assertArrayEquals(asked, screen.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Granting on the application before the callback means checkSelfPermission agrees with
        // the results array. results must have at least as many entries as asked.
        for (int i = 0; i < asked.length; i++) {
            if (results[i] == GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            }
        }
        // Sent under the framework's request-permissions key so that the activity's
        // onRequestPermissionsResult runs with these names and results.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Each channel within 60 of the expected colour (scaling filters the picture). */
    static void assertColor(int expected, int actual) {
        // Shows the actual colour in hex when the check fails.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /** The quadrants picture inside a 20 px border of the colour. */
    private static Uri framed(int color, String name) throws Exception {
        // The quadrants fill 160x60 at (20,20) of a 200x100 picture, leaving a 20 px border in the
        // given colour on every side.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(color);
        new Canvas(picture).drawBitmap(AppDriver.quadrants(160, 60), 20, 20, null);
        return AppDriver.saveAsPng(picture, name);
    }

    /** The editor shows the quadrants edge to edge at about the size given. */
    private static void assertEditorShowsQuadrants(Activity from, int width, int height) {
        // Brings up the editor that the given activity started.
        EditingActivity editor = AppDriver.startNext(from, EditingActivity.class);
        ImageView image = (ImageView) editor.findViewById(R.id.iv_Original_Image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Allows 2 px of rounding from fitting the picture to the screen.
        assertEquals(width, shown.getWidth(), 2);
        assertEquals(height, shown.getHeight(), 2);
        // Samples 3 px in from opposite corners, past the softened edge pixels, where red and
        // yellow should start right at the edge.
        assertColor(Color.RED, shown.getPixel(3, 3));
        assertColor(Color.YELLOW, shown.getPixel(shown.getWidth() - 4, shown.getHeight() - 4));
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        return started;
    }

    @Test
    public void startAsksForStoragePicksAndEditorShowsThePictureWithoutItsBorder() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        splash.findViewById(R.id.ll_Start).performClick();
        // Start asks with request code 2 for READ alone.
        answer(splash, 2, new String[]{READ}, GRANTED);
        ShadowActivity.IntentForResult pick = nextForResult(splash, Intent.ACTION_PICK);
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(framed(Color.WHITE, "w.png")));
        // 200x100 is fitted to 320x160, and the white border (32 px once fitted) is trimmed.
        assertEditorShowsQuadrants(splash, 256, 96);
    }

    @Test
    public void cameraTileAsksForCameraAndStorageCapturesAndEditorShowsThePicture() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        splash.findViewById(R.id.ll_More).performClick();
        // The camera tile asks with code 4 for WRITE and then CAMERA.
        answer(splash, 4, new String[]{WRITE, CAMERA}, GRANTED, GRANTED);
        ShadowActivity.IntentForResult capture = nextForResult(splash, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is SplashActivity.photoUri; the test writes a JPEG to its path, as a
        // camera app would, before delivering a result with null data.
        assertEquals(SplashActivity.photoUri, output);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            AppDriver.quadrants(200, 100).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(splash).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The captured picture has no border, so it fills the full fitted 320x160.
        assertEditorShowsQuadrants(splash, 320, 160);
    }

    @Test
    public void mainActivityGalleryButtonAsksPicksAndOpensTheEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Gallery).performClick();
        answer(main, 5, new String[]{READ}, GRANTED);
        ShadowActivity.IntentForResult pick = nextForResult(main, Intent.ACTION_PICK);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(framed(Color.BLACK, "b.png")));
        // A black border is trimmed just like a white one, so trimming depends on the border being
        // uniform, not on its colour.
        assertEditorShowsQuadrants(main, 256, 96);
    }

    @Test
    public void deniedCameraIsExplainedOrSentToSettingsAndOnlyTheMissingOneIsAsked() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        PackageManager packages = splash.getPackageManager();
        // With a rationale due, a denial brings up an explanation dialog; its positive button asks
        // again for CAMERA alone because WRITE is already granted.
        shadowOf(packages).setShouldShowRequestPermissionRationale(CAMERA, true);
        splash.findViewById(R.id.ll_More).performClick();
        answer(splash, 4, new String[]{WRITE, CAMERA}, GRANTED, DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no rationale left after a denial, the camera counts as denied for good: a toast is
        // shown and no further request is made.
        shadowOf(packages).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(splash, 4, new String[]{CAMERA}, DENIED);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivityForResult());

        // A later tap asks only for the missing CAMERA, and granting it opens the capture.
        splash.findViewById(R.id.ll_More).performClick();
        answer(splash, 4, new String[]{CAMERA}, GRANTED);
        nextForResult(splash, MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Test
    public void deniedStorageIsAskedAgainOnlyWhileTheSystemStillAsksAndACancelledAskDoesNothing() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        PackageManager packages = splash.getPackageManager();
        shadowOf(packages).setShouldShowRequestPermissionRationale(READ, true);
        splash.findViewById(R.id.ll_Start).performClick();
        answer(splash, 2, new String[]{READ}, DENIED);
        // Denied with "don't ask again" (the system shows no reason any more): each screen stops asking.
        shadowOf(packages).setShouldShowRequestPermissionRationale(READ, false);
        deniedForGood(splash, 2);
        // Picks the share entry on the splash screen, which asks for storage with request code 1.
        SplashTest.choose(splash, R.id.share);
        deniedForGood(splash, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Gallery).performClick();
        deniedForGood(main, 5);
        // My Creation asks with code 5 as soon as it is set up.
        deniedForGood(Robolectric.buildActivity(MyCreationActivity.class).setup().get(), 5);
    }

    /** Denies storage, then hands back an ask the system cancelled (no answers): nothing is asked again. */
    private static void deniedForGood(Activity activity, int code) {
        answer(activity, code, new String[]{READ}, DENIED);
        // Empty arrays are what the system returns when a request is cancelled; the activity must
        // take this as no answer and not ask again.
        activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private static View cell(Activity creation, int position, int id) {
        // getChildAt only counts cells that have been laid out, so callers idle the looper before
        // using it.
        return ((GridView) creation.findViewById(R.id.lstList)).getChildAt(position).findViewById(id);
    }

    private static void tapDialogButton(int which) {
        // Idles afterwards so work the button's handler posts to the main looper has run before
        // the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCreationShowsSavedPhotosNewestFirstViewsSharesAndDeletes() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        // Two saves through Next, landscape then portrait, produce Photo_Editor_1 and
        // Photo_Editor_2.
        AppDriver.pickIntoEditor(splash, AppDriver.quadrants(200, 100)).findViewById(R.id.editing_Next).performClick();
        AppDriver.pickIntoEditor(splash, AppDriver.quadrants(100, 200)).findViewById(R.id.editing_Next).performClick();
        splash.findViewById(R.id.ll_Mycreation).performClick();
        MyCreationActivity creation = AppDriver.startNext(splash, MyCreationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridView) creation.findViewById(R.id.lstList)).getChildCount());
        String newest = new File(folder, "Photo_Editor_2.jpeg").getAbsolutePath();
        // The newest file, number 2, comes first in the list.
        assertEquals(newest, ImageRepository.imagePaths.get(0));

        cell(creation, 0, R.id.imgIcon).performClick();
        ImageView full = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imgDisplay);
        // The icon opens a dialog showing the full picture at the height decoded from the 100x200
        // file.
        assertEquals(BitmapFactory.decodeFile(newest).getHeight(), full.getDrawable().getIntrinsicHeight());

        cell(creation, 0, R.id.imgShare).performClick();
        // Share starts a chooser; the intent it wraps carries the file's Uri and the app name with
        // its store link.
        Intent share = shadowOf(creation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(newest)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConfig.appName + " : " + AppConfig.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 1 holds the older file, Photo_Editor_1.
        cell(creation, 1, R.id.imgDelete).performClick();
        assertEquals("Do you want to delete this photo?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "Photo_Editor_1.jpeg").exists());
        // getCount reads the adapter, so this checks that the data shrank, not only the laid-out
        // cells.
        assertEquals(1, ((GridView) creation.findViewById(R.id.lstList)).getCount());
    }

    private void save(String name) throws Exception {
        // The folder may not exist yet, since no editor save has run in this test.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            AppDriver.quadrants(40, 20).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void theTenthSavedPhotoComesBeforeTheNinth() throws Exception {
        // Eleven files test ordering by number: a plain descending string sort would give 9, 8,
        // ..., 2, 11, 10, 1, but 11, 10, 9, ..., 1 is expected.
        for (int n = 1; n <= 11; n++) {
            save("Photo_Editor_" + n + ".jpeg");
        }
        // Granted in advance so that setup lists the files without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        for (int i = 0; i < 11; i++) {
            assertEquals("Photo_Editor_" + (11 - i) + ".jpeg", new File(ImageRepository.imagePaths.get(i)).getName());
        }
    }

    @Test
    public void myCreationAsksForStorageFirstAndDeletingTheLastPhotoEndsEmpty() throws Exception {
        save("Photo_Editor_1.jpeg");
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity creation = controller.get();
        // Without the permission, My Creation asks first, with code 5.
        answer(creation, 5, new String[]{READ}, GRANTED);
        // Back from the permission screen, the grid is rebuilt.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        cell(creation, 0, R.id.imgDelete).performClick();
        // The negative button keeps the file.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "Photo_Editor_1.jpeg").exists());

        cell(creation, 0, R.id.imgDelete).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "Photo_Editor_1.jpeg").exists());
        // Deleting the last photo shows this toast.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
        // After resuming, the empty state is shown: the placeholder is visible and the grid is
        // gone.
        controller.pause().resume();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, creation.findViewById(R.id.lstList).getVisibility());
    }
}
