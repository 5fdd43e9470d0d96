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

}
