/*
 * Adds two things to StickerView. One loads the sticker bitmap by decoding a drawable resource.
 * The other wraps an OperationListener in a StickerOperationListener: remove maps to
 * onDeleteClick, select to onEdit and bring-to-front to onTop.
 */
package com.ralviria.photo_editor.Editor.Sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ralviria.photo_editor.Editor.stickers.StickerView;

/**
 * A picture sticker: a StickerView shown from a drawable id, with the listener StickerActivity
 * uses.
 */
public class StickerView2 extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView2 stickerView);

        void onTop(StickerView2 stickerView);
    }

    public StickerView2(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        // Decodes the resource again on every call; nothing is cached between calls.
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(final OperationListener listener) {
        setOperationListener(new StickerOperationListener() {
            @Override
            public void onRemove() {
                listener.onDeleteClick();
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // The StickerView received is cast back to StickerView2 before it is handed to the
                // listener.
                listener.onEdit((StickerView2) stickerView);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                listener.onTop((StickerView2) stickerView);
            }
        });
    }
}
