/*
 * Models a table as rows of Opnp_Layout_Tr, each holding Opnp_Layout_Td cells that each wrap one
 * Opnp_Layout_Text. setTrData appends non-null rows in call order. getTrData() copies them into a
 * new array, or returns null when there are no rows, and getTrData(index) reads one row.
 * Background, the four paddings and partrender (default -1) are plain stored values.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_TableText extends Opnp_AbsLayout
{
	private int					backGround;
	private Opnp_Layout_Tr[]		trData;
	private int					paddingLeft;
	private int					paddingRight;
	private int					paddingTop;
	private int					paddingBottom;
	private int					partrender	= -1;
	/**
	 * Rows in the order setTrData added them; null is never stored.
	 */
	private Vector<Opnp_Layout_Tr>	vecTr		= new Vector<Opnp_Layout_Tr>();
	
	public Opnp_Layout_TableText(){
	
	}
	
	public void setBackGround( int value )
	{
		backGround = value;
	}
	
	/**
	 * Despite its set prefix, each call adds a row rather than replacing one, so calling it three
	 * times yields length() 3.
	 */
	public void setTrData( Opnp_Layout_Tr value )
	{
		if( value != null )
		{
			vecTr.addElement( value );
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
	
	public void setPartRender( int value )
	{
		partrender = value;
	}
	
	public int getBackGround()
	{
		return backGround;
	}
	
	public Opnp_Layout_Tr[] getTrData()
	{
		if( vecTr.size() > 0 )
		{
			// A new array is made on each call; trData keeps only the latest copy.
			trData = new Opnp_Layout_Tr[vecTr.size()];
			for( int i = 0; i < vecTr.size(); i++ )
			{
				trData[i] = vecTr.elementAt( i );
			}
			return trData;
		}
		else
			return null;
	}
	
	public Opnp_Layout_Tr getTrData( int index )
	{
		// With no rows, getTrData(0) is null, the same as for an index that is out of range.
		if( vecTr.size() > 0 && index >= 0 && index < vecTr.size() )
			return vecTr.elementAt( index );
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
	
	public int getPartRender()
	{
		return partrender;
	}
	
	/**
	 * Row count, and 0 when getTrData() would return null.
	 */
	public int length()
	{
		if( vecTr.size() <= 0 )
			return 0;
		else
			return vecTr.size();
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
