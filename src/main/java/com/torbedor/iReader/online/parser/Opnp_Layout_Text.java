/*
 * Holds the display values of a text node: background, colour, size, the string itself, an action
 * string with an action type, a max value, an alignment, paddings, a style, a wap flag and
 * partrender. Every setter stores its argument unchanged and every getter returns it, with no
 * checks or links between fields. Unset ints read as 0, strings as null, isWap as false and
 * partrender as -1.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_Text extends Opnp_AbsLayout
{
	private int	backGround;
	private int	textColor;
	private int	textSize;
	/**
	 * Null until setTextStr is called, in which case getTextStr returns null.
	 */
	private String textStr;
	private String textAction;
	private int actionType;
	private int	max;
	/**
	 * Spelled algin here and in setAlgin and getAlgin, and callers must use those names.
	 */
	private int algin;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int	style;
	/**
	 * Stays -1 until setPartRender is called.
	 */
	private int	partrender	= -1;
	/**
	 * Read through getIsWap; it is false until setIsWap(true) is called.
	 */
	private boolean isWap;
	
	
	public Opnp_Layout_Text(){
	
	}
	
	public void setBackGround( int value )
	{
		backGround = value;
	}
	
	public void setTextColor( int value )
	{
		textColor = value;
	}
	
	public void setTextSize( int value )
	{
		textSize = value;
	}
	
	public void setTextStr( String value )
	{
		textStr = value;
	}
	
	public void setTextAction( String value )
	{
		textAction = value;
	}
	
	public void setActionType( int value ){
		actionType = value;
	}
	
	
	public void setMax( int value )
	{
		max = value;
	}
	
	public void setAlgin( int value )
	{
		algin = value;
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
	
	public void setStyle( int value )
	{
		style = value;
	}
	
	public void setIsWap( boolean value )
	{
		isWap = value;
	}
	
	public void setPartRender( int value )
	{
		partrender = value;
	}
	
	public int getBackGround()
	{
		return backGround;
	}
	
	public int getTextColor()
	{
		return textColor;
	}
	
	public int getTextSize()
	{
		return textSize;
	}
	
	public String getTextStr()
	{
		return textStr;
	}
	
	public String getTextAction()
	{
		return textAction;
	}
	
	public int getActionType(){
		return actionType;
	}
	
	
	public int getMax()
	{
		return max;
	}
	
	public int getAlgin(){
		return algin;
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
	
	public int getStyle()
	{
		return style;
	}
	
	public boolean getIsWap()
	{
		return isWap;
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
