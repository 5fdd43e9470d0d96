/*
 * Drives Crop and Rotate through the editor on quadrants pictures and checks the pictures they
 * hand back. open picks the picture only on its first call in a test, so later tools in the same
 * test act on whatever the editor currently holds. close presses a button, returns to the editor
 * and yields EditingActivity.currentBitmap. Checks read colours a few pixels in from the corners,
 * compare sizes, or compare Bitmap identity to show that Cancel and Back change nothing. The
 * option loop relies on the editor's undo to restore the 320x160 picture between crops.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.CropActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.RotateActivity;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tools that reshape the picture, from the editor: Crop (ratio options, frame, turns, Done,
 * Cancel) and Rotate (quarter turns, flips, Next, Back).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    // Each crop option's tab and label, and the crop it gives of the 320x160 picture (free: dragged).
    private static final int[][] OPTIONS = {
            {R.id.lll_free, R.id.tv_free, 160, 120},
            {R.id.lll_Original, R.id.tv_Original, 320, 160},
            {R.id.lll_1_1, R.id.tv_1_1, 160, 160},
            {R.id.lll_3_4, R.id.tv_3_4, 120, 160},
            {R.id.lll_4_3, R.id.tv_4_3, 213, 160},
            {R.id.lll_4_6, R.id.tv_4_6, 107, 160},
            {R.id.lll_6_4, R.id.tv_6_4, 240, 160},
            {R.id.lll_9_16, R.id.tv_9_16, 90, 160},
            {R.id.lll_16_9, R.id.tv_16_9, 284, 160},
    };

    /**
     * Null at the start of each test, since JUnit makes a new instance per test; open sets it
     * once.
     */
    private EditingActivity editor;

    /** Picks a quadrants picture of that size the first time, then opens the tool. */
    private <T extends Activity> T open(int width, int height, int buttonId, Class<T> tool) throws Exception {
        // Later calls in the same test ignore width and height and keep the editor's current
        // picture.
        if (editor == null) {
            editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(width, height));
        }
        return AppDriver.openTool(editor, buttonId, tool);
    }

    private CropActivity openCrop() throws Exception {
        // A 200x100 quadrants picture, which reaches the editor as 320x160.
        return open(200, 100, R.id.ll_Crop, CropActivity.class);
    }

    private Bitmap close(Activity tool, int buttonId) {
        tool.findViewById(buttonId).performClick();
        AppDriver.returnTo(editor, tool);
        // Read after returnTo so it is the picture the editor holds once the tool has closed.
        return EditingActivity.currentBitmap;
    }

    private void assertShownInEditor(Bitmap result) {
        // Identity, not pixel equality: the editor must show the very Bitmap it holds as current.
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
    }

    /** Only this option's icon (its tab's first child) and label are marked. */
    private static void assertHighlightedAlone(CropActivity crop, int[] option) {
        // Rows are compared by reference, so option must be one of the OPTIONS rows itself.
        for (int[] other : OPTIONS) {
            ImageView icon = (ImageView) ((ViewGroup) crop.findViewById(other[0])).getChildAt(0);
            TextView label = (TextView) crop.findViewById(other[1]);
            // The chosen label takes custom_main and every other label text_color; only the chosen
            // icon has a colour filter.
            int colour = other == option ? R.color.custom_main : R.color.text_color;
            assertEquals(crop.getResources().getColor(colour), label.getCurrentTextColor());
            assertEquals(other == option, icon.getColorFilter() != null);
        }
    }

    @Test
    public void doneGivesThePixelsUnderTheSquareFrameMovedToTheTop() throws Exception {
        // Arrives as 235x470 and is shown smaller in the crop view, so the frame is mapped back.
        CropActivity crop = open(100, 200, R.id.ll_Crop, CropActivity.class);
        // 235 per the note above; the square crop must be exactly this wide.
        int width = EditingActivity.currentBitmap.getWidth();
        crop.findViewById(R.id.lll_1_1).performClick();
        View view = crop.findViewById(R.id.cropImageView);
        // Drags from the centre straight up to the top edge, moving the square frame as high as it
        // goes.
        AppDriver.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, 0);

        Bitmap result = close(crop, R.id.buttonDone);
        assertEquals(width, result.getWidth());
        assertEquals(width, result.getHeight());
        // The square is the top half of the 235x470 picture, so its top corners are red and green
        // and its bottom-left corner is still red; samples sit 2 in from each edge.
        assertEquals(Color.RED, result.getPixel(2, 2));
        assertEquals(Color.GREEN, result.getPixel(width - 3, 2));
        assertEquals(Color.RED, result.getPixel(2, width - 3));
        assertShownInEditor(result);
    }

    @Test
    public void theFrameStartsFreeAndEachOptionHighlightsAloneAndShapesTheCrop() throws Exception {
        // Each pass starts from the 320x160 picture because the undo at the end removes the
        // previous crop.
        for (int[] option : OPTIONS) {
            CropActivity crop = openCrop();
            // The free option must already be highlighted before any tap, as the starting state.
            if (option == OPTIONS[0]) {
                assertHighlightedAlone(crop, option);
            }
            crop.findViewById(option[0]).performClick();
            assertHighlightedAlone(crop, option);
            if (option == OPTIONS[0]) {
                // A free frame takes any shape: drag the centred picture's bottom-right corner in.
                View view = crop.findViewById(R.id.cropImageView);
                // Vertical offset of the picture, taking it as drawn at its full 320x160 size and
                // centred in the view.
                float top = (view.getHeight() - 160) / 2f;
                // Moving the bottom-right corner from (319, top + 159) to (160, top + 120) leaves
                // a frame about 160x120.
                AppDriver.drag(view, 319, top + 159, 160, top + 120);
            }
            Bitmap result = close(crop, R.id.buttonDone);
            // Compared as text so a failure shows both sizes; fixed ratios keep the height at 160,
            // e.g. 16:9 gives 160 x 16 / 9, about 284 wide.
            assertEquals(option[2] + "x" + option[3], result.getWidth() + "x" + result.getHeight());
            // Restores the uncropped picture for the next option.
            editor.findViewById(R.id.undo).performClick();
        }
    }

    @Test
    public void cropRotateRightAndLeftTurnThePictureAndCancelKeepsIt() throws Exception {
        CropActivity crop = openCrop();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap turned = close(crop, R.id.buttonDone);
        // Turned right, the 320x160 picture stands 160 wide and 320 high, with blue from the
        // bottom-left at the top-left and red at the top-right.
        assertEquals(320, turned.getHeight());
        assertEquals(Color.BLUE, turned.getPixel(2, 2));
        assertEquals(Color.RED, turned.getPixel(157, 2));

        crop = openCrop();
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        // Turning left undoes the turn: red is back at the top-left and yellow at the
        // bottom-right.
        Bitmap back = close(crop, R.id.buttonDone);
        assertEquals(Color.RED, back.getPixel(2, 2));
        assertEquals(Color.YELLOW, back.getPixel(317, 157));

        crop = openCrop();
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        // Cancel discards both the ratio and the turn, handing back the same Bitmap object.
        assertSame(back, close(crop, R.id.buttonCancel));
    }

    /** The colour Rotate shows 60 left of and 40 above its frame's centre, in the picture's top-left quarter. */
    private static int shownTopLeft(RotateActivity rotate) {
        View frame = rotate.findViewById(R.id.rotate_fl_Main);
        // The frame is rendered afresh on every call, so each step is read after its click.
        return AppDriver.render(frame).getPixel(frame.getWidth() / 2 - 60, frame.getHeight() / 2 - 40);
    }

    @Test
    public void rotateNextGivesTheWholePictureTurnedAQuarterAndTheEditorSavesIt() throws Exception {
        RotateActivity rotate = open(300, 200, R.id.ll_Rotate, RotateActivity.class);
        Bitmap picture = EditingActivity.currentBitmap;
        // 300x200 arrives as 320x213, an odd height that the pixel check below depends on.
        assertEquals(320, picture.getWidth());
        assertEquals(213, picture.getHeight());
        rotate.findViewById(R.id.lll_Rotate).performClick();
        Bitmap result = close(rotate, R.id.rotate_Next);
        assertShownInEditor(result);

        // The opaque part is the picture turned a quarter counter-clockwise, with nothing cut off.
        int left = result.getWidth(), top = result.getHeight(), right = -1, bottom = -1;
        // Finds the bounding box of the pixels with any alpha; the area outside the turned picture
        // is transparent.
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                if (Color.alpha(result.getPixel(x, y)) != 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The box must have the swapped size, 213x320, so no row or column was lost.
        assertEquals(213, right - left + 1);
        assertEquals(320, bottom - top + 1);
        // An odd side turned about its centre lands half a pixel off the grid, so each pixel is
        // the average of its source and the neighbours that half pixel reaches.
        for (int y = 0; y < 213; y++) {
            for (int x = 0; x < 320; x++) {
                // Neighbours to the left and below, clamped at the edges: a = (x-1, y), b = (x,
                // y), c = (x-1, y+1), d = (x, y+1).
                int a = picture.getPixel(Math.max(x - 1, 0), y), b = picture.getPixel(x, y);
                int c = picture.getPixel(Math.max(x - 1, 0), Math.min(y + 1, 212));
                int d = picture.getPixel(x, Math.min(y + 1, 212));
                // A counter-clockwise quarter turn maps source (x, y) to (y, 319 - x) inside the
                // box; e.g. source (0, 0) lands at (left, top + 319).
                int turned = result.getPixel(left + y, top + 319 - x);
                assertEquals(255, Color.alpha(turned));
                // Each channel must match the four-pixel mean within 2.
                assertEquals((Color.red(a) + Color.red(b) + Color.red(c) + Color.red(d)) / 4f, Color.red(turned), 2);
                assertEquals((Color.green(a) + Color.green(b) + Color.green(c) + Color.green(d)) / 4f, Color.green(turned), 2);
                assertEquals((Color.blue(a) + Color.blue(b) + Color.blue(c) + Color.blue(d)) / 4f, Color.blue(turned), 2);
            }
        }

        editor.findViewById(R.id.editing_Next).performClick();
        // Next in the editor writes the picture to EditorState.savedImagePath; decoding the file
        // shows it keeps the turned 213x320 size.
        Bitmap saved = BitmapFactory.decodeFile(EditorState.savedImagePath);
        assertEquals(213, saved.getWidth());
        assertEquals(320, saved.getHeight());
    }

    @Test
    public void rotateStepsThroughTheTurnsAndTheFlipsToggleAndBackKeepsThePicture() throws Exception {
        RotateActivity rotate = open(200, 100, R.id.ll_Rotate, RotateActivity.class);
        Bitmap picture = EditingActivity.currentBitmap;
        // 270, 180, 90 and 360 degrees clockwise, then each flip twice.
        int[][] steps = {{R.id.lll_Rotate, Color.GREEN}, {R.id.lll_Rotate, Color.YELLOW}, {R.id.lll_Rotate, Color.BLUE},
                {R.id.lll_Rotate, Color.RED}, {R.id.lll_H_Flip, Color.GREEN}, {R.id.lll_H_Flip, Color.RED},
                {R.id.lll_V_Flip, Color.BLUE}, {R.id.lll_V_Flip, Color.RED}};
        // Rotate taps add up, so the first brings the green top-right quarter to the top-left;
        // each flip tapped twice returns red there.
        for (int[] step : steps) {
            rotate.findViewById(step[0]).performClick();
            assertEquals(step[1], shownTopLeft(rotate));
        }
        // A flip is left applied to show that Back discards it and keeps the same picture object.
        rotate.findViewById(R.id.lll_H_Flip).performClick();
        assertSame(picture, close(rotate, R.id.rotate_Back));
    }
}
