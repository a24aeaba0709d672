package com.torbedor.iReader.online.parser;

/**
 * a标签
 */
public class Opnp_Layout_A extends Opnp_AbsLayout{
	/**
	 * All fields start as 0 or null. Colour and size are stored unchecked, and filesize stays a
	 * string and is never parsed.
	 */
	private int textColor;
	private int textSize;
	private String textStr;
	private String href;
	private String filename;
	private String filesize;
	private String smscontent;
	private String smsaddr;
	private String fileid;
	
	public void setTextColor(int vaule){
		textColor = vaule;
	}
	
	public void setTextSize(int vaule){
		textSize = vaule;
	}
	
	public void setTextStr(String vaule){
		textStr = vaule;
	}
	
	public void setHref(String vaule){
		href = vaule;
	}
	
	public void setFileName(String vaule){
		filename = vaule;
	}
	
	public void setFileSize(String vaule){
		filesize = vaule;
	}
	
	public void setSmsContent(String vaule){
		smscontent = vaule;
	}
	
	public void setSmsAddr(String vaule){
		smsaddr = vaule;
	}
	
	public void setFileId(String vaule){
		fileid = vaule;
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
	 * Same body as the inherited method; it writes the field declared in Opnp_AbsLayout.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
}
