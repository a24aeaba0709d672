package com.torbedor.iReader.online.parser;

/**
 * One table cell holding a single text. It does not extend Opnp_AbsLayout and carries no type.
 */
public class Opnp_Layout_Td
{
	private Opnp_Layout_Text	textData;
	private int			paddingLeft;
	private int			paddingRight;
	private int			paddingTop;
	private int			paddingBottom;
	
	
	public Opnp_Layout_Td(){
	
	}
	
	/**
	 * Replaces any earlier text; passing null clears it.
	 */
	public void setTextData( Opnp_Layout_Text vaule )
	{
		textData = vaule;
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
	
	public Opnp_Layout_Text getTextData()
	{
		return textData;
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
	 
}
