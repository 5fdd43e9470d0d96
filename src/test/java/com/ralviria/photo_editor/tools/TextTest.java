/*
 * Drives the text tool from app launch under Robolectric with native graphics, so rendered pixels
 * can be counted. openText runs before each test: it picks a 200 by 100 picture into the editor
 * and opens the text screen, whose dialog is already up, then keeps the root frame and the sticker
 * container in fields. Typing goes through enter, which sets the EditText and taps done. tap idles
 * the main looper after each click, so posted work has run before any assertion.
 */
package com.ralviria.photo_editor.tools;

import static com.ralviria.photo_editor.tools.DrawTest.ink;
import static com.ralviria.photo_editor.tools.DrawTest.opaque;
import static com.ralviria.photo_editor.tools.DrawTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.TextActivity;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/**
 * Text from the app's start: the dialog styles the text, done places it as a sticker that moves,
 * scales, turns, goes and comes to front by touch, Next hands the picture with it to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    /**
     * Colour searched for in renders to find a selected sticker's delete handle; over 20 such
     * pixels is read as a selection, none as no selection.
     */
    static final int DELETE_HANDLE = 0xFFD32F2F;

    private EditingActivity editor;
    private TextActivity text;
    private View frame;
    /**
     * Holds the placed text stickers; child order is checked as stacking order, the last child
     * being the one raised to the front.
     */
    private ViewGroup stickers;

    @Before
    public void openText() throws Exception {
        editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
        // No tap is needed to show the text dialog: the tests read ShadowDialog.getLatestDialog
        // straight after this.
        text = AppDriver.openTool(editor, R.id.ll_Text, TextActivity.class);
        frame = text.findViewById(R.id.text_fl_Main);
        stickers = (ViewGroup) text.findViewById(R.id.fl_Text);
    }

    @Test
    public void typedTextGoesIntoTheEditorsPicture() {
        Bitmap photo = EditingActivity.currentBitmap;
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        enter(dialog, "Hello");
        assertFalse(dialog.isShowing());
        text.findViewById(R.id.text_Next).performClick();
        AppDriver.returnTo(editor, text);

        Bitmap result = EditingActivity.currentBitmap;
        // 320 by 160 keeps the 2:1 shape of the 200 by 100 picture passed to quadrants.
        assertEquals(320, result.getWidth());
        assertEquals(160, result.getHeight());
        assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
        // The box 110..210 by 60..100 is centred on (160, 80), the middle of 320 by 160, so the
        // text is expected at the picture's centre.
        assertTrue(ink(result, Color.WHITE, 110, 60, 210, 100) > 40);
        // The differences counted over the whole picture must equal those inside the text's box,
        // so the text changes nothing outside it.
        assertEquals(0, DrawTest.differ(photo, result, 0, 0, 320, 160) - DrawTest.differ(photo, result, 110, 60, 210, 100));
    }

    @Test
    public void fontsColoursAlignmentAndEmptyTextInTheDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.iv_done));
        assertEquals("Please enter text First", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, stickers.getChildCount());
        enter(dialog, "Hello");
        Bitmap plain = EditorState.stickerBitmap;

        tap(text.findViewById(R.id.ll_Add_Text));
        dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.edittext);
        tap(dialog.findViewById(R.id.iv_fontstyle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyfontlist).getVisibility());
        GridView fonts = (GridView) dialog.findViewById(R.id.gvfontlist);
        assertEquals(39, fonts.getCount());
        HashSet<Float> looks = new HashSet<>();
        for (int font = 0; font < fonts.getCount(); font++) {
            TextView cell = (TextView) fonts.getAdapter().getView(font, null, fonts);
            String file = (String) fonts.getAdapter().getItem(font);
            assertEquals(file.substring(0, file.indexOf('.')), cell.getText().toString());
            // Fonts are compared by the measured width of one fixed string, within 0.01 pixels,
            // not by object identity; the cell and then the EditText must both measure like the
            // asset.
            float width = width(Typeface.createFromAsset(text.getAssets(), file));
            assertEquals(file, width, width(cell.getTypeface()), 0.01f);
            fonts.performItemClick(cell, font, font);
            assertEquals(file, width, width(edit.getTypeface()), 0.01f);
            looks.add(width);
        }
        // Five distinct widths show the fonts really differ; fonts of equal width count once, so
        // not all 39 need differ.
        assertTrue(looks.size() >= 5);

        tap(dialog.findViewById(R.id.iv_color));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lycolorlist).getVisibility());
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 12, 12);
        assertEquals(Color.BLUE, edit.getCurrentTextColor());

        // Each tap steps the alignment on: right, then left, then centre, starting from the
        // dialog's default.
        int[] gravities = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        int[] icons = {R.drawable.ic_align_right, R.drawable.ic_align_left, R.drawable.ic_aligncenter};
        ImageView align = (ImageView) dialog.findViewById(R.id.iv_gravity);
        for (int step = 0; step < 3; step++) {
            tap(align);
            assertEquals(gravities[step], edit.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(icons[step], shadowOf(align.getDrawable()).getCreatedFromResId());
        }

        // The placed text has the last font and the colour, cropped to its ink.
        enter(dialog, "Hello");
        Bitmap styled = EditorState.stickerBitmap;
        int w = styled.getWidth();
        int h = styled.getHeight();
        assertTrue(w != plain.getWidth());
        assertTrue(ink(styled, Color.BLUE, 0, 0, w, h) > 20);
        assertEquals(0, ink(styled, Color.WHITE, 0, 0, w, h));
        // Each edge is a 1-pixel strip given as {x, y, width, height}: left column, right column,
        // top row, bottom row; an opaque pixel in all four means no empty margin surrounds the
        // ink.
        for (int[] edge : new int[][]{{0, 0, 1, h}, {w - 1, 0, 1, h}, {0, 0, w, 1}, {0, h - 1, w, 1}}) {
            assertTrue(opaque(Bitmap.createBitmap(styled, edge[0], edge[1], edge[2], edge[3])) > 0);
        }
        assertEquals(2, stickers.getChildCount());
    }

    @Test
    public void textStickerDragsScalesRotatesDeletesAndComesToFront() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.iv_color));
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 114, 114);
        enter(dialog, "Hey");
        int w = EditorState.stickerBitmap.getWidth();
        int h = EditorState.stickerBitmap.getHeight();
        View black = stickers.getChildAt(0);
        tap(text.findViewById(R.id.ll_Add_Text));
        enter(ShadowDialog.getLatestDialog(), "Hey");
        View white = stickers.getChildAt(1);

        // The white text lies over the black one and takes the drag; the black one shows again.
        AppDriver.drag(frame, 160, 80, 160 + w / 2f, 80);
        Bitmap moved = AppDriver.render(frame);
        assertTrue(ink(moved, Color.BLACK, 0, 0, 320, 160) > 40);
        assertEquals(0, ink(moved, Color.WHITE, 0, 0, 160 - w / 2 + 2, 160));
        assertTrue(ink(moved, Color.WHITE, 160 + w / 2, 0, 320, 160) > 10);

        // A touch on the black text where the white one does not cover it selects and raises it.
        touch(frame, 160 - w / 2f + 3, 80);
        assertSame(black, stickers.getChildAt(1));
        assertSame(white, stickers.getChildAt(0));
        Bitmap raised = AppDriver.render(frame);
        // The 30 by 30 box is centred on (160-w/2, 80-h/2), the black text's top-left corner.
        assertTrue(ink(raised, DELETE_HANDLE, 145 - w / 2, 65 - h / 2, 175 - w / 2, 95 - h / 2) > 20);
        assertEquals(0, ink(raised, DELETE_HANDLE, 180, 0, 320, 160));

        // Its bottom right handle turns it a quarter clockwise and doubles it.
        AppDriver.drag(frame, 160 + w / 2f, 80 + h / 2f, 160 - h, 80 + w);
        Bitmap turned = AppDriver.render(frame);
        assertTrue(ink(turned, Color.BLACK, 0, 80 - w, 320, 80 - w * 3 / 4) > 0);
        assertTrue(ink(turned, Color.BLACK, 0, 80 + w * 3 / 4, 320, 80 + w) > 0);
        assertEquals(0, ink(turned, Color.BLACK, 0, 0, 158 - h, 160) + ink(turned, Color.BLACK, 162 + h, 0, 320, 160));

        // Its delete handle, now at the top right, removes it.
        touch(frame, 160 + h, 80 - w);
        assertEquals(1, stickers.getChildCount());
        assertEquals(0, ink(AppDriver.render(frame), Color.BLACK, 0, 0, 320, 160));

        // Touching the white text selects it; tapping the photo ends the editing.
        touch(frame, 160 + w / 2f + 3, 80);
        assertTrue(ink(AppDriver.render(frame), DELETE_HANDLE, 0, 0, 320, 160) > 20);
        touch(frame, 20, 20);
        assertEquals(0, ink(AppDriver.render(frame), DELETE_HANDLE, 0, 0, 320, 160));
        assertTrue(ink(AppDriver.render(frame), Color.WHITE, 0, 0, 320, 160) > 40);
    }

    /**
     * Idling runs whatever the click posted to the main thread, such as a toast, before the caller
     * asserts.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enter(Dialog dialog, String words) {
        ((EditText) dialog.findViewById(R.id.edittext)).setText(words);
        tap(dialog.findViewById(R.id.iv_done));
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Quick Brown Fox 123");
    }
}
