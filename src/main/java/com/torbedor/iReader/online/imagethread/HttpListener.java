/*
 * Callback interface that HttpThread reports to: errors, finished or partial bodies with their
 * length, id and type, header values and read progress.
 */
package com.torbedor.iReader.online.imagethread;

public interface HttpListener 
{
	public abstract void onError(int errorNo,String errorInfo,int type);			//错误通知
	public abstract void onFinish(byte[] buffer,int length,boolean isOk,int id,int type);		//完成通知
	public abstract void onGetContentType(String contentType);
	public abstract void onSetSize(int size);					//得到长度
	public abstract void onCurDataPos(int pos);				//当前获得数据的进度
	public abstract void onGetUrl(String url,int type);
}
