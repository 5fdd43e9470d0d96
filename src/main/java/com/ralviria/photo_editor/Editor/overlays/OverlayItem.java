/*
 * Immutable triple fixed in the constructor. OverlayAdapter reads only the thumbnail id. The
 * PorterDuff.Mode sets how each texture pixel is combined with the pixel beneath it when the
 * texture is drawn with that mode.
 */
package com.ralviria.photo_editor.Editor.overlays;

import android.graphics.PorterDuff;

/**
 * One entry of the Overlay list: its thumbnail, the full-size texture and the mode it is blended
 * with.
 */
public class OverlayItem {

    private final int thumbResId;
    private final int overlayResId;
    private final PorterDuff.Mode blendMode;

    public OverlayItem(int thumbResId, int overlayResId, PorterDuff.Mode blendMode) {
        this.thumbResId = thumbResId;
        this.overlayResId = overlayResId;
        this.blendMode = blendMode;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getOverlayResId() {
        return overlayResId;
    }

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }
}
