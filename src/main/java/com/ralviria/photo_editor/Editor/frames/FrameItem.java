/*
 * Immutable pair of drawable ids fixed in the constructor; FrameAdapter reads only the thumbnail
 * id.
 */
package com.ralviria.photo_editor.Editor.frames;

/**
 * One entry of the Frame list: its thumbnail and the full-size frame drawn over the photo.
 */
public class FrameItem {

    private final int thumbResId;
    private final int frameResId;

    public FrameItem(int thumbResId, int frameResId) {
        this.thumbResId = thumbResId;
        this.frameResId = frameResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getFrameResId() {
        return frameResId;
    }
}
