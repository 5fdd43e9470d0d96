/*
 * Drives the Brighten and Darken tools through the editor over the 320x160 quadrants picture that
 * openEditor picks before each test. Each test opens a tool from the editor and drags a stroke
 * across the red top-left quarter. It then either presses Next and checks the pixels the editor
 * receives, or steps between the Brush and Erase tabs, checking the frame's rendering and tab
 * colours before pressing Back. assertStrokeAfterNext and eraseThenBrush take the tool's view ids,
 * so one body serves both tools. Every check reads the static EditingActivity.currentBitmap.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.BrightenActivity;
import com.ralviria.photo_editor.Editor.Activities.DarkenActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Brighten and Darken from the editor: strokes of 40% white or black over the picture (320x160 quadrants),
 * which the eraser takes off again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrightenDarkenTest {

    /**
     * Colour of the active tab's icon tint and label text; the inactive tab shows white instead.
     */
    private static final int PINK = 0xFFFF4081;

    private EditingActivity editor;

    @Before
    public void openEditor() throws Exception {
        // A 200x100 quadrants picture arrives in the editor as 320x160, the size every pixel check
        // here assumes.
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
    }

    @Test
    public void brightenStrokeIsLightenedRedAfterNext() {
        // 40% white over pure red keeps red at 255 and lifts green and blue from 0 to 0.4 x 255 =
        // 102.
        assertStrokeAfterNext(AppDriver.openTool(editor, R.id.ll_Brighten, BrightenActivity.class),
                R.id.brighten_fl_Main, R.id.brighten_Next, Color.rgb(255, 102, 102));
    }

    @Test
    public void darkenStrokeIsDarkenedRedAfterNext() {
        // 40% black over pure red scales red to 0.6 x 255 = 153 and leaves green and blue at 0.
        assertStrokeAfterNext(AppDriver.openTool(editor, R.id.ll_Darken, DarkenActivity.class),
                R.id.darken_fl_Main, R.id.darken_Next, Color.rgb(153, 0, 0));
    }

    @Test
    public void eraseTakesStrokesOffAndBrushPaintsAgainThenBack() {
        // Kept so the test can show that Back from both tools leaves the very same Bitmap object
        // in place.
        Bitmap picture = EditingActivity.currentBitmap;
        eraseThenBrush(AppDriver.openTool(editor, R.id.ll_Brighten, BrightenActivity.class), R.id.brighten_fl_Main,
                R.id.brighten_ll_Brush, R.id.brighten_iv_Brush, R.id.brighten_tv_Brush,
                R.id.brighten_ll_Erase, R.id.brighten_iv_Erase, R.id.brighten_tv_Erase, R.id.brighten_Back);
        eraseThenBrush(AppDriver.openTool(editor, R.id.ll_Darken, DarkenActivity.class), R.id.darken_fl_Main,
                R.id.darken_ll_Brush, R.id.darken_iv_Brush, R.id.darken_tv_Brush,
                R.id.darken_ll_Erase, R.id.darken_iv_Erase, R.id.darken_tv_Erase, R.id.darken_Back);
        assertSame(picture, EditingActivity.currentBitmap);
    }

    private void assertStrokeAfterNext(Activity tool, int frameId, int nextId, int strokeOverRed) {
        // The horizontal stroke runs along y = 40 inside the red quarter, which spans x 0 to 159
        // and y 0 to 79, so x = 80 lies mid-stroke.
        AppDriver.drag(tool.findViewById(frameId), 20, 40, 140, 40);
        tool.findViewById(nextId).performClick();
        AppDriver.returnTo(editor, tool);

        Bitmap result = EditingActivity.currentBitmap;
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        // Blending may be off by a unit, so the stroke pixel is compared within 2 per channel.
        assertNear(strokeOverRed, result.getPixel(80, 40));
        // (80, 5) is in the red quarter but 35 pixels above the stroke line, and (80, 120) lies in
        // the blue quarter, so both must be untouched.
        assertEquals(Color.RED, result.getPixel(80, 5));
        assertEquals(Color.BLUE, result.getPixel(80, 120));
    }

    private void eraseThenBrush(Activity tool, int frameId, int brushTab, int brushIcon, int brushLabel,
            int eraseTab, int eraseIcon, int eraseLabel, int backId) {
        View frame = tool.findViewById(frameId);
        // The tool opens on the Brush tab.
        assertTab(tool, brushIcon, brushLabel, PINK);
        AppDriver.drag(frame, 20, 40, 140, 40);
        // Checked on the frame's rendering, not the editor's picture, since nothing reaches the
        // editor until Next.
        assertNotEquals(Color.RED, AppDriver.render(frame).getPixel(80, 40));

        // Switching to Erase must move the pink highlight while the drawn stroke stays until the
        // eraser is dragged.
        tool.findViewById(eraseTab).performClick();
        assertTab(tool, eraseIcon, eraseLabel, PINK);
        assertTab(tool, brushIcon, brushLabel, Color.WHITE);
        AppDriver.drag(frame, 20, 40, 140, 40);
        // Erasing along the same path brings back the exact picture pixel, pure red, not merely
        // something close.
        assertEquals(Color.RED, AppDriver.render(frame).getPixel(80, 40));

        // Back on Brush, the same path paints again, so the eraser mode does not stick.
        tool.findViewById(brushTab).performClick();
        assertTab(tool, brushIcon, brushLabel, PINK);
        assertTab(tool, eraseIcon, eraseLabel, Color.WHITE);
        AppDriver.drag(frame, 20, 40, 140, 40);
        assertNotEquals(Color.RED, AppDriver.render(frame).getPixel(80, 40));

        // Back discards the strokes; the caller checks that the editor's picture object is
        // unchanged.
        tool.findViewById(backId).performClick();
        AppDriver.returnTo(editor, tool);
    }

    private static void assertTab(Activity tool, int iconId, int labelId, int colour) {
        // The tab's state is read from both the icon's tint, compared as a whole SRC_ATOP filter
        // in that colour, and the label's text colour.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) tool.findViewById(iconId)).getColorFilter());
        assertEquals(colour, ((TextView) tool.findViewById(labelId)).getCurrentTextColor());
    }

    /**
     * Compares only red, green and blue, each within 2, and ignores alpha; the failure message is
     * the actual pixel in hex.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }
}
