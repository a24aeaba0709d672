/*
 * Holds a list node: a background, a list item type, a list type, a render type string, four
 * paddings, a partrender value and child layout nodes. setItem appends non-null children in call
 * order. getItem() returns them as a new array, or null when there are none, while getItem(index)
 * and length read the same Vector directly. Unset fields keep Java defaults, except partrender,
 * which starts at -1.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_List extends Opnp_AbsLayout
{
	private int			backGround;
	private int			listItemType;
	private int			listType;
	private Opnp_AbsLayout[]	listItemArray;
	private int			paddingLeft;
	private int			paddingRight;
	private int			paddingTop;
	private int			paddingBottom;
	/**
	 * Stays -1 until setPartRender is called, so getPartRender may return -1 as well as any value
	 * that was set.
	 */
	private int			partrender		= -1;
	private Vector<Opnp_AbsLayout>	vecItem			= new Vector<Opnp_AbsLayout>();
	/**
	 * Null until setRendertype is called, and stored unchanged.
	 */
	private String rendertype;
	
	public Opnp_Layout_List(){
	
	}
	
	public String getRendertype() {
		return rendertype;
	}

	public void setRendertype(String rendertype) {
		this.rendertype = rendertype;
	}

	public void setBackGround( int value )
	{
		backGround = value;
	}
	
	public void setListItemType( int value )
	{
		listItemType = value;
	}
	
	public void setListType( int value )
	{
		listType = value;
	}
	
	/**
	 * Appends rather than replaces, so three calls give length() 3; a null argument is ignored.
	 */
	public void setItem( Opnp_AbsLayout value )
	{
		if( value != null )
		{
			vecItem.addElement( value );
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
	
	public int getListItemType()
	{
		return listItemType;
	}
	
	public int getListType()
	{
		return listType;
	}
	
	public Opnp_AbsLayout[] getItem()
	{
		if( vecItem.size() > 0 )
		{
			// Rebuilt on each call, so the array holds only the items present at that moment; two
			// calls with one setItem in between give arrays of lengths n and n+1.
			listItemArray = new Opnp_AbsLayout[vecItem.size()];
			for( int i = 0; i < vecItem.size(); i++ )
			{
				listItemArray[i] = vecItem.elementAt( i );
			}
			return listItemArray;
		}
		else
			return null;
	}
	
	public Opnp_AbsLayout getItem( int index )
	{
		// Returns null for an empty list or an index outside 0..size-1, so callers need not catch
		// exceptions.
		if( vecItem.size() > 0 && index >= 0 && index < vecItem.size() )
			return vecItem.elementAt( index );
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
	 * Counts the children added through setItem; this is 0 exactly when getItem() returns null.
	 */
	public int length()
	{
		if( vecItem.size() <= 0 )
			return 0;
		else
			return vecItem.size();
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
