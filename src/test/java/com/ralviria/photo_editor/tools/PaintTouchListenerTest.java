/*
 * Installs a PaintTouchListener whose callback writes each reported point as text into a list,
 * drags a finger across the Darken screen, and checks both the reported points and the darkened
 * stroke in the rendered frame. setOnTouchListener replaces the listener the screen set up, so the
 * painted pixel is checked while only this listener is on the view.
 */
package com.ralviria.photo_editor.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.Editor.Activities.DarkenActivity;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Listeners.PaintTouchListener;
import com.ralviria.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener the Darken screen puts on its DarkenView: each finger point extends the painted stroke and is
 * reported, DOWN with down=true, MOVE and UP with down=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTouchListenerTest {

    @Test
    public void reportsEveryPointAndPaintsTheStroke() throws Exception {
        EditingActivity editor = AppDriver.pickIntoEditor(AppDriver.launchSplash(), AppDriver.quadrants(200, 100));
        DarkenActivity darken = AppDriver.openTool(editor, R.id.ll_Darken, DarkenActivity.class);
        List<String> points = new ArrayList<>();
        darken.findViewById(R.id.darken_Imageview).setOnTouchListener(new PaintTouchListener(
                (x, y, down) -> points.add((int) x + "," + (int) y + (down ? " down" : "")), darken));

        View frame = darken.findViewById(R.id.darken_fl_Main);
        // The touches go to the frame and reach the image view inside it, where the listener sits.
        AppDriver.drag(frame, 20, 40, 140, 40);
        // Twelve reports fit a DOWN at 20, moves 12 px apart up to 140, and the UP at 140; only
        // the first carries down.
        assertEquals(12, points.size());
        assertEquals("20,40 down", points.get(0));
        assertEquals("32,40", points.get(1));
        assertEquals("140,40", points.get(11));
        // (80,40) lies on the stroke inside the red top-left quarter, so the stroke must have
        // darkened it to near rgb(153,0,0).
        BrightenDarkenTest.assertNear(Color.rgb(153, 0, 0), AppDriver.render(frame).getPixel(80, 40));
    }
}
