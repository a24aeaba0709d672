/*
 * Describes an image node. It holds a declared width and height, a source address, the decoded
 * Android Bitmap, an action address with its type code, four paddings, a split count starting at
 * -1, a caption, a pop flag and imgtext. The bitmap is filled apart from the source address by
 * passing raw bytes to setBitMap, which decodes them with BitmapFactory.
 */
package com.torbedor.iReader.online.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Opnp_Layout_Image extends Opnp_AbsLayout {
	//图像宽度
	private int imageWid;
	//图像高度
	private int imageHei;
	//图像地址
	private String imageSrc;
	//图像数据
	private Bitmap image;
	//点击事件地址
	private String imageAction;
	//点击事件类型
	private int actionType;
	//左内边距
	private int paddingLeft;
	//右内边距
	private int paddingRight;
	//上内边距
	private int paddingTop;
	//下内边距
	private int paddingBottom;
	//拆分次数
	private int partrender = -1;
	//图像下显示的文字
	private String text;
	//是否弹出提示菜单
	private boolean isPop;
	private String imgtext;
	
	public String getImgtext() {
		return imgtext;
	}

	public void setImgtext(String imgtext) {
		this.imgtext = imgtext;
	}

	/**
	 * Declared size only. setBitMap never changes it, so it can differ from the decoded bitmap's
	 * real size.
	 */
	public void setImageWid(int value){
		imageWid = value;
	}
	
	public void setImageHei(int value){
		imageHei = value;
	}
	
	public void setImageSrc(String value){
		imageSrc = value;
	}
	
	public void setImageAction(String value){
		imageAction = value;
	}
	
	/**
	 * Stored unchecked, like the other int codes.
	 */
	public void setActionType(int value){
		actionType = value;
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
	 * Null or zero-length data is ignored, which leaves any earlier bitmap in place. Otherwise the
	 * whole array is decoded. BitmapFactory returns null for bytes it cannot decode, and that null
	 * replaces the earlier bitmap.
	 */
	public void setBitMap(byte[] data){
		if(data != null && data.length > 0){
			image = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}
	
	public void setPartRender(int value){
		partrender = value;
	}
	
	public void setText(String value){
		text = value;
	}
	
	/**
	 * The flag is false until this is called.
	 */
	public void setPop(boolean value){
		isPop = value;
	}
	
	public int getImageWid(){
		return imageWid;
	}
	
	public int getImageHei(){
		return imageHei;
	}
	
	public String getImageSrc(){
		return imageSrc;
	}
	
	public String getImageAction(){
		return imageAction;
	}
	
	public int getActionType(){
		return actionType;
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
	 * Null until setBitMap has decoded valid bytes.
	 */
	public Bitmap getBitMap(){
		return image;
	}
	
	public int getPartRender(){
		return partrender;
	}
	
	public String getText(){
		return text;
	}
	
	public boolean getPop(){
		return isPop;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
