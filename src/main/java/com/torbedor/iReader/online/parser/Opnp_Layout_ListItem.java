/*
 * Holds one list entry: an item type, a background, an image, two text nodes, an action string, an
 * orientation and a pop flag. Each part is a single slot that its setter overwrites, so setting
 * text1 twice keeps only the second value. Unlike the container nodes, it has no child Vector and
 * no type accessors of its own.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_ListItem extends Opnp_AbsLayout
{
	private int				itemType;
	private int				backGround;
	private Opnp_Layout_Image		imgData;
	private Opnp_Layout_Text		text1;
	private Opnp_Layout_Text		text2;
	private String			itemAction;
	/**
	 * Starts as "horizontal"; setOrientation accepts any string, including null, without checking
	 * it.
	 */
	private String orientation = "horizontal";
	/**
	 * False until setPop(true) is called.
	 */
	private boolean pop ;
	
	public int getBackGround() {
		return backGround;
	}

	public void setBackGround(int backGround) {
		this.backGround = backGround;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public boolean isPop() {
		return pop;
	}

	public void setPop(boolean pop) {
		this.pop = pop;
	}

	public void setItemType( int value )
	{
		itemType = value;
	}
	
	public void setImage( Opnp_Layout_Image value )
	{
		imgData = value;
	}
	
	public void setText1( Opnp_Layout_Text value )
	{
		text1 = value;
	}
	
	public void setText2( Opnp_Layout_Text value )
	{
		text2 = value;
	}
	
	public void setItemAction( String value )
	{
		itemAction = value;
	}
	
	public int getItemType()
	{
		return itemType;
	}
	
	public Opnp_Layout_Image getImage()
	{
		return imgData;
	}
	
	public Opnp_Layout_Text getText1()
	{
		return text1;
	}
	
	public Opnp_Layout_Text getText2()
	{
		return text2;
	}
	
	public String getItemAction()
	{
		return itemAction;
	}
	
}
