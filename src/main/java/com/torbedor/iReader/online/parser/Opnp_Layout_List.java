package com.torbedor.iReader.online.parser;

import java.util.Vector;

/**
 * List container; items keep the order in which setItem was called.
 */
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
	 * Stays -1 until setPartRender is called.
	 */
	private int			partrender		= -1;
	private Vector<Opnp_AbsLayout>	vecItem			= new Vector<Opnp_AbsLayout>();
	private String rendertype;
	
	public Opnp_Layout_List(){
	
	}
	
	public String getRendertype() {
		return rendertype;
	}

	public void setRendertype(String rendertype) {
		this.rendertype = rendertype;
	}

	public void setBackGround( int vaule )
	{
		backGround = vaule;
	}
	
	public void setListItemType( int vaule )
	{
		listItemType = vaule;
	}
	
	public void setListType( int vaule )
	{
		listType = vaule;
	}
	
	/**
	 * Appends. Null is skipped, so getItem indices count only the non-null items added.
	 */
	public void setItem( Opnp_AbsLayout vaule )
	{
		if( vaule != null )
		{
			vecItem.addElement( vaule );
		}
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
	
	public void setPartRender( int vaule )
	{
		partrender = vaule;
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
	
	/**
	 * Copies into a new array on each call, replacing listItemArray. Returns null when the list is
	 * empty, so callers must check for it.
	 */
	public Opnp_AbsLayout[] getItem()
	{
		if( vecItem.size() > 0 )
		{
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
	
	/**
	 * A negative or out-of-range index gives null instead of throwing.
	 */
	public Opnp_AbsLayout getItem( int index )
	{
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
	 * Number of non-null items added; 0 when there are none.
	 */
	public int length()
	{
		if( vecItem.size() <= 0 )
			return 0;
		else
			return vecItem.size();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
}
