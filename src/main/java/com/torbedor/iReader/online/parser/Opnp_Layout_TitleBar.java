/*
 * Holds a title bar: a left button, a title text node, a right button, a background, four paddings
 * and partrender. Each slot is a single reference that its setter overwrites, so there is no list
 * of buttons. Unset slots read back as null, ints as 0, and partrender as -1.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_TitleBar extends Opnp_AbsLayout
{
	private int	backGround;
	/**
	 * Null until setLeftButton is called, so getLeftButton can return null for a bar without a
	 * left button.
	 */
	private Opnp_Layout_Button	leftButton;
	private Opnp_Layout_Text	title;
	/**
	 * Null until setRightButton is called, the same as the left slot.
	 */
	private Opnp_Layout_Button	rightButton;
	private int	paddingLeft;
	private int	paddingRight;
	private int	paddingTop;
	private int	paddingBottom;
	/**
	 * Stays -1 until setPartRender is called.
	 */
	private int	partrender	= -1;
	
	
	public Opnp_Layout_TitleBar(){
	
	}
	
	public void setBackGround( int value )
	{
		backGround = value;
	}
	
	public void setLeftButton( Opnp_Layout_Button value )
	{
		leftButton = value;
	}
	
	public void setTitle( Opnp_Layout_Text value )
	{
		title = value;
	}
	
	public void setRightButton( Opnp_Layout_Button value )
	{
		rightButton = value;
	}
	
	public void setPaddingLeft( int value )
	{
		paddingLeft = value;
	}
	
	public void setPaddingRight( int value )
	{
		paddingRight = value;
	}
	
	public void setPaddingTop( int value )
	{
		paddingTop = value;
	}
	
	public void setPaddingBottom( int value )
	{
		paddingBottom = value;
	}
	
	public void setPartRender( int value )
	{
		partrender = value;
	}
	
	public int getBackGround()
	{
		return backGround;
	}
	
	public Opnp_Layout_Button getLeftButton()
	{
		return leftButton;
	}
	
	public Opnp_Layout_Text getTitle()
	{
		return title;
	}
	
	public Opnp_Layout_Button getRightButton()
	{
		return rightButton;
	}
	
	public int getPaddingLeft()
	{
		return paddingLeft;
	}
	
	public int getPaddingRight()
	{
		return paddingRight;
	}
	
	public int getPaddingTop()
	{
		return paddingTop;
	}
	
	public int getPaddingBottom()
	{
		return paddingBottom;
	}
	
	public int getPartRender()
	{
		return partrender;
	}

	 
	/**
	 * Writes the type field inherited from Opnp_AbsLayout.
	 */
	public void setType(int type) {
		this.type = type;
		
	}

	 
	public int getType() {
		 
		return type;
	}
}
