/*
 * Records stamps instead of painting into a bitmap. Each stamp adds a tip bitmap and its top-left
 * corner to two parallel lists, and onDraw replays every stamp on each redraw. A down always
 * stamps, and a move stamps only once the finger is SPACING pixels from the last stamp, so stamps
 * stay spaced out however fast the finger moves.
 */
package com.ralviria.photo_editor.Editor.magic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ralviria.photo_editor.Editor.Activities.DrawActivity;

import java.util.ArrayList;

/**
 * Magic brush layer: while touch is on, a finger drag stamps DrawActivity's four current brush
 * tips, scattered around the path, over a transparent background.
 */
public class DrawView extends View {
    /** Where the last stamp went; DrawActivity zeroes these for each new view. */
    public static float positionX;
    public static float positionY;
    /**
     * One flag for every DrawView: old views stay in the container, and the magic container lies
     * over the pen container, so all of them must let touches through while the Pen tab is on.
     */
    private static String isTouch = "true";
    /**
     * Minimum distance in pixels between stamp points during a move.
     */
    private static final float SPACING = 40f;
    /**
     * Each tip's centre is shifted by DrawActivity.randomInRange(-30, 30) on both x and y.
     */
    private static final int SCATTER = 30;

    private final ArrayList<Bitmap> stampTips = new ArrayList<>();
    /**
     * Parallel to stampTips: entry i holds the top-left corner where tip i is drawn.
     */
    private final ArrayList<float[]> stampPoints = new ArrayList<>();

    public DrawView(Context context) {
        super(context);
    }

    /**
     * The flag is static, so this setting applies to every DrawView at once.
     */
    public void setTouchEnabled(String isTouch) {
        DrawView.isTouch = isTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!"true".equals(isTouch)) {
            // Returning false lets the touch pass on to views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN
                || (action == MotionEvent.ACTION_MOVE && Math.hypot(x - positionX, y - positionY) >= SPACING)) {
            stamp(x, y);
            // Shared statics, so spacing in one view is measured from the last stamp made by any
            // view.
            positionX = x;
            positionY = y;
            invalidate();
        }
        return true;
    }

    // The tips are kept by reference: DrawActivity replaces them with new bitmaps, never edits them.
    private void stamp(float x, float y) {
        Bitmap[] tips = {DrawActivity.brushTip1, DrawActivity.rotatedBrushTip, DrawActivity.brushTip3, DrawActivity.brushTip4};
        for (Bitmap tip : tips) {
            // A tip that is not set yet is skipped, so a point can get fewer than four stamps.
            if (tip == null) {
                continue;
            }
            float cx = x + DrawActivity.randomInRange(-SCATTER, SCATTER);
            float cy = y + DrawActivity.randomInRange(-SCATTER, SCATTER);
            stampTips.add(tip);
            // Half the tip's size is subtracted so the tip is centred on the scattered point.
            stampPoints.add(new float[]{cx - tip.getWidth() / 2f, cy - tip.getHeight() / 2f});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stampTips.size(); i++) {
            // Stamps are drawn in the order added, so later ones cover earlier ones.
            canvas.drawBitmap(stampTips.get(i), stampPoints.get(i)[0], stampPoints.get(i)[1], null);
        }
    }
}
