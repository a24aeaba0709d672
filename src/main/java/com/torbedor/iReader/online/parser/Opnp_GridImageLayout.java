/*
 * Holds a grid of image nodes together with a background colour, four paddings and a split count.
 * Items are appended with setItem in arrival order. They are read back as a fresh array from
 * getItem(), or one at a time by index, and length() gives the count. partrender starts at -1
 * until setPartRender stores a value.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_GridImageLayout extends Opnp_AbsLayout{
	//背景色
	private int backGround;
	//图片项
	private Opnp_Layout_Image[] imagelayout;
	/**
	 * Backing list. setItem appends to it and both getItem forms read from it, so insertion order
	 * is index order.
	 */
	private Vector<Opnp_Layout_Image> vec = new Vector<Opnp_Layout_Image>();
	//四边边距
	private int paddingLeft,paddingRight,paddingTop,paddingBottom;
	//拆分次数
	private int partrender = -1;
	
	public void setBackGround(int value){
		backGround = value;
	}
	
	public void setItem(Opnp_Layout_Image value){
		if(vec != null){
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
	 * Copies the list into a new array on each call and keeps that array in imagelayout. Returns
	 * null, not an empty array, when no item was added, so callers must check for null.
	 */
	public Opnp_Layout_Image[] getItem(){
		if(vec.size() > 0){
			imagelayout = new Opnp_Layout_Image[vec.size()];
			for(int i = 0; i < vec.size(); i++){
				imagelayout[i] = vec.elementAt(i);
			} 
			return imagelayout;
		}
		return null;
	}
	
	/**
	 * A negative or too-large index returns null instead of throwing; for example, index 3 on a
	 * 3-item list gives null.
	 */
	public Opnp_Layout_Image getItem(int index){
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
