/*
 * Groups the parts of one download entry: an image, a title, a time, up to three info texts, a
 * button and a background colour, plus the int av. Setters are protected, so only code in this
 * package or a subclass can fill an entry, while getters are public. Any part that is never set
 * stays null, or 0 for ints.
 */
package com.torbedor.iReader.online.parser;

public class Opnp_Layout_DownLoadLayout extends Opnp_AbsLayout {
	//数据  图像
	private Opnp_Layout_Image imgData;
	//标题
	private Opnp_Layout_Text textTitle;
	//时间
	private Opnp_Layout_Text textTime;
	//信息文本
	private Opnp_Layout_Text textInfo1;
	private Opnp_Layout_Text textInfo2;
	private Opnp_Layout_Text textInfo3;
	//按钮
	private Opnp_Layout_Button button;
	//背景色
	private int backGround;
	private int av;

	public int getAv() {
		return av;
	}

	public void setAv(int av) {
		this.av = av;
	}

	/**
	 * This protected setter means code outside the package can only read the image.
	 */
	protected void setImage(Opnp_Layout_Image value){
		imgData = value;
	}
	
	public Opnp_Layout_Image getImage(){
		return imgData;
	}
	
	protected void setTitle(Opnp_Layout_Text value){
		textTitle = value;
	}
	
	public Opnp_Layout_Text getTitle(){
		return textTitle;
	}
	
	protected void setTime(Opnp_Layout_Text value){
		textTime = value;
	}
	
	public Opnp_Layout_Text getTime(){
		return textTime;
	}
	
	protected void setInfo1(Opnp_Layout_Text value){
		textInfo1 = value;
	}
	
	protected void setInfo2(Opnp_Layout_Text value){
		textInfo2 = value;
	}
	
	protected void setInfo3(Opnp_Layout_Text value){
		textInfo3 = value;
	}
	
	/**
	 * Info texts are read with getTextInfoN but written with setInfoN, so the names of the two
	 * halves differ.
	 */
	public Opnp_Layout_Text getTextInfo1(){
		return textInfo1;
	}
	
	public Opnp_Layout_Text getTextInfo2(){
		return textInfo2;
	}
	
	public Opnp_Layout_Text getTextInfo3(){
		return textInfo3;
	}
	
	protected void setButton(Opnp_Layout_Button value){
		button = value;
	}
	
	public Opnp_Layout_Button getButton(){
		return button;
	}
	
	/**
	 * Protected like the other setters, while getBackGround stays public.
	 */
	protected void setBackGround(int value){
		backGround = value;
	}
	
	public int getBackGround(){
		return backGround;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
