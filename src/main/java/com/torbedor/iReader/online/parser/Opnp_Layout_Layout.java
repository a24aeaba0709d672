/*
 * Holds a group of layout nodes together with a layout type, a count and four padding values, all
 * filled by setters and read back by getters. Children are collected one at a time through setItem
 * into a Vector in call order. getItem and length both read that Vector, and getItem() copies it
 * into a fresh array on each call.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_Layout extends Opnp_AbsLayout
{
	private int			layoutType;
	private int			num;
	private Opnp_AbsLayout[]	item;
	private int			paddingLeft;
	private int			paddingRight;
	private int			paddingTop;
	private int			paddingBottom;
	
	/**
	 * Child nodes in the order setItem added them; null is never stored, because setItem skips it.
	 */
	private Vector<Opnp_AbsLayout>	vec	= new Vector<Opnp_AbsLayout>();
	
	
	public Opnp_Layout_Layout(){
	
	}
	
	public void setLayoutType( int value )
	{
		layoutType = value;
	}
	
	/**
	 * Stored as given and not compared with length(), so the two can differ.
	 */
	public void setNum( int value )
	{
		num = value;
	}
	
	public void setItem( Opnp_AbsLayout value )
	{
		if( value != null )
		{
			vec.addElement( value );
		}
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
	
	public int getLayoutType()
	{
		return layoutType;
	}
	
	public int getNum()
	{
		return num;
	}
	
	public Opnp_AbsLayout[] getItem()
	{
		if( vec.size() > 0 )
		{
			// A new array is built on every call and also kept in item, so an array returned
			// earlier does not see children added later.
			item = new Opnp_AbsLayout[vec.size()];
			for( int i = 0; i < vec.size(); i++ )
			{
				item[i] = vec.elementAt( i );
			}
			return item;
		}
		else
			return null;
	}
	
	public Opnp_AbsLayout getItem( int index )
	{
		// A negative or too-large index gives null rather than an exception; with two children,
		// index 2 returns null.
		if( vec.size() > 0 && index >= 0 && index < vec.size() )
			return vec.elementAt( index );
		else
			return null;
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
	
	/**
	 * Returns the number of children added through setItem, and 0 when none were added; getItem()
	 * returns null in that same case.
	 */
	public int length()
	{
		if( vec.size() <= 0 )
			return 0;
		else
			return vec.size();
	}

	 
	/**
	 * Writes the type field inherited from Opnp_AbsLayout, which getType reads back.
	 */
	public void setType(int type) {
		this.type = type;
		 
		
	}

	 
	public int getType() {
		 
		return type;
	}
}
