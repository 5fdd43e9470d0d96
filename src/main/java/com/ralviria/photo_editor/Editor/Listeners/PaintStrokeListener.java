/*
 * Called by PaintTouchListener for down, move and up, after DarkenView has drawn the point.
 */
package com.ralviria.photo_editor.Editor.Listeners;

/**
 * Told of every point of a stroke painted through PaintTouchListener; down is true at its start.
 */
public interface PaintStrokeListener {
    void onStroke(float x, float y, boolean down);
}
