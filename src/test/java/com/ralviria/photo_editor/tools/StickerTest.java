/*
 * Starts from the splash with a quadrant picture, opens the Sticker tool from the editor, and then
 * opens the picker that the sticker screen starts at once; the picker opens with its drawer out
 * and showing Snaps. Helpers pick grid items, switch categories through the drawer, and return the
 * picks with Done or Back, and every drawer move needs slide() to play out its animation. Results
 * are read as rendered pixels: ink() counts pixels near a sticker's sampled colour, or the delete
 * handle's colour, inside a box. toStickers keeps the intent that opened the sticker screen, so
 * that screen's result can be delivered to the editor by hand.
 */
package com.ralviria.photo_editor.tools;

import static com.ralviria.photo_editor.tools.DrawTest.ink;
import static com.ralviria.photo_editor.tools.DrawTest.near;
import static com.ralviria.photo_editor.tools.DrawTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.StickerActivity;
import com.ralviria.photo_editor.Editor.MultipleSticker.AddStickerActivity;
import com.ralviria.photo_editor.Editor.MultipleSticker.StickerItem;
import com.ralviria.photo_editor.Editor.Sticker.StickerView2;
import com.ralviria.photo_editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Stickers from the app's start: the picker's drawer switches the category, its grid picks up to
 * nine; they are moved, raised and deleted over the picture, and Next hands it to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    private EditingActivity editor;
    /**
     * The intent the editor started the sticker screen with, needed to send that screen's result
     * back to the editor.
     */
    private Intent toStickers;
    private StickerActivity screen;
    private AddStickerActivity picker;
    private View frame;
    /**
     * The layer holding the stickers; child order is stacking order, with the last child drawn on
     * top.
     */
    private ViewGroup stickers;

    @Before
    public void openStickers() throws Exception {
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
        editor.findViewById(R.id.ll_Sticker).performClick();
        // Peeking reads the started intent without taking it off the queue.
        toStickers = shadowOf(editor).peekNextStartedActivity();
        screen = AppDriver.startNext(editor, StickerActivity.class);
        picker = AppDriver.startNext(screen, AddStickerActivity.class);
        frame = screen.findViewById(R.id.sticker_fl_Main);
        stickers = (ViewGroup) screen.findViewById(R.id.fl_Sticker);
    }

    @Test
    public void pickerPicksStickersForTheStickerScreen() {
        // The picker opens on a 45-item list starting with snap1, the Snaps category.
        assertEquals(45, grid().getCount());
        assertEquals(R.drawable.snap1, ((StickerItem) grid().getItemAtPosition(0)).getResId());
        category("Animals");
        assertEquals(30, grid().getCount());
        pick(0);
        pick(3);
        assertEquals("2/9 Stickers Selected", selected());
        done();

        // Two picks give two stickers, and the second is a StickerView2.
        assertEquals(2, stickers.getChildCount());
        assertTrue(stickers.getChildAt(1) instanceof StickerView2);
        // Position 3 in Animals is animal_4; the newest sticker sits at the frame's centre,
        // 160,80, so its colour fills much of the 20 px box there.
        assertTrue(ink(AppDriver.render(frame), colour("animal_4"), 150, 70, 170, 90) > 50);
    }

    @Test
    public void stickersGoIntoTheEditorsPicture() {
        shutDrawer();
        pick(0);
        done();
        // Drags the sticker from the frame's centre towards the top-left.
        AppDriver.drag(frame, 160, 80, 50, 50);
        screen.findViewById(R.id.sticker_Next).performClick();
        assertTrue(screen.isFinishing());
        // The driver's returnTo answers the picker, the last screen started.
        shadowOf(editor).receiveResult(toStickers, shadowOf(screen).getResultCode(), null);

        Bitmap result = EditingActivity.currentBitmap;
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
        int snap = colour("snap1");
        // The sticker, now near 50,50, fills the box around it, and none of it lies from x 110
        // onwards.
        assertTrue(ink(result, snap, 30, 30, 70, 70) > 400);
        assertEquals(0, ink(result, snap, 110, 0, 320, 160));
        // No delete handle may be baked into the picture handed to the editor.
        assertEquals(0, ink(result, TextTest.DELETE_HANDLE, 0, 0, 320, 160));
    }

    @Test
    public void drawerCategoriesNinePicksAndBack() {
        // A second visit to the picker shows each category once, from nothing picked.
        shutDrawer();
        pick(0);
        done();
        screen.findViewById(R.id.ll_Add_Sticker).performClick();
        picker = AppDriver.startNext(screen, AddStickerActivity.class);
        // The count restarts at 0 on a new visit, even though one sticker is already on the
        // screen.
        assertEquals("0/9 Stickers Selected", selected());
        DrawerLayout drawer = (DrawerLayout) picker.findViewById(R.id.drawer_layout);
        String[] titles = {"Stickers", "Animals", "Clipart", "Hello", "Set 1", "Set 2", "Set 3", "Set 4", "Set 5",
                "Snaps"};
        String[] firsts = {"a1", "animal_1", "clipart_1", "hello_1", "s1_1", "s2_1", "s3_1", "s4_1", "s5_1", "snap1"};
        // Item counts per category in drawer order; firsts holds each category's first drawable.
        int[] sizes = {35, 30, 25, 20, 25, 25, 25, 23, 20, 45};
        for (int i = 0; i < titles.length; i++) {
            category(titles[i]);
            // Choosing a category also shuts the drawer.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(sizes[i], grid().getCount());
            assertEquals(picker.getResources().getIdentifier(firsts[i], "drawable", picker.getPackageName()),
                    ((StickerItem) grid().getItemAtPosition(0)).getResId());
        }

        category("Animals");
        pick(2);
        assertEquals(View.VISIBLE, mark(2));
        // A second tap on a picked item unpicks it.
        pick(2);
        assertEquals(View.GONE, mark(2));
        assertEquals("0/9 Stickers Selected", selected());
        // Five from Animals, then Clipart 0 to 3, make nine; Clipart 4 is the tenth, so it is
        // refused with a toast and its mark stays off.
        for (int i = 0; i < 5; i++) {
            pick(i);
        }
        category("Clipart");
        for (int i = 0; i < 5; i++) {
            pick(i);
        }
        assertEquals("Can't select more then 9 stickers", ShadowToast.getTextOfLatestToast());
        assertEquals("9/9 Stickers Selected", selected());
        assertEquals(View.GONE, mark(4));
        category("Animals");
        // Back in Animals, earlier picks keep their marks, and item 5 was never picked.
        assertEquals(View.VISIBLE, mark(4));
        assertEquals(View.GONE, mark(5));
        // A pick made before the category changed is still taken back by a second tap.
        pick(4);
        assertEquals(View.GONE, mark(4));
        assertEquals("8/9 Stickers Selected", selected());

        // Back shuts the open drawer first, then leaves with the picks.
        picker.findViewById(R.id.iv_Drawer_Open).performClick();
        slide();
        shutDrawer();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        AppDriver.returnTo(screen, picker);
        // One sticker from the first visit plus eight picks makes nine.
        assertEquals(9, stickers.getChildCount());
    }

    @Test
    public void stickersDragComeToFrontDeleteAndPhotoTapEndsEditing() {
        shutDrawer();
        pick(0);
        pick(1);
        done();
        View first = stickers.getChildAt(0);
        View second = stickers.getChildAt(1);
        int green = colour("snap1");
        int blue = colour("snap2");

        // The second lies over the first and takes the drag; where they overlap it still shows.
        AppDriver.drag(frame, 160, 80, 220, 80);
        // The top sticker, snap2, moved 60 px right; at 190 it covers the overlap, and at 130 only
        // snap1 shows.
        assertTrue(near(blue, AppDriver.render(frame).getPixel(190, 80)));
        assertTrue(near(green, AppDriver.render(frame).getPixel(130, 80)));

        // Touching the first raises it over the second and puts it in edit.
        touch(frame, 125, 80);
        // Raising moves the sticker to the last child index, which is drawn on top.
        assertSame(first, stickers.getChildAt(1));
        assertTrue(near(green, AppDriver.render(frame).getPixel(190, 80)));
        // The delete handle appears at snap1's top-left corner, near 100,20.
        assertTrue(handles(100, 20) > 20);

        // Its delete handle removes it.
        touch(frame, 112, 32);
        assertEquals(1, stickers.getChildCount());
        assertSame(second, stickers.getChildAt(0));
        assertEquals(0, ink(AppDriver.render(frame), green, 0, 0, 320, 160));

        // Touching the second puts it in edit; a tap on the photo ends the editing.
        touch(frame, 250, 80);
        assertTrue(handles(160, 20) > 20);
        // 40,140 lies on the photo, clear of the remaining sticker.
        touch(frame, 40, 140);
        assertEquals(0, handles(160, 20));
    }

    private GridView grid() {
        return (GridView) picker.findViewById(R.id.gridStickerList);
    }

    private String selected() {
        return ((TextView) picker.findViewById(R.id.tv_Stickers)).getText().toString();
    }

    // Taps a sticker in the grid as a finger would.
    private void pick(int position) {
        // The child index is the position minus the first visible position, because a GridView
        // holds views only for rows on screen.
        grid().performItemClick(grid().getChildAt(position - grid().getFirstVisiblePosition()), position, position);
        idle();
    }

    private int mark(int position) {
        return grid().getChildAt(position - grid().getFirstVisiblePosition()).findViewById(R.id.iv_Selected)
                .getVisibility();
    }

    private void done() {
        picker.findViewById(R.id.iv_Done).performClick();
        AppDriver.returnTo(screen, picker);
        idle();
    }

    // Back shuts the drawer the picker opens with.
    private void shutDrawer() {
        // The picker opens with its drawer out, so Back shuts the drawer rather than leaving.
        picker.onBackPressed();
        slide();
    }

    // Opens the drawer if it is shut and taps a category in it.
    private void category(String title) {
        // Opening is skipped when the drawer is already out, so callers need not track its state.
        if (!((DrawerLayout) picker.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            picker.findViewById(R.id.iv_Drawer_Open).performClick();
            slide();
        }
        ArrayList<View> items = new ArrayList<>();
        // The matching view is the label; the loop climbs to its first clickable ancestor, the row
        // that takes the tap.
        picker.findViewById(R.id.nav_view).findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        View item = items.get(0);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The tap shuts the drawer, so the slide runs again.
        slide();
    }

    // Delete handle pixels around a sticker's top left corner.
    private int handles(int left, int top) {
        // A 24 px square measured from the given corner.
        return ink(AppDriver.render(frame), TextTest.DELETE_HANDLE, left, top, left + 24, top + 24);
    }

    // The sticker's colour beside its centre, clear of the ring some have there.
    private int colour(String drawable) {
        Bitmap art = BitmapFactory.decodeResource(picker.getResources(),
                picker.getResources().getIdentifier(drawable, "drawable", picker.getPackageName()));
        return art.getPixel(art.getWidth() / 2 + 30, art.getHeight() / 2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The drawer slides as frames are drawn; Robolectric draws none by itself.
    private void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppDriver.render(picker.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
