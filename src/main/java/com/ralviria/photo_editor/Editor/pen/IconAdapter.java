/*
 * Turns a list of drawable ids into a vertical or horizontal strip of square, equally sized
 * ImageViews. Each call to getView rebuilds one cell from scratch. The cell at selectedPosition
 * gets the custom_main background, and every other cell is transparent. Callers pick a cell with
 * setSelectedPosition, then refresh the list so getView runs again. The position the adapter
 * reports is the only link back to the chosen drawable.
 */
package com.ralviria.photo_editor.Editor.pen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralviria.photo_editor.R;

import java.util.ArrayList;

/**
 * A row of icons, one per drawable id, with the selected one framed in custom_main. The brush,
 * pen style, colour, size and eraser lists all use it.
 */
public class IconAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> iconIds;
    /**
     * A value of -1 matches no position, so no cell is framed until a caller picks one.
     */
    private int selectedPosition = -1;

    public IconAdapter(Context context, ArrayList<Integer> iconIds) {
        this.context = context;
        this.iconIds = iconIds;
    }

    /**
     * The position is only stored here; the framing shows on screen only after the list is
     * redrawn, for example through notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return iconIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable id, not a view or a bitmap.
        return iconIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to ImageView, so the list must only hand back views
        // that this adapter created.
        ImageView icon = convertView == null ? new ImageView(context) : (ImageView) convertView;
        float density = context.getResources().getDisplayMetrics().density;
        // Cells are 56 dp square with 6 dp of padding. At density 2 that gives 112 by 112 px with
        // 12 px on each side, leaving 88 px for the icon.
        int size = (int) (56 * density);
        int padding = (int) (6 * density);
        icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(iconIds.get(position));
        // The background is set on every bind, including the transparent case, because a recycled
        // cell would otherwise keep the frame of the position it showed before.
        icon.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.custom_main) : Color.TRANSPARENT);
        return icon;
    }
}
