/*
 * Pairs a heading text with the child node that holds its expanded rows. It does not extend
 * Opnp_AbsLayout, so it carries no type code.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_Exp_ListItem {
	//展开列表子项
	private Opnp_Layout_Exp_List_Child expChild;
	private String text;
	
	/**
	 * 设置具体展开项
	 * @param value 
	 */
	public void setExpChild(Opnp_Layout_Exp_List_Child value){
		expChild = value;
	}
	
	/**
	 * 获取具体展开项
	 */
	public Opnp_Layout_Exp_List_Child getExpChild(){
		return expChild;
	}
	
	public void setText(String value){
		text = value;
	}
	
	public String getText(){
		return text;
	}
}
