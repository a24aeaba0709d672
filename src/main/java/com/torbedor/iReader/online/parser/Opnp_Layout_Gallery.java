/*
 * Holds a gallery made of an ordered list of Opnp_Layout_Layout nodes, a background colour, four
 * paddings and a split count that starts at -1. setItem ignores null and appends everything else.
 * getItem() copies all entries into a new array, or returns null when empty, and getItem(int)
 * returns one entry or null for a bad index. length() gives the count.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_Gallery extends Opnp_AbsLayout {
	//背景色
	private int backGround;
	//画廊项
	private Opnp_Layout_Layout[] layout;
	private Vector<Opnp_Layout_Layout> vec = new Vector<Opnp_Layout_Layout>();
	//四边边距
	private int paddingLeft,paddingRight,paddingTop,paddingBottom;
	//拆分次数
	private int partrender = -1;
	
	public void setBackGround(int value){
		backGround = value;
	}
	
	public void setItem(Opnp_Layout_Layout value){
		if(value != null){
			vec.addElement(value);
		}
	}
	
	public void setPaddingLeft(int value){
		paddingLeft = value;
	}
	public void setPaddingRight(int value){
		paddingRight = value;
	}
	public void setPaddingTop(int value){
		paddingTop = value;
	}
	public void setPaddingBottom(int value){
		paddingBottom = value;
	}
	public void setPartRender(int value){
		partrender = value;
	}
	
	public int getBackGround(){
		return backGround;
	}
	
	/**
	 * Each call allocates a new array and overwrites the layout field, so arrays returned by
	 * earlier calls do not see later setItem additions.
	 */
	public Opnp_Layout_Layout[] getItem(){
		if(vec.size() > 0){
			layout = new Opnp_Layout_Layout[vec.size()];
			for(int i = 0; i < vec.size(); i++){
				layout[i] = vec.elementAt(i);
			} 
			return layout;
		}
		return null;
	}
	
	/**
	 * With 2 entries, index 1 returns the second entry and index 2 returns null.
	 */
	public Opnp_Layout_Layout getItem(int index){
		if(vec.size() > 0 && index >= 0 && index < vec.size()){
			return vec.elementAt(index);
		}
		return null;
	}
	
	public int getPaddingLeft(){
		return paddingLeft;
	}
	
	public int getPaddingRight(){
		return paddingRight;
	}
	
	public int getPaddingTop(){
		return paddingTop;
	}
	
	public int getPaddingBottom(){
		return paddingBottom;
	}
	
	public int getPartRender(){
		return partrender;
	}
	
	public int length(){
		return (vec.size() <= 0) ? 0 : vec.size();
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
