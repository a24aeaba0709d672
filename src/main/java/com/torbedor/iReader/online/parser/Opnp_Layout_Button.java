/*
 * Describes a button node. It holds a kind code, a label with its colour and alignment, four
 * paddings, a target address, a request-method string, a file name and author, and a
 * search-content address. Each accessor stores or returns its value unchanged. Unlike most nodes
 * here it keeps no background or split count, and it relies on the inherited setType and getType.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_Button extends Opnp_AbsLayout {
	//按钮类型
	private int buttonType;
	//文本显示
	private String str;
	//文本颜色
	private int textColor;
	//文本对齐
	private int algin;
	//左内边距
	private int paddingLeft;
	//右内边距
	private int paddingRight;
	//上内边距
	private int paddingTop;
	//下内边距
	private int paddingBottom;
	//地址
	private String src;
	//请求方式
	private String buttonAction;
	//文件名称
	private String fileName;
	//作者
	private String author;
	// 搜索内容地址
	private String searchAddress;
	
	
	public String getSearchAddress() {
		return searchAddress;
	}

	/**
	 * The search address is held apart from src, so one button can carry both values at once.
	 */
	public void setSearchAddress(String searchAddress) {
		this.searchAddress = searchAddress;
	}

	/**
	 * Stored as given, with no check against any code group in Opnp_AbsLayout.
	 */
	public void setButtonType(int value){
		buttonType = value;
	}
	
	public void setButtonAction(String value){
		buttonAction = value;
	}
	
	public void setFileName(String value){
		fileName = value;
	}
	
	public void setAuthor(String value){
		author = value;
	}
	
	public void setSrc(String value){
		src = value;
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
	
	/**
	 * algin is the field's actual spelling, and callers must use setAlgin and getAlgin as written.
	 */
	public void setAlgin(int value){
		algin = value;
	}
	
	public void setStr(String value){
		str = value;
	}
	
	public void setTextColor(int value){
		textColor = value;
	}
	
	public int getButtonType(){
		return buttonType;
	}
	
	/**
	 * Returned as the raw String that was set, or null if it was never set.
	 */
	public String getButtonAction(){
		return buttonAction;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public String getAuthor(){
		return author;
	}
	
	public String getSrc(){
		return src;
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
	
	public int getAlgin(){
		return algin;
	}
	
	public String getStr(){
		return str;
	}
	
	public int getTextColor(){
		return textColor;
	}
}
