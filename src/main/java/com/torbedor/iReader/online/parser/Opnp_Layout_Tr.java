/*
 * Holds one table row: a Vector of cells filled by setTdData, plus four paddings. getTdData()
 * copies the cells into a new array, or returns null when the row is empty. getTdData(index)
 * returns one cell, or null when the index is out of range, and length reports the cell count.
 * Like Opnp_Layout_Td, it does not extend Opnp_AbsLayout; it is the row type that
 * Opnp_Layout_TableText stores.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_Tr
{
	private Opnp_Layout_Td[] tdArray;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	/**
	 * Package-private, so other classes in this package can reach the list directly instead of
	 * going through setTdData and its null check.
	 */
	Vector<Opnp_Layout_Td> vecTd = new Vector<Opnp_Layout_Td>();
	public Opnp_Layout_Tr(){
		
	}
	
	/**
	 * Appends rather than replaces; a null argument is ignored.
	 */
	public void setTdData( Opnp_Layout_Td value )
	{
		if( value != null )
		{
			vecTd.addElement( value );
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

	public Opnp_Layout_Td[] getTdData()
	{
		if( vecTd.size() > 0 )
		{
			// A fresh array is made on each call and stored in tdArray, so earlier returned arrays
			// miss later cells.
			tdArray = new Opnp_Layout_Td[vecTd.size()];
			for( int i = 0; i < vecTd.size(); i++ )
			{
				tdArray[i] = vecTd.elementAt( i );
			}
			return tdArray;
		}
		else
			return null;
	}
	
	public Opnp_Layout_Td getTdData( int index )
	{
		if( vecTd.size() > 0 && index >= 0 && index < vecTd.size() )
			return vecTd.elementAt( index );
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
	 * Number of cells added, and 0 for an empty row.
	 */
	public int length()
	{
		if( vecTd.size() <= 0 )
			return 0;
		else
			return vecTd.size();
	}
}
