/*
 * Opens Adjust or Auto contrast from the editor on a picture of four muted quarters and compares
 * the colour rendered at (40, 40) with a per-channel model of the tool's stages, within 8 per
 * channel. open() records the entry colour's red-quarter channels, which assertStages passes
 * through a lambda, and close() taps Next or Back and returns EditingActivity.currentBitmap. That
 * static bitmap is the hand-off between editor and tool, so assertSame checks the very object.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.AdjustActivity;
import com.ralviria.photo_editor.Editor.Activities.AutoContrastActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.DoubleUnaryOperator;

/**
 * The tools that recolour the picture through colour matrices, from the editor: Adjust (tabs, the
 * bars' stage pipeline, temperature tint) and Auto contrast (Compare); Next and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustTest {

    // Adjust's glow stage scales by 250 / 255 at its default.
    private static final double GLOW = 250 / 255.0;

    /**
     * Kept for returnTo and for reading the bitmap the editor shows.
     */
    private EditingActivity editor;
    private Activity tool;
    /** The entry colour's channels at (40, 40), in the red quarter. */
    private double r, g, b;

    /** Picks four muted quarters (channels about 64 and 191) and opens the tool. */
    private void open(int buttonId, Class<? extends Activity> type) throws Exception {
        Bitmap picture = AppDriver.quadrants(200, 100);
        // Half-alpha 0x80 grey over each quarter gives 255 × 127/255 + 128 × 128/255 ≈ 191 for
        // full channels and 128 × 128/255 ≈ 64 for empty ones.
        new Canvas(picture).drawColor(0x80808080);
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), picture);
        // Read after the pick, from the bitmap the editor holds, since that is what the tool
        // starts from.
        int red = EditingActivity.currentBitmap.getPixel(40, 40);
        r = Color.red(red);
        g = Color.green(red);
        b = Color.blue(red);
        tool = AppDriver.openTool(editor, buttonId, type);
    }

    private Bitmap close(int buttonId) {
        tool.findViewById(buttonId).performClick();
        AppDriver.returnTo(editor, tool);
        return EditingActivity.currentBitmap;
    }

    /**
     * setProgress runs the bar's change listener as a drag would, with fromUser false.
     */
    private void slide(int barId, int progress) {
        ((SeekBar) tool.findViewById(barId)).setProgress(progress);
    }

    /** The colour shown at (40, 40) of the tool's frame, after a layout pass. */
    private int shown(int frameId) {
        // Idling lets the tool apply its filter before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.render(tool.findViewById(frameId)).getPixel(40, 40);
    }

    private int shown() {
        return shown(R.id.adjust_fl_Main);
    }

    private static double clamp(double channel) {
        return Math.max(0, Math.min(255, channel));
    }

    /** Within 8 per channel: each stage rounds to the picture's 16-bit config. */
    private static void assertRgb(double red, double green, double blue, int pixel) {
        String shown = Integer.toHexString(pixel);
        // Fails if a channel is more than 8 away; the message is the shown pixel in hex.
        assertEquals(shown, clamp(red), Color.red(pixel), 8);
        assertEquals(shown, clamp(green), Color.green(pixel), 8);
        assertEquals(shown, clamp(blue), Color.blue(pixel), 8);
    }

    /** Each channel as the entry's same channel through the stages. */
    private void assertStages(DoubleUnaryOperator stages, int pixel) {
        assertRgb(stages.applyAsDouble(r), stages.applyAsDouble(g), stages.applyAsDouble(b), pixel);
    }

    private void assertShownInEditor(Bitmap result) {
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        // The editor must show this same bitmap object, not a copy.
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
    }

    @Test
    public void adjustNextGivesThePictureBrightenedAndTintedAsShown() throws Exception {
        open(R.id.ll_Adjust, AdjustActivity.class);
        tool.findViewById(R.id.lll_Br).performClick();
        // Brightness adds progress minus 65, so 130 adds 65, as the model below expects.
        slide(R.id.brightbar, 130);
        tool.findViewById(R.id.lll_Temp).performClick();
        // The temperature bar's last position, which multiplies green by 161/255 and blue by
        // 72/255.
        slide(R.id.tempbar, 100);
        Bitmap result = close(R.id.adjust_Next);
        // The tint (the last of the 37 colours) is a filter on the photo view, over the recomputed picture.
        assertRgb((r + 65) * GLOW, (g + 65) * GLOW * 161 / 255, (b + 65) * GLOW * 72 / 255, result.getPixel(40, 40));
        assertShownInEditor(result);
    }

    @Test
    public void eachAdjustTabShowsItsPanelAloneAndBackKeepsThePicture() throws Exception {
        open(R.id.ll_Adjust, AdjustActivity.class);
        Bitmap picture = EditingActivity.currentBitmap;
        int[][] tabs = {
                {R.id.lll_Hue, R.id.tv_Hue, R.id.ll_Hue_Panel},
                {R.id.lll_Sat, R.id.tv_Sat, R.id.ll_Saturation_Panel},
                {R.id.lll_Br, R.id.tv_Br, R.id.ll_Bright_Panel},
                {R.id.lll_Cont, R.id.tv_Cont, R.id.ll_Contrast_Panel},
                {R.id.lll_Temp, R.id.tv_Temp, R.id.ll_Temp_Panel},
                {R.id.lll_Glow, R.id.tv_Glow, R.id.ll_Glow_Panel},
                {R.id.lll_Lightness, R.id.tv_Lightness, R.id.ll_Lightness_Panel},
        };
        // The colour of the selected tab's label.
        int highlight = tool.getResources().getColor(R.color.custom_main);
        for (int[] tab : tabs) {
            tool.findViewById(tab[0]).performClick();
            for (int[] other : tabs) {
                TextView label = (TextView) tool.findViewById(other[1]);
                // Only the tapped tab's label takes the highlight colour, and only its panel is
                // visible.
                assertEquals(other == tab, label.getCurrentTextColor() == highlight);
                assertEquals(other == tab ? View.VISIBLE : View.GONE, tool.findViewById(other[2]).getVisibility());
            }
        }
        // A change made before Back must not reach the editor's picture.
        slide(R.id.brightbar, 0);
        assertSame(picture, close(R.id.adjust_Back));
    }

    @Test
    public void theAdjustBarsRecomputeTheEntryPictureInStageOrderUnderTheTemperatureTint() throws Exception {
        open(R.id.ll_Adjust, AdjustActivity.class);
        // Contrast doubles and brightness adds -65 in one stage, then glow scales, then lightness adds.
        slide(R.id.contbar, 100);
        // Contrast 100 gives a factor of 2; brightness at its default 65 adds 0.
        assertStages(v -> clamp(2 * v) * GLOW, shown());
        slide(R.id.brightbar, 0);
        // Brightness 0 adds 0 − 65 = −65 inside the contrast stage, before the clamp.
        assertStages(v -> clamp(2 * v - 65) * GLOW, shown());
        slide(R.id.lightbar, 300);
        // Lightness adds progress minus 200, so 300 adds 100, after glow and so not scaled by it.
        assertStages(v -> clamp(2 * v - 65) * GLOW + 100, shown());
        slide(R.id.glowbar, 50);
        // Glow scales by (250 + progress)/255, so 50 gives 300/255, clamped before lightness adds
        // 100.
        assertStages(v -> clamp(clamp(2 * v - 65) * 300 / 255) + 100, shown());

        // Back at their defaults the bars give the entry picture again, not a compounded one.
        slide(R.id.contbar, 0);
        slide(R.id.brightbar, 65);
        slide(R.id.lightbar, 200);
        slide(R.id.glowbar, 0);
        // The neutral positions are contrast 0, brightness 65, lightness 200 and glow 0.
        assertStages(v -> v * GLOW, shown());

        // Saturation 0 leaves about 7% of the colour; the hue bar turns it half round.
        slide(R.id.satbar, 0);
        // Red and green end within 20 of each other, close to grey.
        assertTrue(Math.abs(Color.red(shown()) - Color.green(shown())) < 20);
        slide(R.id.satbar, 237);
        slide(R.id.huebar, 45);
        // With saturation back up, hue 45 moves the red quarter's colour so green exceeds red.
        assertTrue(Color.green(shown()) > Color.red(shown()));

        // The temperature bar's first and neutral 19th colours, as channel gains.
        slide(R.id.huebar, 225);
        slide(R.id.tempbar, 0);
        // The model uses the entry channels unchanged, so hue 225 and saturation 237 act as
        // neutral here.
        assertRgb(r * GLOW * 161 / 255, g * GLOW * 183 / 255, b * GLOW, shown());
        slide(R.id.tempbar, 50);
        assertStages(v -> v * GLOW, shown());
    }

    @Test
    public void autoContrastShowsEveryChannelTimesOnePointOneComparesWhileHeldAndNextGivesIt() throws Exception {
        open(R.id.ll_Auto_Contrast, AutoContrastActivity.class);
        // Every channel is multiplied by 1.1 and clamped at 255 by assertRgb.
        assertStages(v -> v * 1.1, shown(R.id.auto_Contrast_fl_Main));
        View compare = tool.findViewById(R.id.auto_Contrast_iv_Compare);
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the compare view is held, the frame shows the entry picture.
        assertRgb(r, g, b, shown(R.id.auto_Contrast_fl_Main));
        // Lifting the finger 500 ms later brings back the processed picture.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        assertStages(v -> v * 1.1, shown(R.id.auto_Contrast_fl_Main));

        Bitmap result = close(R.id.auto_contrast_Next);
        assertStages(v -> v * 1.1, result.getPixel(40, 40));
        assertShownInEditor(result);
    }
}
