package com.torbedor.iReader.online.parser;

/**
 * Text element with styling, padding and an optional action. Int fields start at 0, except
 * partrender.
 */
public class Opnp_Layout_Text extends Opnp_AbsLayout
{
	private int	backGround;
	private int	textColor;
	private int	textSize;
	private String textStr;
	private String textAction;
	private int actionType;
	/**
	 * Stored as given; nothing in this class applies it to textStr.
	 */
	private int	max;
	/**
	 * Spelled algin here and in setAlgin and getAlgin alike.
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
	 * False until setIsWap is called.
	 */
	private boolean isWap;
	
	
	public Opnp_Layout_Text(){
	
	}
	
	public void setBackGround( int vaule )
	{
		backGround = vaule;
	}
	
	public void setTextColor( int vaule )
	{
		textColor = vaule;
	}
	
	public void setTextSize( int vaule )
	{
		textSize = vaule;
	}
	
	public void setTextStr( String vaule )
	{
		textStr = vaule;
	}
	
	/**
	 * textAction and actionType are set separately; changing one never clears the other.
	 */
	public void setTextAction( String vaule )
	{
		textAction = vaule;
	}
	
	public void setActionType( int vaule ){
		actionType = vaule;
	}
	
	
	public void setMax( int vaule )
	{
		max = vaule;
	}
	
	public void setAlgin( int vaule )
	{
		algin = vaule;
	}
	
	public void setPaddingLeft( int vaule )
	{
		paddingLeft = vaule;
	}
	
	public void setPaddingRight( int vaule )
	{
		paddingRight = vaule;
	}
	
	public void setPaddingTop( int vaule )
	{
		paddingTop = vaule;
	}
	
	public void setPaddingBottom( int vaule )
	{
		paddingBottom = vaule;
	}
	
	public void setStyle( int vaule )
	{
		style = vaule;
	}
	
	public void setIsWap( boolean vaule )
	{
		isWap = vaule;
	}
	
	public void setPartRender( int vaule )
	{
		partrender = vaule;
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

	 
	public void setType(int type) {
		 this.type = type;
		
	}

	 
	public int getType() {
		 
		return type;
	}
}
