/*
 * Reduces the FrameItem list to its thumbnail ids in the same order and lets IconAdapter show
 * them, so positions match the FrameItem list. Frame ids are not read here, and the first frame
 * starts selected.
 */
package com.ralviria.photo_editor.Editor.frames;

import android.content.Context;

import com.ralviria.photo_editor.Editor.pen.IconAdapter;

import java.util.ArrayList;

/**
 * A thumbnail for each frame; the selected one is outlined in custom_main.
 */
public class FrameAdapter extends IconAdapter {

    public FrameAdapter(Context context, ArrayList<FrameItem> items) {
        super(context, thumbIds(items));
        setSelectedPosition(0);
    }

    private static ArrayList<Integer> thumbIds(ArrayList<FrameItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (FrameItem item : items) {
            ids.add(item.getThumbResId());
        }
        return ids;
    }
}
