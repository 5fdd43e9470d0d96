/*
 * Tests Frame and Overlay through shared helpers: open() records the editor's bitmap as picture
 * before starting the tool, tapThenNext() taps an item and applies it, and back() presses a button
 * and returns to the editor. Results are sampled at corners and at points inside the quarters.
 * Expected frame and overlay colours are read from the drawables themselves through artColour(),
 * and blends are checked channel by channel against formulas in assertBlend(). open(null, ...)
 * reuses the editor that an earlier call or step created, so a call with a non-null pick must come
 * first.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.BlurActivity;
import com.ralviria.photo_editor.Editor.Activities.CropActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.FrameActivity;
import com.ralviria.photo_editor.Editor.Activities.OverlayActivity;
import com.ralviria.photo_editor.Editor.Views.HorizontalListView;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tools that lay art picked from a row over the 320x160 picture, from the editor: Frame (none
 * and 16 frames) and Overlay (none and 21 overlays, each blended with its mode); Next and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameTest {

    private EditingActivity editor;
    /**
     * Whichever tool is open, typed as a plain Activity so Frame, Overlay and Crop can share the
     * helpers.
     */
    private Activity tool;
    private HorizontalListView list;
    /**
     * The editor's bitmap just before the tool opened; Back results and blend expectations are
     * measured against it.
     */
    private Bitmap picture;

    /** Picks the picture (unless null: the editor's), then opens the tool. */
    private void open(Bitmap pick, int buttonId, Class<? extends Activity> type, int listId) throws Exception {
        if (pick != null) {
            editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), pick);
        }
        // Read before the tool starts, so it is the entry picture even after earlier tools have
        // replaced the editor's bitmap.
        picture = EditingActivity.currentBitmap;
        tool = AppDriver.openTool(editor, buttonId, type);
        list = (HorizontalListView) tool.findViewById(listId);
    }

    /** Four muted quarters (channels about 64 and 191), where the blend modes differ. */
    private static Bitmap muted() {
        Bitmap muted = AppDriver.quadrants(200, 100);
        new Canvas(muted).drawColor(0x80808080);
        return muted;
    }

    /** A finger tap on the row's item, then Next: the editor holds and shows the result. */
    private Bitmap tapThenNext(int position, int nextId) {
        View item = list.getChildAt(position);
        // Taps at the item's centre; a drag that starts and ends at the same point acts as the
        // tap.
        float x = item.getLeft() + item.getWidth() / 2f;
        AppDriver.drag(list, x, 20, x, 20);
        tool.findViewById(nextId).performClick();
        AppDriver.returnTo(editor, tool);
        Bitmap result = EditingActivity.currentBitmap;
        // Besides holding the result, the editor must display that same bitmap object.
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
        return result;
    }

    /**
     * Clicks whichever button id it is given and returns to the editor, so it serves Crop's Done
     * as well as Back.
     */
    private Bitmap back(int backId) {
        tool.findViewById(backId).performClick();
        AppDriver.returnTo(editor, tool);
        return EditingActivity.currentBitmap;
    }

    private Bitmap shown(int frameId) {
        return AppDriver.render(tool.findViewById(frameId));
    }

    /** The colour at the corner of a drawable's art: a frame's border, an overlay's one colour. */
    private int artColour(int id) {
        // Reads pixel (0,0) of the decoded art, a corner where a frame's border lies.
        return BitmapFactory.decodeResource(tool.getResources(), id).getPixel(0, 0);
    }

    @Test
    public void frameNextGivesThePictureWithTheTappedFrameOverItAtItsSize() throws Exception {
        open(AppDriver.quadrants(200, 100), R.id.ll_Frame, FrameActivity.class, R.id.grid_Frame);
        Bitmap result = tapThenNext(3, R.id.frame_Next);
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        // (1,1) and (318,158) lie just inside the top-left and bottom-right corners of the 320x160
        // result, under the frame's border.
        assertEquals(artColour(R.drawable.frame3), result.getPixel(1, 1));
        assertEquals(artColour(R.drawable.frame3), result.getPixel(318, 158));
        // (100,50) and (220,110) lie in the top-left and bottom-right quarters, clear of the
        // border, where the picture must still show.
        assertEquals(Color.RED, result.getPixel(100, 50));
        assertEquals(Color.YELLOW, result.getPixel(220, 110));
    }

    @Test
    public void eachFrameIsLaidOverTheWholePictureNoneClearsItAndBackKeepsThePicture() throws Exception {
        open(AppDriver.quadrants(200, 100), R.id.ll_Frame, FrameActivity.class, R.id.grid_Frame);
        // 17 items: none at position 0, then frames 1 to 16.
        assertEquals(17, list.getChildCount());
        // The list ends on 0 again, so none must also clear a frame that is already shown.
        for (int position : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0}) {
            list.getChildAt(position).performClick();
            Bitmap shown = shown(R.id.frame_fl_Main);
            // frameN is the drawable for position N; for 0 the lookup's result goes unused,
            // because the ternaries below take the picture's colours instead.
            int frame = tool.getResources().getIdentifier("frame" + position, "drawable", tool.getPackageName());
            // With none picked, the corners show the picture's own top-left red and bottom-right
            // yellow.
            assertEquals(position == 0 ? Color.RED : artColour(frame), shown.getPixel(1, 1));
            assertEquals(position == 0 ? Color.YELLOW : artColour(frame), shown.getPixel(318, 158));
            assertEquals(Color.RED, shown.getPixel(100, 50));
        }
        assertSame(picture, back(R.id.frame_Back));
    }

    /**
     * Each quarter shows the picture blended with the one-colour overlay (0: the picture alone),
     * within 5: the blend is drawn into a bitmap of the picture's 16-bit config.
     */
    private void assertBlend(int overlayId, boolean multiply, Bitmap shown) {
        int overlay = overlayId == 0 ? 0 : artColour(overlayId);
        for (int[] point : new int[][]{{40, 40}, {280, 40}, {40, 120}, {280, 120}}) {
            int pixel = shown.getPixel(point[0], point[1]);
            // Shifts 0, 8 and 16 take the blue, green and red channels; alpha is not compared.
            for (int shift = 0; shift <= 16; shift += 8) {
                // d is the picture's channel, the base of the blend; s is the overlay's channel.
                float d = picture.getPixel(point[0], point[1]) >> shift & 0xFF;
                float s = overlay >> shift & 0xFF;
                // Overlay mode with s 200: a dark d of 64 gives 2*200*64/255, about 100, and a
                // light d of 191 gives 255 - 2*55*64/255, about 227. Multiply with s 200 over d
                // 191 gives about 150.
                float expected = overlayId == 0 ? d : multiply ? s * d / 255
                        : 2 * d <= 255 ? 2 * s * d / 255 : 255 - 2 * (255 - s) * (255 - d) / 255;
                assertEquals(Integer.toHexString(pixel), expected, pixel >> shift & 0xFF, 5);
            }
        }
    }

    @Test
    public void overlayNextGivesThePictureMultipliedByTheTappedOverlay() throws Exception {
        open(muted(), R.id.ll_Overlay, OverlayActivity.class, R.id.grid_Overlay);
        Bitmap result = tapThenNext(1, R.id.overlay_Next);
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        // Position 1 is overlay_17, blended by multiplying.
        assertBlend(R.drawable.overlay_17, true, result);
    }

    @Test
    public void eachOverlayPickBlendsTheEntryPictureWithItsModeAndBackKeepsIt() throws Exception {
        open(muted(), R.id.ll_Overlay, OverlayActivity.class, R.id.grid_Overlay);
        // 22 items: none at position 0, then 21 overlays.
        assertEquals(22, list.getChildCount());
        // Before any pick, the preview is the entry picture unchanged.
        assertBlend(0, false, shown(R.id.overlay_fl_Main));
        list.getChildAt(8).performClick();
        // Each pick is checked against picture, the entry bitmap, so a blend must replace the
        // previous one rather than stack on it; position 8 uses overlay mode and 9 uses multiply.
        assertBlend(R.drawable.overlay_2, false, shown(R.id.overlay_fl_Main));
        list.getChildAt(9).performClick();
        assertBlend(R.drawable.overlay_3, true, shown(R.id.overlay_fl_Main));
        list.getChildAt(0).performClick();
        assertBlend(0, false, shown(R.id.overlay_fl_Main));
        list.getChildAt(12).performClick();
        // An overlay is left picked, yet Back must hand back the entry bitmap itself.
        assertSame(picture, back(R.id.overlay_Back));
    }

    @Test
    public void frameOverlayAndBlurKeepTheSizeOfAPictureCroppedBefore() throws Exception {
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
        tool = AppDriver.openTool(editor, R.id.ll_Crop, CropActivity.class);
        // Picks the 1:1 crop, which turns the 320x160 picture into a 160-wide square.
        tool.findViewById(R.id.lll_1_1).performClick();
        // Done is pressed through back(), which only clicks and returns.
        back(R.id.buttonDone);

        open(null, R.id.ll_Frame, FrameActivity.class, R.id.grid_Frame);
        Bitmap framed = tapThenNext(3, R.id.frame_Next);
        // The frame is fitted to the cropped size: the result stays 160 wide, with the border at
        // its far corner (158,158).
        assertEquals(160, framed.getWidth());
        assertEquals(artColour(R.drawable.frame3), framed.getPixel(158, 158));
        assertEquals(Color.GREEN, framed.getPixel(120, 40));
        open(null, R.id.ll_Overlay, OverlayActivity.class, R.id.grid_Overlay);
        // Position 0, no overlay: the size and colours must come through unchanged.
        Bitmap overlaid = tapThenNext(0, R.id.overlay_Next);
        assertEquals(160, overlaid.getWidth());
        assertEquals(Color.GREEN, overlaid.getPixel(120, 40));
        BlurActivity blur = AppDriver.openTool(editor, R.id.ll_Blur, BlurActivity.class);
        // Blur applied at the setting it opens with must keep the 160 width and leave (120,40)
        // exactly green.
        blur.findViewById(R.id.blur_Next).performClick();
        AppDriver.returnTo(editor, blur);
        assertEquals(160, EditingActivity.currentBitmap.getWidth());
        assertEquals(Color.GREEN, EditingActivity.currentBitmap.getPixel(120, 40));
    }
}
