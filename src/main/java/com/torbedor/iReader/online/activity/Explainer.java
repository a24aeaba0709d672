/*
 * Loads reader pages and images from one of three places and turns pages into layouts. A path
 * starting with "/" is read as a bundled resource, a URL whose cache file exists under
 * MainApp.BUFFER_URL_PATH is read from that file, and anything else is fetched by an HttpThread.
 * Every source ends in onFinish, through the shared static listener s_Listener. For network
 * results, onGetContentType must set content_type before onFinish branches on it. Pages go through
 * Parser, and the results are kept in static fields. The URL set by the latest pageConnect is
 * pushed onto the vecBufferUrl history stack for back navigation.
 */
package com.torbedor.iReader.online.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.torbedor.activity.MagaListActivity;
import com.torbedor.iReader.online.imagethread.HttpListener;
import com.torbedor.iReader.online.imagethread.HttpThread;
import com.torbedor.iReader.online.tools.Tool;
import com.torbedor.newspaper.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Explainer implements HttpListener
{
	/**
	 * Set to the most recently constructed instance; createPage falls back to its activity and
	 * context when parser has to be rebuilt.
	 */
	public static Explainer explainer;
	/**
	 * Shared by all instances and only created when null, so a later constructor reuses the first
	 * Parser and its activity.
	 */
	public static Parser parser;
	Handler handler = new Handler();
	public Activity activity;
	public Context context;
	
	/**
	 * Copied into Cfg.p10 whenever editUrl or editUrl_Log appends the p10 parameter.
	 */
	public static int textSize = 16;
	/**
	 * Every HttpThread is created with this listener, and cache hits call it directly, so results
	 * always reach the latest instance.
	 */
	public static HttpListener s_Listener;
	public static HttpThread thread_img;
	public static HttpThread thread_page;
	public static HttpThread thread_cover;
	public static int maxSize;
	public static int curPos;
	public static int timeIndex;

	/**
	 * Set by onGetContentType for network responses, or directly by pageConnect for cache hits;
	 * onFinish chooses its branch by comparing against these exact strings.
	 */
	public static String content_type;
	public static String coverDir;
	
	private static LinearLayout lTitle;
	private static LinearLayout lPage;
	
	private static int backColor;
	private static int partrender;
	
	/**
	 * Both flags are read and then reset to false by saveUrlData for every page load (type 0), so
	 * each one affects only a single page load.
	 */
	public static boolean isPressBack;
	public static boolean isPartRender;
	/**
	 * True only while a cached image (type 1) is being delivered; pageConnect resets it on every
	 * call.
	 */
	public static boolean isBuffer;
	public static boolean isConnectNewPage;
	public boolean isPopLayout = false;
	public Runnable r;
	
	static String saveImgUrl;
	private static String saveUrl = null;
	private static int saveType;
	/**
	 * Gate for delayConnect: false while a delayed page connection is pending, so further calls in
	 * that window do not post another one.
	 */
	static boolean isOverConn = true;
	/**
	 * Back-navigation history: saveBufferUrl pushes onto the end, getBufferUrl pops from the end.
	 */
	public static List<String> vecBufferUrl = new ArrayList<String>();
	public Explainer(Activity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
		this.explainer = this;
		s_Listener = this;
		if (parser == null)
			parser = new Parser(activity, context);
	}
	/**
	 *  use to Increase in progress bar
	 */
	public static void addProgress(){
		if(!MagaListActivity.isLocalToNet && MainApp.mainapp != null)
		{
			MainApp.mainapp.handler_page.sendEmptyMessage(11);
		}
	}
	public static int _curPos;
	/**
	 * The type argument is 0 for a page or 1 for an image. The URL and type are stored first
	 * because createPage later reads saveUrl and saveType to record history.
	 */
	public void pageConnect(String url, int type)
	{
		 saveUrl = url;
		 saveType = type;
		 HAS_CUT = false;
		 System.gc();
		 byte[] bytes = null;
		 isBuffer = false;
		 String temp = null;
		 // The "inpackage" marker sends the load to getHtmlByteArray, which reads a classpath
		 // resource instead of a cache file.
		 if(url.startsWith("/"))
		 {
			 temp = "inpackage";
		 }
		 else if(type == 0 || type == 1)
		 {
			 // Cache file names are Tool.urlToNum(url), so a hit is an exact name match in the
			 // cache directory listing. The scan finds nothing when that directory does not exist.
			 String[] result = getBufferUrlFileName();
			 for(int i = 0; result != null && i < result.length; i ++)
			 {
				 if(result[i].equals(Tool.urlToNum(url)))
				 {
					 temp = result[i];
					 break;
				 }
			 }
		 }
		 if(temp != null){
			if(type == 0){
				addProgress();
			}
		    if(temp.equals("inpackage"))
		    {
		    	bytes = getHtmlByteArray(url);
		    }
		    else
		    {
		    	// Page cache files are written scrambled by onFinish through
		    	// writeBufferUrlFile(..., true), so they are unscrambled here; image cache files
		    	// are read as stored.
		    	if(type == 0){
		    		bytes = scrambleBytes(getSDCardFileByteArray(MainApp.BUFFER_URL_PATH + temp));
		    	} else {
		    		bytes = getSDCardFileByteArray(MainApp.BUFFER_URL_PATH + temp);
		    	}
		    }
		    // Cached data carries no HTTP header, so content_type is set by hand before calling
		    // onFinish. The length is passed as bytes.length, so no trimming happens.
		    if(type == 0)
			{
		    	content_type = "text/html";
		    	Tool.print("==Url = " + url);
		    	s_Listener.onFinish(bytes, bytes.length, true, 0, type);
		    }
		    else if(type == 1)
		    {
		    	content_type = "image/gif";
		    	isBuffer = true;
		    	s_Listener.onFinish(bytes, bytes.length, true, 0, type);		
		    }
	        bytes = null;
	        
		}
		else
		{
			// On a cache miss, pages are delayed through delayConnect, while images start at once
			// after closing any image connection still open.
			if(type == 0)
			{
				cUrl = url;
				cType = type;
		    	delayConnect();//连接加入延时
		    }
		    else if(type == 1)
		    {
		    	if(thread_img != null)
		    		thread_img.closeSocket();
		    	thread_img = new HttpThread(url, type, s_Listener, context);
		    }
		}
	}     
	
	/**
	 * Waits 600 ms before opening the page connection. cUrl and cType are read when the runnable
	 * runs, so a later call inside the window changes the target. For example, two calls 200 ms
	 * apart give one connection, to the second URL, 600 ms after the first call.
	 */
	public void delayConnect(){
		if(isOverConn){
			isOverConn = false;
	    	addProgress();
			cRunnable = new Runnable(){
				public void run(){
					if(thread_img != null)
						thread_img.closeSocket();
					isConnectNewPage = true;
					thread_page = new HttpThread(cUrl, cType, s_Listener, context);
					isOverConn = true;
				}
			};
			cHandler.postDelayed(cRunnable, 600);
			// Clearing the field does not cancel the post, because the handler already holds the
			// runnable.
			cRunnable = null;
		}
	}
	String cUrl;
	int cType;
	Handler cHandler = new Handler();
	Runnable cRunnable;
	
	public static boolean cleanAll = true;
	

	/**
	 * Appends each listed query parameter that is missing, but only for URLs containing the flag
	 * host. Presence is checked against the original url, so "...?a=1&p1=5" keeps its p1 and gets
	 * "&pc=...&p2=..." and the rest appended. "&p10=" does not count as "&p1=", because the
	 * character after "p1" differs.
	 */
	public static String editUrl(String url){
		String result = url;
		StringBuffer sb = new StringBuffer(url);
		String flag = "bookstore.example";
		String pc = "&pc=";
		String p1 = "&p1=";
		String p2 = "&p2=";
		String p3 = "&p3=";
		String p4 = "&p4=";
		String p5 = "&p5=";
		String p6 = "&p6=";
		String p7 = "&p7=";
		String p8 = "&p8=";
		String p9 = "&p9=";
		String p10 = "&p10="; 
		String p15 = "&p15=";
		String p16 = "&p16=";
		String p11 = "&p11=";
		String p17 = "&p17="; 
		String p19 = "&p19=";
		if(result.indexOf(flag) >= 0){
			if(result.indexOf(pc) < 0){
				sb.append(pc + Cfg.pc);
			}
			if(result.indexOf(p1) < 0){
				sb.append(p1 + Cfg.p1);
			}
			if(result.indexOf(p2) < 0){
				sb.append(p2 + Cfg.p2);
			}
			if(result.indexOf(p3) < 0){
				sb.append(p3 + Cfg.p3);
			}
			if(result.indexOf(p4) < 0){
				sb.append(p4 + Cfg.p4);
			}
			if(result.indexOf(p5) < 0){
				sb.append(p5 + Cfg.p5);
			}
			if(result.indexOf(p6) < 0){
				sb.append(p6 + Cfg.p6);
			}
			if(result.indexOf(p7) < 0){
				sb.append(p7 + Cfg.p7);
			}
			if(result.indexOf(p8) < 0){
				sb.append(p8 + Cfg.p8);
			}
			if(result.indexOf(p9) < 0){
				sb.append(p9 + Cfg.p9);
			}
			if(result.indexOf(p10) < 0){
				// Cfg.p10 and Cfg.p11 are refreshed just before appending, so they reflect the
				// current text size and a newly created parameter.
				Cfg.p10 = textSize;
				sb.append(p10 + Cfg.p10);
			}
			if(result.indexOf(p15) < 0){
				sb.append(p15 + Cfg.p15);
			}
			if(result.indexOf(p16) < 0){
				sb.append(p16 + Cfg.p16);
			}
			if(result.indexOf(p11) < 0){
				Cfg.p11 = Tool.p11(Tool.createParam());
				sb.append(p11 + Cfg.p11);
			}				
			if(result.indexOf(p17) < 0){
				sb.append(p17 + Cfg.p17);
			}		
			if(result.indexOf(p19) < 0){
				sb.append(p19 + Cfg.p19);
			}	
		}
		return sb.toString();
	}
	
	/**
	 * Same checks as editUrl, but with comma separators and with p11 placed before p15.
	 */
	public static String editUrl_Log(String url){
		String result = url;
		StringBuffer sb = new StringBuffer(url);
		String flag = "bookstore.example";
		String pc = ",pc=";
		String p1 = ",p1=";
		String p2 = ",p2=";
		String p3 = ",p3=";
		String p4 = ",p4=";
		String p5 = ",p5=";
		String p6 = ",p6=";
		String p7 = ",p7=";
		String p8 = ",p8=";
		String p9 = ",p9=";
		String p10 = ",p10="; 
		String p11 = ",p11=";
		String p15 = ",p15=";
		String p16 = ",p16=";
		String p17 = ",p17="; 
		String p19 = ",p19=";
		if(result.indexOf(flag) >= 0){
			if(result.indexOf(pc) < 0){
				sb.append(pc + Cfg.pc);
			}
			if(result.indexOf(p1) < 0){
				sb.append(p1 + Cfg.p1);
			}
			if(result.indexOf(p2) < 0){
				sb.append(p2 + Cfg.p2);
			}
			if(result.indexOf(p3) < 0){
				sb.append(p3 + Cfg.p3);
			}
			if(result.indexOf(p4) < 0){
				sb.append(p4 + Cfg.p4);
			}
			if(result.indexOf(p5) < 0){
				sb.append(p5 + Cfg.p5);
			}
			if(result.indexOf(p6) < 0){
				sb.append(p6 + Cfg.p6);
			}
			if(result.indexOf(p7) < 0){
				sb.append(p7 + Cfg.p7);
			}
			if(result.indexOf(p8) < 0){
				sb.append(p8 + Cfg.p8);
			}
			if(result.indexOf(p9) < 0){
				sb.append(p9 + Cfg.p9);
			}
			if(result.indexOf(p10) < 0){
				Cfg.p10 = textSize;
				sb.append(p10 + Cfg.p10);
			}
			if(result.indexOf(p11) < 0){
				Cfg.p11 = Tool.p11(Tool.createParam());
				sb.append(p11 + Cfg.p11);
			}			
			if(result.indexOf(p15) < 0){
				sb.append(p15 + Cfg.p15);
			}
			if(result.indexOf(p16) < 0){
				sb.append(p16 + Cfg.p16);
			}
			if(result.indexOf(p17) < 0){
				sb.append(p17 + Cfg.p17);
			}		
			if(result.indexOf(p19) < 0){
				sb.append(p19 + Cfg.p19);
			}	
		}
		return sb.toString();
	}
	
	/**
	 * The setters are private and only createPage calls them, so the static layout getters return
	 * whatever the last parsed page produced.
	 */
	private static void setTitleLayout(LinearLayout l)
	{
		lTitle = l;
	}
	
	public static LinearLayout getTitleLayout()
	{
		return lTitle;
	}

	private static void setPageLayout(LinearLayout l)
	{
		lPage = l;
	}

	public static LinearLayout getPageLayout()
	{
		return lPage;
	}

	private static void setBackColor(int color)
	{
		backColor = color;
	}

	public static int getBackColor()
	{
		return backColor;
	}
	
	private static void setPartRender(int index)
	{
		partrender = index;
	}

	public static int getPartRender()
	{
		return partrender;
	}
	
	/**
	 * 通过已加载的byte数组创建页面
	 * @param bytes
	 */
	public void createPage(byte[] bytes)
	{
		if (parser == null)
			parser = new Parser(explainer.activity, explainer.context);
		parser.parser(bytes);
		parser.render();
		setPartRender(parser.getPartRender());
		setBackColor(parser.getBackColor());
		setTitleLayout(parser.getTitleLayout());
		setPageLayout(parser.getPageLayout());
		saveUrlData(saveUrl, saveType);
	}
	
	public void onCurDataPos(int dataPos)
	{
		curPos = dataPos;
	}
	
	/**
	 * Drops the history, the saved URL and both layouts, and clears the static instance so a later
	 * createPage cannot use it until a new Explainer is built.
	 */
	public static void clear()
	{
		clearBufferUrl();
		lTitle = null;
		lPage = null;
		explainer = null;
	}
	
	/**
	 * Returns true if any network reported by the system is in the CONNECTED state. Returns false
	 * when the service or its list is unavailable.
	 */
	public boolean isNetworkAvailable() {   
		ConnectivityManager  cm = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);   
		if(cm== null)  
			return false;   
		else{   
			// get all network info   
			NetworkInfo[] info = cm.getAllNetworkInfo();   
			if (info == null) return false;   
			for (int i = 0; i < info.length; i++) {  
				if(info[i].getState() == NetworkInfo.State.CONNECTED){  
					return true;   
				}    
			}   
		}   
		return false;   
	}  
	
	public void onError(int error, String url, int type)
	{
		// Posted to the handler created with this instance, so the dialogs and the handler message
		// run on that handler's thread. Only page errors (type 0) get a response; image errors are
		// ignored.
		handler.post(new Runnable(){
			public void run(){
				if(type == 0)
				{
					if(MagaListActivity.isLocalToNet){
						try{
							// The progress dialog is cancelled only when the activity really is a
							// MagaListActivity; otherwise the cast failure is logged and the alert
							// still shows.
							MagaListActivity ma = (MagaListActivity)activity;
							if(ma.pd != null){
								ma.pd.cancel();
							}
						}catch(ClassCastException e){
							Log.w("ee", e.toString());
						}
					}
					if(MainApp.mainapp != null)
						MainApp.mainapp.handler_page.sendEmptyMessage(12);
					if(isNetworkAvailable()){
						new SystemAlert(context, context.getResources().getString(R.string.netbusy)).show();
					}else{
						new SystemAlert(context, context.getResources().getString(R.string.nonet)).show();
					}
				}
			}
		});
	}
	
	/**
	 * 处理下载完成的数据并创建页面。
	 */
	public void onFinish(byte[] bytes, int len, boolean isSuccess, int type, int _type)
	{
		// The buffer may be longer than the valid data, so it is trimmed to len. For example, len
		// 1500 with a 2048-byte buffer gives a 1500-byte copy. Failed or empty results are dropped
		// without any callback.
		byte[] newByte = bytes;
		if (isSuccess && len > 0)
		{
			if (len != bytes.length)
			{
				newByte = new byte[len];
				System.arraycopy(bytes, 0, newByte, 0, len);
				bytes = null;
			}
			if (_type == 3)
			{
				return;
			}
			// Only gzip pages are unzipped and written to the scrambled cache; other page types
			// are parsed and written to abc.xml but never cached, so pageConnect will fetch them
			// again.
			if (content_type.equals("application/x-gzip"))
			{
				byte[] unZipArray = Tool.unZip(newByte);
				createPage(unZipArray);
				writePageData("abc.xml", unZipArray);
				this.writeBufferUrlFile(saveUrl, unZipArray, true);
				newByte = null;
				// The first load that comes from the list screen opens MainApp instead of
				// messaging it; the flag is cleared so later loads post message 201.
				if(MagaListActivity.isLocalToNet){
					MagaListActivity.isLocalToNet = false;
					Intent intent = new Intent(activity, MainApp.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}else{
					Message msg = new Message();
					msg.what = 201;
					MainApp.mainapp.handler_page.removeMessages(msg.what);
					MainApp.mainapp.handler_page.sendMessageDelayed(msg, 0);
					_curPos = 0;
				}
			}
			else if (content_type.equals("image/gif")|| content_type.equals("image/jpeg")|| content_type.equals("image/png")|| content_type.equals("image/bmp")){
				newByte = null;
				_curPos = 0;
			}			
			else
			{
				createPage(newByte);
				writePageData("abc.xml", newByte);
				newByte = null;

				if(MagaListActivity.isLocalToNet){
					MagaListActivity.isLocalToNet = false;
					Intent intent = new Intent(activity, MainApp.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}else{
					Message msg = new Message();
					msg.what = 201;
					MainApp.mainapp.handler_page.removeMessages(msg.what);
					MainApp.mainapp.handler_page.sendMessageDelayed(msg, 0);
					_curPos = 0;
				}
			}

		}
	}
	/**
	 * 获得内容的类型
	 */
	public void onGetContentType(String type)
	{
		// Matching is case-insensitive and by substring, so "Image/JPG; q=1" becomes "image/jpeg".
		// An unrecognised type leaves the previous content_type unchanged.
		type = type.toLowerCase();
		if (type.indexOf("text/html") >= 0)
			content_type = "text/html";
		else if (type.indexOf("text/vnd.wap.wml") >= 0)
			content_type = "text/vnd.wap.wml";
		else if (type.indexOf("application/xhtml+xml") >= 0)
			content_type = "application/xhtml+xml";
		else if (type.indexOf("image/jpeg") >= 0
				|| type.indexOf("image/jpg") >= 0)
			content_type = "image/jpeg";
		else if (type.indexOf("image/gif") >= 0)
			content_type = "image/gif";
		else if (type.indexOf("image/png") >= 0)
			content_type = "image/png";
		else if (type.indexOf("image/bmp") >= 0)
			content_type = "image/bmp";
		else if (type.indexOf("application/x-gzip") >= 0)
			content_type = "application/x-gzip";
	}

	public void onGetUrl(String url, int type)
	{

	}

	/**
	 * 获得整个Http文件的长度
	 */
	public void onSetSize(int size)
	{
		// Set from the size reported by the HTTP layer.
		maxSize = size;
	}
	
	public void saveUrlData(String url, int type)
	{
		if (type == 0)
		{
			// A page is pushed onto history only when it is not a back navigation, not a partial
			// render, not shown while a popup layout is open, and not a pay page.
			if (isPressBack == false && isPartRender == false && !isPopLayout && parser.getIsPayPage()== false){
				saveBufferUrl(url);
			}
			isPartRender = false;
			isPressBack = false;
		}
	}
	
	public void saveBufferUrl(String url){
		vecBufferUrl.add(url);
	}
	
	/**
	 * Removes the current page and returns the new top without removing it. For example, [A, B, C]
	 * becomes [A, B] and B is returned. It returns null once fewer than two entries remain.
	 */
	public static String getBufferUrl(){
		if(!vecBufferUrl.isEmpty()){
			vecBufferUrl.remove(vecBufferUrl.size() - 1);
		}
		if(!vecBufferUrl.isEmpty()){
			return vecBufferUrl.get(vecBufferUrl.size() - 1);
		}
		return null;
	}
	
	public static void clearBufferUrl(){
		saveUrl = null;
		vecBufferUrl.clear();
	}
	
	
	// Reverses the bytes and XORs each with 2; applying it twice restores the input.
	protected static byte[] scrambleBytes(byte[] data) {
        byte[] start;
        start = new byte[data.length];
        for (int i=0; i< data.length; i++) {
            start[i] = (byte)(data[data.length-1-i] ^ 2);
        }
        data = null;
        return start;
    }
	
	public void writeBufferUrlFile(String key, byte[] data, boolean isAddPw){
		// Keys starting with "/" are bundled resources and are never cached. The file name matches
		// the one pageConnect searches for.
		if(!key.startsWith("/")){
			if(isAddPw){
				Tool.writeToFile(MainApp.BUFFER_URL_PATH + Tool.urlToNum(key), scrambleBytes(data));
			}else{
				Tool.writeToFile(MainApp.BUFFER_URL_PATH + Tool.urlToNum(key), data);
			}
		}
	}
	
	public void writePageData(String key, byte[] data){
		Tool.writeToFile(MainApp.PATH + key, data);
	}
	
	public static boolean HAS_CUT = false;
	/**
	 * Marks the load as cut, closes both sockets and removes any pending message 201. pageConnect
	 * resets HAS_CUT on its next call.
	 */
	public static void cutConnection(){
		_curPos = 0;
		HAS_CUT = true;
		if(thread_page != null)
			thread_page.closeSocket();
		if(thread_img != null)
			thread_img.closeSocket();
		if(!MagaListActivity.isLocalToNet && MainApp.mainapp != null)
			MainApp.mainapp.handler_page.removeMessages(201);
	}
	
	/**
	 * Returns null when the cache directory does not exist; callers must allow for that.
	 */
	public static String[] getBufferUrlFileName(){
		String[] result = null;
		File jfile = new File(MainApp.BUFFER_URL_PATH);
		if(jfile.exists()){
			result = jfile.list();
		}
		return result;
	}
	
	/**
	 * Reads a classpath resource in 2048-byte chunks. Any exception, including a missing resource,
	 * returns null.
	 */
	public byte[] getHtmlByteArray(String strPath) { 
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		byte[] result = null; 
		byte[] data = new byte[2048]; 
		try { 
			InputStream in = getClass().getResourceAsStream(strPath); 
			while(true){ 
				int iDataLen = in.read(data); 
				if(iDataLen == -1) 
					break; 
				bos.write(data,0,iDataLen); 
			} 
			result = bos.toByteArray(); 
			in.close(); 
		} catch (Exception e) { 
			data = null; 
		} 
		data = null; 
		return result; 
    } 
	
	/**
	 * Same chunked read as getHtmlByteArray, but from a file path; a missing or unreadable file
	 * gives null.
	 */
	public static byte[] getSDCardFileByteArray(String strPath) { 
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		byte[] result = null; 
		byte[] data = new byte[2048]; 
		try { 
			FileInputStream in = new FileInputStream(strPath); 
			while(true){ 
				int iDataLen = in.read(data); 
				if(iDataLen == -1) 
					break; 
				bos.write(data,0,iDataLen); 
			} 
			result = bos.toByteArray(); 
			in.close(); 
		} catch (Exception e) { 
			data = null; 
		} 
		data = null; 
		return result; 
	}
	
	/**
	 * Same as the path overload, but it takes a File.
	 */
	public static byte[] getSDCardFileByteArray(File f) { 
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		byte[] result = null; 
		byte[] data = new byte[2048]; 
		try { 
			FileInputStream in = new FileInputStream(f); 
			while(true){ 
				int iDataLen = in.read(data); 
				if(iDataLen == -1) 
					break; 
				bos.write(data,0,iDataLen); 
			} 
			result = bos.toByteArray(); 
			in.close(); 
		} catch (Exception e) { 
			data = null; 
		} 
		data = null; 
		return result; 
	}

}
