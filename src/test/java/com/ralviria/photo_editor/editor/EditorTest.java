/*
 * Drives the editor through the real splash and gallery path with a 200 by 100 picture in four
 * coloured quadrants, so a flip shows up as a known colour change. It checks what is on screen and
 * what EditingActivity.currentBitmap, EditorState and EditingActivity.undoStack hold after each
 * Rotate result, undo, redo and compare press. Because those are static fields, the assertions
 * rely on the order of the steps within each test.
 */
package com.ralviria.photo_editor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.AdjustActivity;
import com.ralviria.photo_editor.Editor.Activities.AutoContrastActivity;
import com.ralviria.photo_editor.Editor.Activities.BlurActivity;
import com.ralviria.photo_editor.Editor.Activities.BrightenActivity;
import com.ralviria.photo_editor.Editor.Activities.ColorSplashActivity;
import com.ralviria.photo_editor.Editor.Activities.CropActivity;
import com.ralviria.photo_editor.Editor.Activities.DarkenActivity;
import com.ralviria.photo_editor.Editor.Activities.DrawActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Activities.EffectActivity;
import com.ralviria.photo_editor.Editor.Activities.FrameActivity;
import com.ralviria.photo_editor.Editor.Activities.OverlayActivity;
import com.ralviria.photo_editor.Editor.Activities.PixelateActivity;
import com.ralviria.photo_editor.Editor.Activities.RotateActivity;
import com.ralviria.photo_editor.Editor.Activities.StickerActivity;
import com.ralviria.photo_editor.Editor.Activities.TextActivity;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: the editor shows the picked picture, compares, opens its tools and walks its history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    static EditingActivity openEditor() throws Exception {
        // Every test starts from a fresh splash and a new picture. The static editor fields are
        // still overwritten by the new pick.
        return AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
    }

    /** Opens Rotate, taps one of its controls, then Next or Back, and hands the result back. */
    private static RotateActivity useRotate(EditingActivity editor, int control, int close) {
        // Rotate is opened through its toolbar button, so the editor starts it just as a tap
        // would.
        RotateActivity rotate = AppDriver.openTool(editor, R.id.ll_Rotate, RotateActivity.class);
        rotate.findViewById(control).performClick();
        rotate.findViewById(close).performClick();
        AppDriver.returnTo(editor, rotate);
        // The finished tool is returned so callers can check what it showed.
        return rotate;
    }

    /** The colour the screen shows in the middle of the picture's top-left quadrant. */
    private static int topLeftOnScreen(EditingActivity editor) {
        // The container is rendered rather than the ImageView, so the compare image laid over it
        // is captured too.
        View frame = editor.findViewById(R.id.fl_Image_Container);
        // Pending main-thread work, such as posted image updates, is run before the pixels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // In a 320 by 160 container this reads (80, 40), the centre of the top-left 160 by 80
        // quadrant.
        return AppDriver.render(frame).getPixel(frame.getWidth() / 4, frame.getHeight() / 2 - 40);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (10, 10) inside the view; the compare button reacts to down and up
        // events, not to clicks.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void editorShowsThePictureAndCompareHoldsTheOriginal() throws Exception {
        EditingActivity editor = openEditor();
        Bitmap picture = AppDriver.shown(editor, R.id.iv_Original_Image);
        // The editor is expected to show the 200 by 100 pick at 320 by 160, which keeps the 2:1
        // shape.
        assertEquals(320, picture.getWidth());
        assertEquals(160, picture.getHeight());
        // Before any edit, the top-left quadrant on screen is still the picture's top-left colour.
        assertEquals(Color.RED, topLeftOnScreen(editor));

        // After a horizontal flip, the right half's top colour moves to the left.
        useRotate(editor, R.id.lll_H_Flip, R.id.rotate_Next);
        assertEquals(Color.GREEN, topLeftOnScreen(editor));
        View compare = editor.findViewById(R.id.iv_Compare);
        // While pressed, compare shows the unedited picture over the edited one.
        touch(compare, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_CompareImage).getVisibility());
        assertEquals(Color.RED, topLeftOnScreen(editor));
        // Releasing hides the overlay again, so the flipped picture shows once more.
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, editor.findViewById(R.id.iv_CompareImage).getVisibility());
        assertEquals(Color.GREEN, topLeftOnScreen(editor));
    }

    @Test
    public void toolResultsGoOnTheHistoryThatUndoAndRedoWalk() throws Exception {
        EditingActivity editor = openEditor();
        // Kept before any edit, so the last undo can be checked by object identity.
        Bitmap original = EditorState.originalBitmap;
        useRotate(editor, R.id.lll_H_Flip, R.id.rotate_Next);
        Bitmap mirrored = EditingActivity.currentBitmap;
        // After the mirror, the top-left quadrant of the bitmap itself holds the original
        // top-right colour.
        assertEquals(Color.GREEN, mirrored.getPixel(80, mirrored.getHeight() / 2 - 40));
        RotateActivity rotate = useRotate(editor, R.id.lll_V_Flip, R.id.rotate_Next);
        // The next Rotate opens with the very bitmap the previous result produced, not a copy.
        assertSame(mirrored, AppDriver.shown(rotate, R.id.rotate_iv_Original_Image));
        Bitmap turned = EditingActivity.currentBitmap;
        // A vertical flip of the mirrored picture brings the original bottom-right colour to the
        // top left.
        assertEquals(Color.YELLOW, turned.getPixel(80, turned.getHeight() / 2 - 40));
        // Back leaves currentBitmap as it was, even though H Flip was tapped in the tool.
        useRotate(editor, R.id.lll_H_Flip, R.id.rotate_Back);
        assertSame(turned, EditingActivity.currentBitmap);
        assertSame(turned, AppDriver.shown(editor, R.id.iv_Original_Image));

        // Back in a tool pushed the same picture again, so undo walks turned, mirrored, original.
        for (Bitmap expected : new Bitmap[]{turned, mirrored, original}) {
            // Each undo is expected to update both the shown image and currentBitmap to the same
            // bitmap.
            editor.findViewById(R.id.undo).performClick();
            assertSame(expected, AppDriver.shown(editor, R.id.iv_Original_Image));
            assertSame(expected, EditingActivity.currentBitmap);
        }
        // With the original already showing, one more undo only shows a toast and changes nothing.
        editor.findViewById(R.id.undo).performClick();
        assertEquals("No Task to undo", ShadowToast.getTextOfLatestToast());
        assertSame(original, AppDriver.shown(editor, R.id.iv_Original_Image));
        // Redo climbs back up through the same entries that undo came down, including the repeated
        // one.
        for (Bitmap expected : new Bitmap[]{mirrored, turned, turned}) {
            editor.findViewById(R.id.redo).performClick();
            assertSame(expected, AppDriver.shown(editor, R.id.iv_Original_Image));
        }
        // At the top of the history, redo shows a toast and currentBitmap stays the same.
        editor.findViewById(R.id.redo).performClick();
        assertEquals("No Task to redo", ShadowToast.getTextOfLatestToast());
        assertSame(turned, EditingActivity.currentBitmap);

        // Back from a tool keeps what can be redone; a new result after an undo ends it.
        editor.findViewById(R.id.undo).performClick();
        editor.findViewById(R.id.undo).performClick();
        // After two undos, a Back result must not discard the entries above the current one.
        useRotate(editor, R.id.lll_H_Flip, R.id.rotate_Back);
        // Redo still reaches the turned bitmap after the Back.
        editor.findViewById(R.id.redo).performClick();
        assertSame(turned, EditingActivity.currentBitmap);
        // A Next result after undoing is expected to drop whatever could have been redone.
        useRotate(editor, R.id.lll_H_Flip, R.id.rotate_Next);
        Bitmap flipped = EditingActivity.currentBitmap;
        // Earlier "No Task to redo" toasts are cleared, so the next assertion can only pass on a
        // new toast.
        ShadowToast.reset();
        editor.findViewById(R.id.redo).performClick();
        assertEquals("No Task to redo", ShadowToast.getTextOfLatestToast());
        assertSame(flipped, AppDriver.shown(editor, R.id.iv_Original_Image));
    }

    @Test
    public void eachToolButtonOpensItsToolAndItsResultIsPushed() throws Exception {
        // Buttons and tool classes are matched by position in the two arrays, so they must stay in
        // the same order and have the same length.
        int[] buttons = {R.id.ll_Crop, R.id.ll_Rotate, R.id.ll_Adjust, R.id.ll_Auto_Contrast, R.id.ll_Blur,
                R.id.ll_Splash, R.id.ll_Draw, R.id.ll_Brighten, R.id.ll_Darken, R.id.ll_Effect, R.id.ll_Overlay,
                R.id.ll_Frame, R.id.ll_Sticker, R.id.ll_Text, R.id.ll_Pixelate};
        Class<?>[] tools = {CropActivity.class, RotateActivity.class, AdjustActivity.class,
                AutoContrastActivity.class, BlurActivity.class, ColorSplashActivity.class, DrawActivity.class,
                BrightenActivity.class, DarkenActivity.class, EffectActivity.class, OverlayActivity.class,
                FrameActivity.class, StickerActivity.class, TextActivity.class, PixelateActivity.class};
        EditingActivity editor = openEditor();
        for (int i = 0; i < buttons.length; i++) {
            // From the second pass on, this is the previous iteration's result, so the frame size
            // must follow each pushed result.
            Bitmap current = EditingActivity.currentBitmap;
            editor.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            // Only the start is checked; the tool activity itself is never built.
            assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
            // Draw and Pixelate size their frames from the picture the tool opens with.
            assertEquals(current.getWidth(), EditorState.frameWidth);
            assertEquals(current.getHeight(), EditorState.frameHeight);

            // The tool's Next leaves its result in currentBitmap.
            Bitmap result = Bitmap.createBitmap(10 + i, 20 + i, Bitmap.Config.ARGB_8888);
            EditingActivity.currentBitmap = result;
            // A null data intent is enough, because the result travels through the static
            // currentBitmap.
            shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
            assertSame(result, AppDriver.shown(editor, R.id.iv_Original_Image));
            // The stack holds the original plus one entry per result, so after pass i it has i + 2
            // entries with the newest at index i + 1.
            assertEquals(i + 2, EditingActivity.undoStack.size());
            assertSame(result, EditingActivity.undoStack.get(i + 1));
        }
    }
}
