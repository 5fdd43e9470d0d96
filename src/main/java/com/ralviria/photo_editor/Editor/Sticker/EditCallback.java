/*
 * Single-method callback, so it can be supplied as a lambda or anonymous class.
 */
package com.ralviria.photo_editor.Editor.Sticker;

/**
 * Ends editing of the current picture sticker.
 */
public interface EditCallback {
    void onCancelEdit();
}
