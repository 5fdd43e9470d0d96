/*
 * Supplies one item_effect row per EffectItem, filling its thumbnail and label from the item at
 * that position. The row whose position equals selectedPosition gets a custom_main thumbnail
 * background and label colour; every other row gets a transparent background and text_color.
 * setSelectedPosition only stores the index, so the highlight moves the next time the list rebinds
 * its rows through getView.
 */
package com.ralviria.photo_editor.Editor.Effects;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.photo_editor.R;

import java.util.ArrayList;

/**
 * Thumbnail and label for each effect; the selected one is marked in custom_main.
 */
public class EffectAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<EffectItem> items;
    /**
     * Starts at 0, so the first item is highlighted until a caller picks another one.
     */
    private int selectedPosition;

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with attachToRoot false because
        // the list adds it to the parent itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.effect_item_thumb);
        TextView label = (TextView) convertView.findViewById(R.id.effect_item_label);
        thumb.setImageResource(items.get(position).getThumbResId());
        label.setText(items.get(position).getName());
        boolean selected = position == selectedPosition;
        int highlight = context.getResources().getColor(R.color.custom_main);
        // Both colours are set on every bind, so a recycled row that was once selected does not
        // keep its highlight.
        thumb.setBackgroundColor(selected ? highlight : Color.TRANSPARENT);
        label.setTextColor(selected ? highlight : context.getResources().getColor(R.color.text_color));
        return convertView;
    }
}
