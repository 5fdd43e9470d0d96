/*
 * Casts the touched view to DarkenView and passes it every masked action with its point. It then
 * forwards only down, move and up to the stroke listener, so cancel and second-finger actions
 * reach the view alone.
 */
package com.ralviria.photo_editor.Editor.Listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ralviria.photo_editor.Editor.Views.DarkenView;

/**
 * Touch listener for a DarkenView: each finger point extends the stroke the view paints, and is
 * reported to the stroke listener.
 */
public class PaintTouchListener implements View.OnTouchListener {

    private final PaintStrokeListener strokeListener;

    public PaintTouchListener(PaintStrokeListener strokeListener, Context context) {
        this.strokeListener = strokeListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        ((DarkenView) v).stroke(action, event.getX(), event.getY());
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            strokeListener.onStroke(event.getX(), event.getY(), action == MotionEvent.ACTION_DOWN);
        }
        // Consuming every event, even ignored ones, keeps the rest of the gesture coming to this
        // listener.
        return true;
    }
}
