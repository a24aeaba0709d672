/*
 * Holds an expandable list together with a background colour, paddings and a split count. Each
 * Opnp_Layout_Exp_ListItem entry pairs a heading text with one Opnp_Layout_Exp_List_Child of text
 * rows. setExpListItem appends non-null entries. getExpListItem() returns them as a fresh array,
 * or null when empty. getExpListItem(int) returns one entry, or null when the index is out of
 * range.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_Exp_List extends Opnp_AbsLayout {
	//展开列表数据
	private Opnp_Layout_Exp_ListItem[] expListItem;
	/**
	 * Sole source of the entries; expListItem is only a copy rebuilt by the array getter.
	 */
	private Vector<Opnp_Layout_Exp_ListItem> vecItem = new Vector<Opnp_Layout_Exp_ListItem>();
	//背景色
	private int backGround;
	//四边边距
	private int paddingLeft,paddingRight,paddingTop,paddingBottom;
	//拆分次数
	private int partrender = -1;
	
	public void setBackGround(int value){
		backGround = value;
	}
	
	/**
	 * 设置展开列表数据
	 * @param value
	 */
	public void setExpListItem(Opnp_Layout_Exp_ListItem value){
		// A null entry is skipped, so indexes stay packed; adding A, null and B gives A at index 0
		// and B at index 1.
		if(value != null){
			vecItem.addElement(value);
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
	 * 获取展开列表数据
	 */
	public Opnp_Layout_Exp_ListItem[] getExpListItem(){
		// Returns null rather than an empty array when nothing was added, so callers must check
		// for null.
		if(vecItem.size() > 0){
			expListItem = new Opnp_Layout_Exp_ListItem[vecItem.size()];
			for(int i = 0; i < vecItem.size(); i++){
				expListItem[i] = vecItem.elementAt(i);
			} 
			return expListItem;
		}
		return null;
	}
	
	/**
	 * 获取展开列表项
	 * @param index 列表项的下标
	 */
	public Opnp_Layout_Exp_ListItem getExpListItem(int index){
		// Returns null for index -1 or for any index of at least length(), instead of letting
		// Vector throw.
		if(vecItem.size() > 0 && index >= 0 && index < vecItem.size()){
			return vecItem.elementAt(index);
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
	
	/**
	 * Count of stored entries, which is 0 for an empty list.
	 */
	public int length(){
		return (vecItem.size() <= 0) ? 0 : vecItem.size();
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
