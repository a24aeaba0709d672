/*
 * Holds one table cell: a single text node and four padding values, each set and read directly. It
 * does not extend Opnp_AbsLayout, so a cell cannot be passed to the setItem methods of the layout
 * containers; it is held by Opnp_Layout_Tr.
 */
package com.torbedor.iReader.online.parser;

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
	 * Replaces any earlier text; null is stored as given.
	 */
	public void setTextData( Opnp_Layout_Text value )
	{
		textData = value;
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
