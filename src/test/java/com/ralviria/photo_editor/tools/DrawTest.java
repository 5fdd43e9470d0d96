/*
 * Drives the Draw tool over the 320x160 quadrants picture that openDraw picks and opens before
 * each test, pressing tabs and panel items and dragging on its frame. Magic-brush stamps and pen
 * strokes live in separate containers. Tests render those views to count their opaque pixels, and
 * render the frame to compare it with the photo. Next hands the combined picture to the editor and
 * Back drops it. The static helpers count pixels in a rectangle through a Pixel predicate, and
 * near allows small differences in each channel.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.DrawActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.pen.PenView;
import com.ralviria.photo_editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.stream.IntStream;

/**
 * Draw from the app's start over a 320x160 picture (red, green over blue, yellow): brushes, pen,
 * eraser, clear, Next and Back. Also holds the pixel helpers of this folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

    /**
     * Predicate over a pixel's colour and position, applied by count.
     */
    interface Pixel {
        boolean is(int colour, int x, int y);
    }

    private EditingActivity editor;
    private DrawActivity draw;
    private View frame;
    /**
     * The editor's picture before Draw opens, kept for identity and pixel comparisons.
     */
    private Bitmap photo;

    @Before
    public void openDraw() throws Exception {
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
        photo = EditingActivity.currentBitmap;
        draw = AppDriver.openTool(editor, R.id.ll_Draw, DrawActivity.class);
        frame = draw.findViewById(R.id.draw_fl_Main);
    }

    @Test
    public void magicStampsGoIntoTheEditorsPicture() {
        tap(R.id.lll_Magic);
        // Seven magic brushes; index 1 is the second.
        assertEquals(7, ((ViewGroup) draw.findViewById(R.id.grid_magic)).getChildCount());
        pick(R.id.grid_magic, 1);
        AppDriver.drag(frame, 20, 40, 140, 40);
        tap(R.id.draw_Next);
        AppDriver.returnTo(editor, draw);

        Bitmap result = EditingActivity.currentBitmap;
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
        // More than 500 pixels of the top-left quarter change under the stroke, while rows 130 to
        // 159, far below it, stay the same.
        assertTrue(differ(photo, result, 0, 0, 160, 80) > 500);
        assertEquals(0, differ(photo, result, 0, 130, 320, 160));
    }

    @Test
    public void penStrokeInTheChosenColourAndSizeGoesIntoTheEditorsPicture() {
        tap(R.id.lll_Pen);
        tap(R.id.tv_B_Color);
        // Colour 7 of PenView.COLORS and size 5, the last of the six sizes.
        pick(R.id.ll_B_Coler_Panel, 7);
        tap(R.id.tv_B_Size);
        pick(R.id.ll_B_Size_Panel, 5);
        AppDriver.drag(frame, 170, 40, 300, 40);
        tap(R.id.draw_Next);
        AppDriver.returnTo(editor, draw);

        Bitmap result = EditingActivity.currentBitmap;
        // The stroke runs along y = 40, so an inked (235, 50) shows it reaches ten pixels below
        // its line, while (235, 10) stays clear.
        assertEquals(PenView.COLORS[7], result.getPixel(235, 40));
        assertEquals(PenView.COLORS[7], result.getPixel(235, 50));
        assertEquals(photo.getPixel(235, 10), result.getPixel(235, 10));
        // Nothing left of x = 150 changes, since the stroke starts at x = 170.
        assertEquals(0, differ(photo, result, 0, 0, 150, 160));
    }

    @Test
    public void eachBrushLoadsItsTipsKeepsEarlierStampsAndStampsAlongTheDrag() {
        tap(R.id.lll_Magic);
        for (int brush = 0; brush < 7; brush++) {
            // Rendered before the pick, so any change the pick makes to the frame shows up.
            Bitmap before = AppDriver.render(frame);
            pick(R.id.grid_magic, brush);
            assertEquals(0, differ(before, AppDriver.render(frame), 0, 0, 320, 160));
            Bitmap[] tips = {DrawActivity.brushTip1, DrawActivity.rotatedBrushTip, DrawActivity.brushTip3,
                    DrawActivity.brushTip4};
            for (int tip = 0; tip < 4; tip++) {
                // Brush n uses drawables named br(n+2)_1 to br(n+2)_4, e.g. brush 0 loads br2_1 to
                // br2_4; each tip's centre must match the art's pixel at (32, 32).
                Bitmap art = BitmapFactory.decodeResource(draw.getResources(), draw.getResources().getIdentifier(
                        "br" + (brush + 2) + "_" + (tip + 1), "drawable", draw.getPackageName()));
                assertEquals(art.getPixel(32, 32), centre(tips[tip]));
            }
            AppDriver.drag(frame, 20 + brush * 40, 20, 20 + brush * 40, 140);
            assertTrue(differ(before, AppDriver.render(frame), 0, 0, 320, 160) > 300);
        }
    }

    @Test
    public void clearRemovesStampsTabsKeepWorkingAndBackLeavesNothing() {
        View magic = draw.findViewById(R.id.fl_Magic_Brush_Container);
        View pen = draw.findViewById(R.id.fl_Pen_Container);
        tap(R.id.lll_Magic);
        AppDriver.drag(frame, 20, 40, 140, 40);
        pick(R.id.grid_magic, 1);
        AppDriver.drag(frame, 180, 100, 300, 100);
        // Stamps from two drags, one before and one after choosing brush 1.
        Bitmap stamps = AppDriver.render(magic);
        assertTrue(opaque(stamps) > 500);

        tap(R.id.lll_Pen);
        AppDriver.drag(frame, 20, 120, 300, 120);
        Bitmap strokes = AppDriver.render(pen);
        assertTrue(opaque(strokes) > 500);
        // Drawing with the pen leaves the magic layer pixel for pixel as it was.
        assertTrue(stamps.sameAs(AppDriver.render(magic)));

        tap(R.id.lll_Magic);
        AppDriver.drag(frame, 180, 40, 300, 40);
        assertTrue(opaque(AppDriver.render(magic)) > opaque(stamps));
        // Likewise, more stamps leave the pen layer unchanged.
        assertTrue(strokes.sameAs(AppDriver.render(pen)));

        tap(R.id.clear_magic);
        // Clear empties the magic layer; switching to the pen tab keeps it empty, and the pen
        // still adds strokes.
        assertEquals(0, opaque(AppDriver.render(magic)));
        tap(R.id.lll_Pen);
        assertEquals(0, opaque(AppDriver.render(magic)));
        AppDriver.drag(frame, 20, 80, 300, 80);
        assertTrue(opaque(AppDriver.render(pen)) > opaque(strokes));

        tap(R.id.lll_Magic);
        // After a clear, picking brush 3 still stamps.
        tap(R.id.clear_magic);
        pick(R.id.grid_magic, 3);
        AppDriver.drag(frame, 20, 40, 140, 40);
        assertTrue(opaque(AppDriver.render(magic)) > 500);

        // Back leaves the photo as it was, and the next visit starts from it alone.
        pick(R.id.grid_magic, 4);
        tap(R.id.draw_Back);
        AppDriver.returnTo(editor, draw);
        assertSame(photo, EditingActivity.currentBitmap);
        assertSame(photo, AppDriver.shown(editor, R.id.iv_Original_Image));
        // A fresh Draw shows exactly the photo, with nothing left from the last visit.
        draw = AppDriver.openTool(editor, R.id.ll_Draw, DrawActivity.class);
        frame = draw.findViewById(R.id.draw_fl_Main);
        tap(R.id.lll_Pen);
        assertEquals(0, differ(photo, AppDriver.render(frame), 0, 0, 320, 160));
    }

    @Test
    public void fifteenColoursSixStylesSixSizesEraserAndClear() {
        tap(R.id.lll_Pen);
        View pen = draw.findViewById(R.id.fl_Pen_Container);
        tap(R.id.tv_B_Color);
        ViewGroup swatches = (ViewGroup) draw.findViewById(R.id.ll_B_Coler_Panel);
        assertEquals(15, swatches.getChildCount());
        for (int colour = 0; colour < 15; colour++) {
            pick(R.id.ll_B_Coler_Panel, colour);
            // Each colour gets its own column: colour c draws at x = 10 + 20c, so colour 14 lands
            // at x = 290.
            int x = 10 + colour * 20;
            AppDriver.drag(frame, x, 10, x, 150);
            assertEquals(PenView.COLORS[colour], AppDriver.render(frame).getPixel(x, 80));
            // The swatch's centre shows the same colour it paints.
            assertEquals(PenView.COLORS[colour], centre(AppDriver.render(swatches.getChildAt(colour))));
        }
        assertEquals(15, IntStream.of(PenView.COLORS).distinct().count());

        tap(R.id.tv_B_Eraser);
        // The last eraser size, dragged along y = 80 across the whole width, restores rows 70 to
        // 90 to the photo.
        pick(R.id.ll_B_Eraser_Panel, 5);
        AppDriver.drag(frame, 0, 80, 319, 80);
        Bitmap erased = AppDriver.render(frame);
        assertEquals(0, differ(photo, erased, 0, 70, 320, 91));
        // Colour 2 was drawn at x = 50; its pixel at y = 20, above the erased band, survives.
        assertEquals(PenView.COLORS[2], erased.getPixel(50, 20));

        // Clear starts over: no strokes, the first colour, and each style draws its own way.
        tap(R.id.tv_B_Style);
        Bitmap[] styles = new Bitmap[6];
        for (int style = 0; style < 6; style++) {
            // Cleared before each style so each rendering holds only that style's stroke.
            tap(R.id.clear_Pen);
            assertEquals(0, opaque(AppDriver.render(pen)));
            pick(R.id.ll_B_Style_Panel, style);
            AppDriver.drag(frame, 20, 80, 300, 80);
            styles[style] = AppDriver.render(pen);
            for (int other = 0; other < style; other++) {
                assertFalse(styles[other].sameAs(styles[style]));
            }
        }
        // Style 0 paints in COLORS[0] after the clears, so clear also resets the colour.
        assertEquals(PenView.COLORS[0], styles[0].getPixel(160, 80));

        tap(R.id.clear_Pen);
        tap(R.id.tv_B_Size);
        int lastWidth = 0;
        for (int size = 0; size < 6; size++) {
            pick(R.id.ll_B_Size_Panel, size);
            // Sizes are drawn 25 pixels apart, at y = 12, 37, 62 and on to 137.
            int y = 12 + size * 25;
            AppDriver.drag(frame, 10, y, 310, y);
            // Counts opaque pixels in column x = 160 from y - 13 to y + 13, the stroke's
            // thickness; each size must be thicker than the last.
            int width = count(AppDriver.render(pen), 160, y - 13, 161, y + 14, (c, px, py) -> c >>> 24 != 0);
            assertTrue(width > lastWidth);
            lastWidth = width;
        }
    }

    private void tap(int id) {
        draw.findViewById(id).performClick();
        // Runs work posted to the main looper so the click's effects are visible to the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int listId, int position) {
        ((ViewGroup) draw.findViewById(listId)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, float x, float y) {
        // A drag that does not move, then the work it posted is run.
        AppDriver.drag(view, x, y, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int centre(Bitmap bitmap) {
        // Integer halves: for even sizes this is the pixel just right of and below the true
        // centre.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // Drawing the same picture again may differ by a unit or two in a channel.
    static boolean near(int a, int b) {
        // Shifts of 0, 8, 16 and 24 reach blue, green, red and alpha; any channel more than 8
        // apart fails.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    static int count(Bitmap bitmap, int left, int top, int right, int bottom, Pixel pixel) {
        int found = 0;
        // The rectangle is clamped to the bitmap, with right and bottom exclusive, so a rectangle
        // wholly outside counts 0.
        for (int y = Math.max(0, top); y < Math.min(bitmap.getHeight(), bottom); y++) {
            for (int x = Math.max(0, left); x < Math.min(bitmap.getWidth(), right); x++) {
                found += pixel.is(bitmap.getPixel(x, y), x, y) ? 1 : 0;
            }
        }
        return found;
    }

    static int ink(Bitmap bitmap, int colour, int left, int top, int right, int bottom) {
        // Counts pixels within near of the given colour.
        return count(bitmap, left, top, right, bottom, (c, x, y) -> near(c, colour));
    }

    static int opaque(Bitmap bitmap) {
        // Any nonzero alpha counts as opaque.
        return count(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), (c, x, y) -> c >>> 24 != 0);
    }

    static int differ(Bitmap before, Bitmap after, int left, int top, int right, int bottom) {
        // Counts pixels of after that are not near before at the same position; before must cover
        // the rectangle left after clamping to after.
        return count(after, left, top, right, bottom, (c, x, y) -> !near(c, before.getPixel(x, y)));
    }
}
