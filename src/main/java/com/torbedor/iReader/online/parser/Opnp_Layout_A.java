/*
 * Plain value holder for a link node. It keeps display text with its colour and size, an href, a
 * file name, size and id, and an SMS content and address. Each field is set and read through its
 * own accessor with no checks, so unset Strings are null and unset ints are 0.
 */
package com.torbedor.iReader.online.parser;

/**
 * a标签
 */
public class Opnp_Layout_A extends Opnp_AbsLayout{
	private int textColor;
	private int textSize;
	private String textStr;
	private String href;
	private String filename;
	private String filesize;
	private String smscontent;
	private String smsaddr;
	private String fileid;
	
	public void setTextColor(int value){
		textColor = value;
	}
	
	public void setTextSize(int value){
		textSize = value;
	}
	
	public void setTextStr(String value){
		textStr = value;
	}
	
	public void setHref(String value){
		href = value;
	}
	
	public void setFileName(String value){
		filename = value;
	}
	
	/**
	 * The size is kept as the String it was given; it is never parsed into a number.
	 */
	public void setFileSize(String value){
		filesize = value;
	}
	
	public void setSmsContent(String value){
		smscontent = value;
	}
	
	public void setSmsAddr(String value){
		smsaddr = value;
	}
	
	public void setFileId(String value){
		fileid = value;
	}
	
	
	public int getTextColor(){
		return textColor;
	}
	
	public int getTextSize(){
		return textSize;
	}
	
	public String getTextStr(){
		return textStr;
	}
	
	public String getHref(){
		return href;
	}
	
	public String getFileName(){
		return filename;
	}
	
	public String getFileSize(){
		return filesize;
	}
	
	public String getSmsContent(){
		return smscontent;
	}
	
	public String getSmsAddr(){
		return smsaddr;
	}
	
	public String getFileId(){
		return fileid;
	}
	
	/**
	 * Stores into the inherited type field, with the same behaviour as Opnp_AbsLayout.setType.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
