/*
 * Holds a row of buttons with a background value and a partrender value that starts at -1. Buttons
 * are appended through setItem, which skips null. They are read either all at once from getItem(),
 * which returns a new array or null when none were added, or one by index, which returns null when
 * out of range.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_TabButton extends Opnp_AbsLayout
{
	private int			backGround;
	private Opnp_Layout_Button[]	buttons;
	/**
	 * Stays -1 until setPartRender is called.
	 */
	private int			partrender	= -1;
	private Vector<Opnp_Layout_Button>	vec			= new Vector<Opnp_Layout_Button>();
	
	
	public Opnp_Layout_TabButton(){
	
	}
	
	public void setBackGround( int value )
	{
		backGround = value;
	}
	
	public void setItem( Opnp_Layout_Button value )
	{
		if( value != null )
		{
			vec.addElement( value );
		}
	}
	
	public void setPartRender( int value )
	{
		partrender = value;
	}
	
	public int getBackGround()
	{
		return backGround;
	}
	
	public Opnp_Layout_Button[] getItem()
	{
		if( vec.size() > 0 )
		{
			// Built anew on each call, so an array returned earlier keeps the buttons of that
			// moment only.
			buttons = new Opnp_Layout_Button[vec.size()];
			for( int i = 0; i < vec.size(); i++ )
			{
				buttons[i] = vec.elementAt( i );
			}
			return buttons;
		}
		else
			return null;
	}
	
	public Opnp_Layout_Button getItem( int index )
	{
		if( vec.size() > 0 && index >= 0 && index < vec.size() )
			return vec.elementAt( index );
		else
			return null;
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
