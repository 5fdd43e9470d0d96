/*
 * Supplies the cells of a sticker grid from a list of StickerItem. getCount and getItem read that
 * list directly. getView inflates a new cell or reuses an old one, sizes a new cell to a square a
 * quarter of the screen width, loads the sticker drawable through Glide and shows the mark for
 * selected items. The adapter keeps the list by reference, so changes to the selection flags show
 * up on the next redraw.
 */
package com.ralviria.photo_editor.Editor.MultipleSticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class StickerGridAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	Context context;
	ArrayList<StickerItem> stickers;

	private int screenWidth;

	public StickerGridAdapter(Context context, ArrayList<StickerItem> stickerList)
	{
		this.context = context;
		this.stickers = stickerList;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return this.stickers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		StickerViewHolder holder;

		// Read on every call, but only applied when a cell is inflated; a reused cell keeps the
		// size it was given then.
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

		if (convertView == null)
		{
			// On a screen 1080 px wide, each new cell is 270 by 270 px.
			convertView = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false);

			holder = new StickerViewHolder();
			holder.frame = (FrameLayout) convertView.findViewById(R.id.fl_Main);
			holder.stickerImage = (ImageView) convertView.findViewById(R.id.iv_Sticker);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv_Selected);

			// Four cells per screen width
			holder.frame.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 4, screenWidth / 4));

			convertView.setTag(holder);
		}
		else
		{
			holder = (StickerViewHolder) convertView.getTag();
		}

		int resID = stickers.get(position).getResId();
		Glide
		.with(context)
		.load(resID).into(holder.stickerImage);

		// Both branches are needed because a reused cell may still show the mark left by the item
		// it displayed before.
		if (stickers.get(position).isSelected())
		{
			holder.selectedMark.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.selectedMark.setVisibility(View.GONE);
		}
		
		System.gc();

		return convertView;

	}

	public class StickerViewHolder
	{
		ImageView stickerImage;
		ImageView selectedMark;
		FrameLayout frame;
	}
}
