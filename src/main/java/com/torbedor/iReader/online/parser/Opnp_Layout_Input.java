/*
 * Wraps one Opnp_Layout_Button as the input field, with a background colour, four paddings and a
 * split count that is -1 until it is set. Each value passes through its accessor unchanged.
 * getButtonData returns null until setButtonData is called.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_Input extends Opnp_AbsLayout {
	//背景色
	private int backGround;
	//input域
	private Opnp_Layout_Button buttonData;
	//四边边距
	private int paddingLeft,paddingRight,paddingTop,paddingBottom;
	//拆分次数
	private int partrender = -1;
	
	public void setBackGround(int value){
		backGround = value;
	}
	
	/**
	 * Replaces any earlier button, since only one is held.
	 */
	public void setButtonData(Opnp_Layout_Button value){
		buttonData = value;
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
	
	public Opnp_Layout_Button getButtonData(){
		return buttonData;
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
	
	/**
	 * Returns -1 unless setPartRender stored another value.
	 */
	public int getPartRender(){
		return partrender;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
