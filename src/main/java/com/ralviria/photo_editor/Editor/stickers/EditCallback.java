/*
 * A listener interface with one method that takes no arguments and returns nothing.
 */
package com.ralviria.photo_editor.Editor.stickers;

/**
 * Ends editing of the current text sticker.
 */
public interface EditCallback {
    void onEditEnded();
}
