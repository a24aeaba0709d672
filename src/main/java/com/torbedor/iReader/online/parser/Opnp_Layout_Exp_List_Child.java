/*
 * Holds the text rows shown under one expandable entry. setItem appends rows in order and skips
 * nulls. The rows are read back as a new array, by index, or as a count.
 */
package com.torbedor.iReader.online.parser;

import java.util.Vector;

public class Opnp_Layout_Exp_List_Child {
	//展开列表数据
	private Opnp_Layout_Text[] textArray;
	private Vector<Opnp_Layout_Text> vec = new Vector<Opnp_Layout_Text>();
	
	/**
	 * 设置展开列表数据
	 * @param value
	 */
	public void setItem(Opnp_Layout_Text value){
		if(value != null){
			vec.addElement(value);
		}
	}
	
	/**
	 * 获取展开列表数据
	 */
	public Opnp_Layout_Text[] getTextData(){
		// Returns null instead of an empty array when no row exists.
		if(vec.size() > 0){
			textArray = new Opnp_Layout_Text[vec.size()];
			for(int i = 0; i < vec.size(); i++){
				textArray[i] = vec.elementAt(i);
			} 
			return textArray;
		}
		return null;
	}
	
	/**
	 * 获取展开列表项
	 * @param index 列表项的下标
	 */
	public Opnp_Layout_Text getTextData(int index){
		// An out-of-range index returns null rather than throwing.
		if(vec.size() > 0 && index >= 0 && index < vec.size()){
			return vec.elementAt(index);
		}
		return null;
	}
	
	
	public int length(){
		return (vec.size() <= 0) ? 0 : vec.size();
	}
}
