/*
 * Fills a picture with seeded red-or-green noise, opens Pixelate on it and drags strokes across
 * it. changes() counts sharp red-channel jumps along one row. The count stays high on raw noise
 * and drops where a stroke has revealed the pixelated copy, because such a row changes colour only
 * at cell edges. The tests use these counts to read the brush's reach, the grid size, what Reset
 * does, and the bitmap handed to the editor on Next or Back.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.PixelateActivity;
import com.ralviria.photo_editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

/**
 * Pixelate from the editor, on a 320x160 picture of random red and green pixels (about 160 colour
 * changes a row): strokes reveal the pixelated copy, whose rows change colour only between grid cells.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PixelateTest {

    private EditingActivity editor;
    private PixelateActivity pixelate;
    private View frame;

    @Before
    public void openPixelate() throws Exception {
        // A fixed seed makes the noise, and therefore the change counts, the same on every run.
        Random random = new Random(6);
        Bitmap noise = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 160; y++) {
                // Each pixel is red or green with equal chance, so about half of the 319 neighbour
                // pairs in a row differ.
                noise.setPixel(x, y, random.nextBoolean() ? Color.RED : Color.GREEN);
            }
        }
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), noise);
        pixelate = AppDriver.openTool(editor, R.id.ll_Pixelate, PixelateActivity.class);
        frame = pixelate.findViewById(R.id.pixelate_fl_Main);
    }

    @Test
    public void strokePixelatesAndNextHandsThePictureSizedFrameToTheEditor() {
        Bitmap picture = EditingActivity.currentBitmap;
        // A stroke along row 40 across the whole width; row 120 stays untouched.
        AppDriver.drag(frame, 0, 40, 320, 40);
        pixelate.findViewById(R.id.pixelate_Next).performClick();
        AppDriver.returnTo(editor, pixelate);

        Bitmap result = EditingActivity.currentBitmap;
        assertEquals(picture.getWidth(), result.getWidth());
        assertEquals(picture.getHeight(), result.getHeight());
        // Row 40 is pixelated, so it has under 50 changes; row 120 keeps the raw noise, with over
        // 100.
        assertTrue(changes(result, 40) < 50);
        assertTrue(changes(result, 120) > 100);
    }

    @Test
    public void gridAndSizeBarsThenResetThenBack() {
        Bitmap picture = EditingActivity.currentBitmap;
        // The pixelated copy as the screen opened, kept to compare with after Reset.
        Bitmap pixelated = AppDriver.shown(pixelate, R.id.pixelate_iv_Original_Image);
        // The grid bar at its end gives a 20-cell grid; the size bar at its end a 130 px brush.
        pixelate.findViewById(R.id.iiv_Pixelate).performClick();
        assertEquals(View.VISIBLE, pixelate.findViewById(R.id.ll_Pixel_Panel).getVisibility());
        BlurTest.slide((SeekBar) pixelate.findViewById(R.id.seek_Pixel_Size), 1);
        pixelate.findViewById(R.id.iiv_Brush).performClick();
        assertEquals(View.GONE, pixelate.findViewById(R.id.ll_Pixel_Panel).getVisibility());
        BlurTest.slide((SeekBar) pixelate.findViewById(R.id.seek_Brush_Size), 1);
        AppDriver.drag(frame, 0, 40, 320, 40);
        // A 20-cell grid leaves few cell edges on a row, so both rows stay under 20; row 100, 60
        // px from the stroke, is still covered by the wide brush.
        assertTrue(changes(AppDriver.render(frame), 40) < 20);
        assertTrue(changes(AppDriver.render(frame), 100) < 20);

        // Reset covers the strokes, puts the grid back to the 50 cells the screen opened with (bar at 70)
        // and the brush back to 50 px (bar at 20).
        pixelate.findViewById(R.id.iiv_Reset).performClick();
        assertEquals(70, ((SeekBar) pixelate.findViewById(R.id.seek_Pixel_Size)).getProgress());
        // sameAs compares pixels, so the grid itself must come back to the opening copy, not only
        // the bar.
        assertTrue(pixelated.sameAs(AppDriver.shown(pixelate, R.id.pixelate_iv_Original_Image)));
        assertEquals(20, ((SeekBar) pixelate.findViewById(R.id.seek_Brush_Size)).getProgress());
        // Row 40 shows raw noise again, so Reset covered the earlier stroke.
        assertTrue(changes(AppDriver.render(frame), 40) > 100);
        AppDriver.drag(frame, 0, 40, 320, 40);
        assertTrue(changes(AppDriver.render(frame), 40) < 100);
        // With the 50 px brush, row 100 is no longer reached, while row 40 is pixelated with the
        // finer grid.
        assertTrue(changes(AppDriver.render(frame), 100) > 100);

        pixelate.findViewById(R.id.pixelate_Back).performClick();
        AppDriver.returnTo(editor, pixelate);
        // Back after strokes still leaves the editor holding the entry bitmap itself.
        assertSame(picture, EditingActivity.currentBitmap);
    }

    /** Red/green changes along row y. */
    private static int changes(Bitmap bitmap, int y) {
        int count = 0;
        for (int x = 1; x < bitmap.getWidth(); x++) {
            // Red and green differ by 255 in the red channel, so a jump over 128 marks a colour
            // change; equal neighbours add nothing.
            if (Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x - 1, y))) > 128) {
                count++;
            }
        }
        return count;
    }
}
