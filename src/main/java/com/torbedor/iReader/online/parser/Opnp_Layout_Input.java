package com.torbedor.iReader.online.parser;

/**
 * Input area holding a single Opnp_Layout_Button as its field. Background and padding are 0 until
 * set.
 */
public class Opnp_Layout_Input extends Opnp_AbsLayout {
	//背景色
	private int backGround;
	//input域
	private Opnp_Layout_Button buttonData;
	//四边边距
	private int paddingLeft,paddingRight,paddingTop,paddingBottom;
	//拆分次数
	private int partrender = -1;
	
	public void setBackGround(int vaule){
		backGround = vaule;
	}
	
	/**
	 * Replaces any earlier button; null clears it, so getButtonData() can return null.
	 */
	public void setButtonData(Opnp_Layout_Button vaule){
		buttonData = vaule;
	}
	
	public void setPaddingLeft(int vaule){
		paddingLeft = vaule;
	}
	public void setPaddingRight(int vaule){
		paddingRight = vaule;
	}
	public void setPaddingTop(int vaule){
		paddingTop = vaule;
	}
	public void setPaddingBottom(int vaule){
		paddingBottom = vaule;
	}
	public void setPartRender(int vaule){
		partrender = vaule;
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
	 * -1 until setPartRender is called.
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
