package com.ralviria.photo_editor.Editor.MultipleSticker;

public class StickerItem
{
	/**
	 * Set only from an int, so getResId never unboxes null.
	 */
	Integer resId;
	boolean selected;

	public StickerItem(int resId, boolean isSelected)
	{
		this.resId = resId;
		this.selected = isSelected;
	}

	public int getResId()
	{
		return resId;
	}
	
	public void setSelected(boolean state)
	{
		this.selected = state;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}

	/**
	 * The grid shows a new item for each category visit, so the chosen list finds an item by its
	 * sticker.
	 */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof StickerItem && resId.equals(((StickerItem) other).resId);
	}

	@Override
	public int hashCode()
	{
		return resId.hashCode();
	}

}
