/*
 * Opens Blur from the editor on a quadrant picture and drives it with simulated finger drags, both
 * for brush strokes on the frame and for moving seek bars through slide. Results are read by
 * rendering the frame or, after Next, from EditingActivity.currentBitmap, and Back must leave that
 * same bitmap object in place.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.BlurActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Blur from the editor: the brush layer shows the sharp picture, strokes reveal the blurred one beneath.
 * The picture arrives as 320x160 quadrants: red | green over blue | yellow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTest {

    private EditingActivity editor;
    private BlurActivity blur;
    private View frame;

    @Before
    public void openBlur() throws Exception {
        // Every test starts on a fresh editor and a newly opened Blur screen.
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
        blur = AppDriver.openTool(editor, R.id.ll_Blur, BlurActivity.class);
        frame = blur.findViewById(R.id.blur_fl_Main);
    }

    @Test
    public void strokeAcrossAnEdgeBlursItAndNextHandsTheFrameToTheEditor() {
        // A stroke along y 40 from x 100 to 220 crosses the red/green edge at x 160 of the
        // 320-wide picture.
        AppDriver.drag(frame, 100, 40, 220, 40);
        blur.findViewById(R.id.blur_Next).performClick();
        AppDriver.returnTo(editor, blur);

        Bitmap result = EditingActivity.currentBitmap;
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        int onStroke = result.getPixel(150, 40);
        // At x 150, 10 px from the edge, the revealed blur mixes in green.
        assertNotEquals(Color.RED, onStroke);
        assertTrue(Color.green(onStroke) > 0);
        // The lower half, away from the stroke, stays pure blue.
        assertEquals(Color.BLUE, result.getPixel(150, 120));
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
    }

    @Test
    public void sizeAndRadiusBarsThenResetThenBack() {
        Bitmap picture = EditingActivity.currentBitmap;
        // The blurred picture beneath, kept to show that reset rebuilds the same one.
        Bitmap blurred = AppDriver.shown(blur, R.id.blur_iv_Original_Image);
        // Brush size at its end (130 px): a stroke along y 40 reaches y 72, by the red/blue edge.
        blur.findViewById(R.id.iv_Brush).performClick();
        assertEquals(View.VISIBLE, blur.findViewById(R.id.ll_Brush_Size_Panel).getVisibility());
        // A fraction of 1 drags the thumb to the bar's right end.
        slide((SeekBar) blur.findViewById(R.id.seek_Brush_Size), 1);
        AppDriver.drag(frame, 100, 40, 220, 40);
        assertNotEquals(Color.RED, AppDriver.render(frame).getPixel(150, 72));

        // Radius 1: the revealed pixels 10 px from the edge are red again.
        blur.findViewById(R.id.iv_Blur).performClick();
        assertEquals(View.GONE, blur.findViewById(R.id.ll_Brush_Size_Panel).getVisibility());
        // A fraction of 0 drags the thumb to the left end, radius 1.
        slide((SeekBar) blur.findViewById(R.id.seek_Blur_Radious), 0);
        assertEquals(Color.RED, AppDriver.render(frame).getPixel(150, 40));

        // Reset covers the strokes again, puts the radius back to 15 as the screen opened (bar at 14)
        // and the brush back to 50 px (bar at 20).
        blur.findViewById(R.id.iv_Reset).performClick();
        assertEquals(14, ((SeekBar) blur.findViewById(R.id.seek_Blur_Radious)).getProgress());
        // Rebuilt at the opening radius, the blurred picture equals the one shown at the start.
        assertTrue(blurred.sameAs(AppDriver.shown(blur, R.id.blur_iv_Original_Image)));
        assertEquals(20, ((SeekBar) blur.findViewById(R.id.seek_Brush_Size)).getProgress());
        assertEquals(Color.RED, AppDriver.render(frame).getPixel(150, 40));
        assertEquals(Color.RED, AppDriver.render(frame).getPixel(150, 72));
        AppDriver.drag(frame, 100, 40, 220, 40);
        assertNotEquals(Color.RED, AppDriver.render(frame).getPixel(150, 40));
        // With the 50 px brush, the stroke no longer reaches y 72.
        assertEquals(Color.RED, AppDriver.render(frame).getPixel(150, 72));

        blur.findViewById(R.id.blur_Back).performClick();
        AppDriver.returnTo(editor, blur);
        // Back leaves the editor's picture as the same object.
        assertSame(picture, EditingActivity.currentBitmap);
    }

    /** Drags the bar's thumb from its middle to a fraction of its width, as a finger would. */
    static void slide(SeekBar bar, float to) {
        // Idling lets the bar be laid out, so its width and height are known before the drag is
        // computed.
        shadowOf(Looper.getMainLooper()).idle();
        float y = bar.getHeight() / 2f;
        // The drag starts at the bar's middle and ends at the given fraction of its width, at the
        // same height.
        AppDriver.drag(bar, bar.getWidth() / 2f, y, to * bar.getWidth(), y);
    }
}
