/*
 * Drives the Color splash tool through the editor: each test picks a picture, opens the tool and
 * sends touches to its frame, then reads the frame's rendering or the editor's picture. The point
 * where the finger lifts chooses the colour kept. While the finger is down, a preview follows it
 * and its swatch shows the colour under it. open must run first, since it sets the editor, splash
 * and frame fields that the other steps and the touch helper use.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.ColorSplashActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Color splash from the editor: the picture shows in grey, and the colour under the lifted finger comes back
 * wherever the picture is within the tolerance of it. Touches go to the frame, as a finger's would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSplashTest {

    private EditingActivity editor;
    private ColorSplashActivity splash;
    private View frame;

    /**
     * Each test calls this once with its own picture, so either the plain quadrants or a modified
     * copy can be used.
     */
    private void open(Bitmap picture) throws Exception {
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), picture);
        splash = AppDriver.openTool(editor, R.id.ll_Splash, ColorSplashActivity.class);
        frame = splash.findViewById(R.id.colorSplash_fl_Main);
    }

    @Test
    public void touchingRedKeepsRedAndNextHandsTheResultToTheEditor() throws Exception {
        open(AppDriver.quadrants(200, 100));
        // Before any touch the whole picture is shown grey.
        assertGrey(AppDriver.render(frame).getPixel(40, 40));
        // A drag that starts and ends at the same point acts as a tap on the red quarter.
        AppDriver.drag(frame, 40, 40, 40, 40);
        splash.findViewById(R.id.colorSplash_Next).performClick();
        AppDriver.returnTo(editor, splash);

        Bitmap result = EditingActivity.currentBitmap;
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        // Red is kept exactly, while the green, blue and yellow quarters all come back grey.
        assertEquals(Color.RED, result.getPixel(40, 40));
        assertGrey(result.getPixel(280, 40));
        assertGrey(result.getPixel(40, 120));
        assertGrey(result.getPixel(280, 120));
    }

    @Test
    public void previewFollowsTheFingerAndTheLiftPointPicksThenBack() throws Exception {
        open(AppDriver.quadrants(200, 100));
        Bitmap picture = EditingActivity.currentBitmap;
        View preview = splash.findViewById(R.id.frmColor);
        ImageView swatch = (ImageView) splash.findViewById(R.id.iv_Touched_Color);
        // All three events share this down time so they form one gesture.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 40, 130);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview sits 60 left of and 120 above the finger: a touch at (40, 130) puts it at
        // (-20, 10), and moving to x = 280 puts it at 220.
        assertEquals(-20f, preview.getX(), 0);
        assertEquals(10f, preview.getY(), 0);
        // The swatch is tinted with the colour under the finger: blue in the bottom-left quarter,
        // then yellow in the bottom-right.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP), swatch.getColorFilter());
        touch(down, MotionEvent.ACTION_MOVE, 280, 130);
        assertEquals(220f, preview.getX(), 0);
        assertEquals(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP), swatch.getColorFilter());
        // Lifting hides the preview and picks the colour at the lift point, so yellow is kept and
        // blue stays grey.
        touch(down, MotionEvent.ACTION_UP, 280, 130);
        assertEquals(View.GONE, preview.getVisibility());
        Bitmap shown = AppDriver.render(frame);
        assertEquals(Color.YELLOW, shown.getPixel(280, 130));
        assertGrey(shown.getPixel(40, 130));

        // A finger lifted off the picture picks nothing: the last result stays.
        AppDriver.drag(frame, 40, 40, 40, 400);
        assertEquals(Color.YELLOW, AppDriver.render(frame).getPixel(280, 130));
        assertGrey(AppDriver.render(frame).getPixel(40, 40));

        splash.findViewById(R.id.colorSplash_Back).performClick();
        AppDriver.returnTo(editor, splash);
        // Back leaves the same picture object in the editor.
        assertSame(picture, EditingActivity.currentBitmap);
    }

    @Test
    public void toleranceBarRecomputesWhenItsDragEnds() throws Exception {
        // Red beside a darker red, 75 apart: within the starting tolerance of 100, not within 0.
        Bitmap reds = AppDriver.quadrants(200, 100);
        // Fills the top-right quarter of the 200x100 source, x 100 to 199 and y 0 to 49, which
        // covers (280, 40) once the picture is scaled to 320x160.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 50; y++) {
                reds.setPixel(x, y, Color.rgb(180, 0, 0));
            }
        }
        open(reds);
        // Read from the scaled picture rather than assumed to be exactly (180, 0, 0).
        int darkRed = EditingActivity.currentBitmap.getPixel(280, 40);
        AppDriver.drag(frame, 40, 40, 40, 40);
        // With the starting tolerance, picking red also keeps dark red in colour.
        assertEquals(darkRed, AppDriver.render(frame).getPixel(280, 40));

        SeekBar tolerance = (SeekBar) splash.findViewById(R.id.seek_Tollerance);
        // At progress 0 the result must be recomputed with the red last picked, so only exact red
        // keeps its colour and dark red turns grey.
        BlurTest.slide(tolerance, 0);
        assertEquals(0, tolerance.getProgress());
        Bitmap shown = AppDriver.render(frame);
        assertEquals(Color.RED, shown.getPixel(40, 40));
        assertGrey(shown.getPixel(280, 40));

        // At progress 1 dark red returns, while yellow at (280, 120) stays grey.
        BlurTest.slide(tolerance, 1);
        assertEquals(darkRed, AppDriver.render(frame).getPixel(280, 40));
        assertGrey(AppDriver.render(frame).getPixel(280, 120));
    }

    private void touch(long down, int action, float x, float y) {
        // Meta state is 0, and the coordinates are in the frame's own space.
        frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void assertGrey(int pixel) {
        // True only when red, green and blue are equal; alpha is ignored and the failure message
        // is the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }
}
