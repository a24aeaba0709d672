/*
 * Collects button nodes along with a background value. setItem appends non-null buttons in call
 * order, and getItem() returns them as a new array, or null when empty. getItem(index) returns
 * null for any index outside 0..size-1.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_PreNextPage extends Opnp_AbsLayout {
	private int backGround;
	private Opnp_Layout_Button[] buttons;
	private Vector<Opnp_Layout_Button> vec = new Vector<Opnp_Layout_Button>();

	public Opnp_Layout_PreNextPage(){

	}

	public void setBackGround(int value) {
		backGround = value;
	}

	public void setItem(Opnp_Layout_Button value) {
		if (value != null) {
			vec.addElement(value);
		}
	}

	public int getBackGround() {
		return backGround;
	}

	public Opnp_Layout_Button[] getItem() {
		if (vec.size() > 0) {
			// A fresh array is made on each call and also stored in buttons, so earlier returned
			// arrays do not see later additions.
			buttons = new Opnp_Layout_Button[vec.size()];
			for (int i = 0; i < vec.size(); i++) {
				buttons[i] = vec.elementAt(i);
			}
			return buttons;
		} else
			return null;
	}

	public Opnp_Layout_Button getItem(int index) {
		if (vec.size() > 0 && index >= 0 && index < vec.size())
			return vec.elementAt(index);
		else
			return null;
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
