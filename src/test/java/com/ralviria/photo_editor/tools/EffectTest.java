/*
 * Drives the Effect tool as a user would: open() loads a muted four-quarter picture into the
 * editor and starts Effect, then each test taps or clicks items in the row and compares the
 * previewed quarters, the label colours and the bitmap the editor ends up with. tap(), shown() and
 * assertHighlightedAlone() read the fields open() sets, so open() must run first in every test.
 * Each quarter is sampled once, at the same four points, so two looks count as equal only when all
 * four sampled colours match exactly.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.EffectActivity;
import com.ralviria.photo_editor.Editor.Views.HorizontalListView;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Effect from the editor: its row of looks (a HorizontalListView), one look at a time, Next and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {

    /**
     * Item labels in row order; an index here is also the item's position in the row and its child
     * index in the list.
     */
    private static final String[] NAMES = {"Original", "Grey", "Sepia", "Akkao", "Old", "Moon", "Blue", "Charm",
            "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise", "Midnight"};

    private EditingActivity editor;
    private EffectActivity effect;
    private HorizontalListView list;

    /** Picks four muted quarters (channels about 64 and 191) and opens Effect. */
    private void open() throws Exception {
        Bitmap picture = AppDriver.quadrants(200, 100);
        new Canvas(picture).drawColor(0x80808080);
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), picture);
        effect = AppDriver.openTool(editor, R.id.ll_Effect, EffectActivity.class);
        list = (HorizontalListView) effect.findViewById(R.id.grid_Effect);
    }

    /** A finger tap on the row, then the layout pass that redraws its items. */
    private void tap(float x) {
        AppDriver.drag(list, x, 20, x, 20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colours shown in the four quarters. */
    private int[] shown() {
        // The four points fall inside the four quarters of the 320x160 frame, which splits at x
        // 160 and y 80.
        Bitmap shot = AppDriver.render(effect.findViewById(R.id.effect_fl_Main));
        return new int[]{shot.getPixel(40, 40), shot.getPixel(280, 40), shot.getPixel(40, 120), shot.getPixel(280, 120)};
    }

    private void assertHighlightedAlone(int position) {
        int highlight = effect.getResources().getColor(R.color.custom_main);
        // Walks every item, so all fifteen must be laid out as children, not only those on screen;
        // it also checks that the labels follow NAMES in order.
        for (int item = 0; item < NAMES.length; item++) {
            TextView label = (TextView) list.getChildAt(item).findViewById(R.id.effect_item_label);
            assertEquals(NAMES[item], label.getText().toString());
            // Passes only if the highlight colour is on exactly the given position; a second
            // highlighted label, or none, fails.
            assertEquals("item " + item, item == position, label.getCurrentTextColor() == highlight);
        }
    }

    @Test
    public void nextGivesThePictureInTheTappedGreyLook() throws Exception {
        open();
        // Colour of the top-left quarter before any look, kept to work out the grey level it
        // should turn into.
        int red = EditingActivity.currentBitmap.getPixel(40, 40);
        View grey = list.getChildAt(1);
        // The row has not scrolled yet, so the item's centre in list coordinates is also the point
        // to tap.
        tap(grey.getLeft() + grey.getWidth() / 2f);
        effect.findViewById(R.id.effect_Next).performClick();
        AppDriver.returnTo(editor, effect);

        Bitmap result = EditingActivity.currentBitmap;
        for (int[] point : new int[][]{{40, 40}, {280, 40}, {40, 120}, {280, 120}}) {
            int pixel = result.getPixel(point[0], point[1]);
            // Grey means the three channels agree within 1 at every quarter.
            assertEquals(Color.red(pixel), Color.green(pixel), 1);
            assertEquals(Color.green(pixel), Color.blue(pixel), 1);
        }
        // These are the Rec. 709 luma weights; for a quarter with channels 191, 64, 64 this gives
        // 0.213*191 + 0.715*64 + 0.072*64, about 91, and the grey result's red must lie within 3
        // of it.
        float luminance = 0.213f * Color.red(red) + 0.715f * Color.green(red) + 0.072f * Color.blue(red);
        assertEquals(luminance, Color.red(result.getPixel(40, 40)), 3);
        // The editor's image view must show the very bitmap the editor now holds, not a copy.
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
    }

    @Test
    public void eachNamedLookIsItsOwnAndReplacesTheOneBeforeAndBackKeepsThePicture() throws Exception {
        open();
        Bitmap picture = EditingActivity.currentBitmap;
        int[] bare = shown();
        assertEquals(NAMES.length, list.getChildCount());
        List<int[]> looks = new ArrayList<>();
        for (int position = 0; position < NAMES.length; position++) {
            list.getChildAt(position).performClick();
            // Runs the posted layout so the label colours are redrawn before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertHighlightedAlone(position);
            int[] look = shown();
            // Each look is compared with every earlier one, so all fifteen sampled results must be
            // pairwise different.
            for (int[] earlier : looks) {
                assertFalse(NAMES[position], Arrays.equals(earlier, look));
            }
            looks.add(look);
        }
        // Original is the bare picture; a look picked after another is the same as when picked alone.
        assertArrayEquals(bare, looks.get(0));
        // Picked straight after Midnight, Blue must give the same samples as when it was picked in
        // the loop, so a look is applied to the picture as opened, not stacked on the previous
        // look.
        list.getChildAt(6).performClick();
        assertArrayEquals(looks.get(6), shown());
        list.getChildAt(0).performClick();
        assertArrayEquals(bare, shown());

        // Sepia is left picked, yet Back must drop it; assertSame checks identity, so the editor
        // must keep the same bitmap object.
        list.getChildAt(2).performClick();
        effect.findViewById(R.id.effect_Back).performClick();
        AppDriver.returnTo(editor, effect);
        assertSame(picture, EditingActivity.currentBitmap);
    }

    @Test
    public void theRowScrollsUnderTheFingerAndATapPicksTheItemBeneathIt() throws Exception {
        open();
        int[] bare = shown();
        // One row of items side by side, wider than the screen.
        View last = list.getChildAt(NAMES.length - 1);
        // A shared top for the first and last item means one row; a last right edge of 15 widths
        // means equal-width items starting at x 0.
        assertEquals(list.getChildAt(0).getTop(), last.getTop());
        assertEquals(NAMES.length * last.getWidth(), last.getRight());
        assertTrue(last.getRight() > list.getWidth());

        // A long drag stops at the row's end, where a tap at the right edge takes the last look.
        AppDriver.drag(list, 300, 20, -2000, 20);
        // The scroll clamps at the row's end, the last right edge minus the list width, so the
        // last item ends flush with the list's right side.
        assertEquals(last.getRight() - list.getWidth(), list.getScrollX());
        // With the row scrolled to its end, the tap's x is measured on screen, so the list width
        // minus 5 lands on the last item.
        tap(list.getWidth() - 5);
        assertHighlightedAlone(NAMES.length - 1);
        assertFalse(Arrays.equals(bare, shown()));

        // Dragging the other way clamps the scroll at 0, so a tap at x 5 lands on Original and the
        // bare picture returns.
        AppDriver.drag(list, 10, 20, 2000, 20);
        assertEquals(0, list.getScrollX());
        tap(5);
        assertHighlightedAlone(0);
        assertArrayEquals(bare, shown());
    }
}
