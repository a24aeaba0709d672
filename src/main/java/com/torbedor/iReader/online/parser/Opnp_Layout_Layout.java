package com.torbedor.iReader.online.parser;

import java.util.Vector;

/**
 * Container of child layouts kept in the order they were added; children can be added but never
 * removed.
 */
public class Opnp_Layout_Layout extends Opnp_AbsLayout
{
	private int			layoutType;
	private int			num;
	private Opnp_AbsLayout[]	item;
	private int			paddingLeft;
	private int			paddingRight;
	private int			paddingTop;
	private int			paddingBottom;
	
	private Vector<Opnp_AbsLayout>	vec	= new Vector<Opnp_AbsLayout>();
	
	
	public Opnp_Layout_Layout(){
	
	}
	
	public void setLayoutType( int vaule )
	{
		layoutType = vaule;
	}
	
	/**
	 * Stored as given; it is not checked against the number of children added through setItem.
	 */
	public void setNum( int vaule )
	{
		num = vaule;
	}
	
	/**
	 * Appends rather than replaces. Null is ignored, so the count grows only with non-null
	 * children.
	 */
	public void setItem( Opnp_AbsLayout vaule )
	{
		if( vaule != null )
		{
			vec.addElement( vaule );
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
	
	public int getLayoutType()
	{
		return layoutType;
	}
	
	public int getNum()
	{
		return num;
	}
	
	/**
	 * Builds a new array on each call. Returns null, not an empty array, when no child was added.
	 */
	public Opnp_AbsLayout[] getItem()
	{
		if( vec.size() > 0 )
		{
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
	
	public int length()
	{
		if( vec.size() <= 0 )
			return 0;
		else
			return vec.size();
	}

	 
	public void setType(int type) {
		this.type = type;
		 
		
	}

	 
	public int getType() {
		 
		return type;
	}
}
