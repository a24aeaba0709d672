/*
 * Static helpers for the app: typed reads and writes against one private SharedPreferences file,
 * removal of the page cache directory on external storage, hiding the soft keyboard, full-screen
 * window setup, and removal of .magg files from a directory. Every preference call opens the same
 * named file, so values written by setValue are visible to the getters under the same name.
 */
package com.torbedor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class Tool {
	/**
	 * SharedPreferences 文件名
	 */
	public static final String SHARED_PREFERENCES = "maga_shared_preferences";
	public static final String PAGE_CACHE_DIR = "/maga/pagecache/";
	
	
	/**
	 * Accepts a string and discards it; calls produce no output.
	 */
	public static void print(String str){
	}

	/**
	 * 获取boolean值
	 * @param name boolean别名
	 * @param defValue 默认值
	 * @param context
	 * @return boolean value
	 */
	public static Boolean getBoolean(String name, boolean defValue, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
		return sp.getBoolean(name, defValue);
	}

	/**
	 * 获取int值
	 * @param name int别名
	 * @param defValue 默认值
	 * @param context
	 * @return int value
	 */
	public static int getInt(String name, int defValue, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
		return sp.getInt(name, defValue);
	}

	/**
	 * 获取String值
	 * @param name String别名
	 * @param defValue 默认值
	 * @param context
	 * @return String value
	 */
	public static String getString(String name, String defValue, Context context ) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
		return sp.getString(name, defValue);
	}

	/**
	 * 设置values
	 * @param name 别名
	 * @param values
	 * @param context
	 */
	public static void setValue(String name, Object values, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sp.edit();
		// Only Integer, Boolean, Long and String values are stored; any other type, or null, falls
		// through and commit writes nothing new.
		if (values instanceof Integer) {
			Integer i = (Integer) values;  
			editor.putInt(name, i); 
		} else if(values instanceof Boolean){
			Boolean b = (Boolean)values;
			editor.putBoolean(name, b);
		} else if(values instanceof Long){
			Long b = (Long)values;
			editor.putLong(name, b);
		} else if(values instanceof String){
			String b = (String)values;
			editor.putString(name, b);
		}
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
	
	/**
	*清除SD卡上的页面缓存目录
	*
	*/
	public static void clearBufferUrlFile(){
		try{
			// The path is the external storage root plus /maga/pagecache/; any exception during
			// the check or delete is swallowed.
			JFile file = new JFile(Environment.getExternalStorageDirectory().getPath() + PAGE_CACHE_DIR);
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e){
		}
	}
	

	
	//隐藏虚拟输入键盘
	public static void hideSoftInput(Context context, View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}

	/*
	 * 设置全屏无标题样式
	 */
	public static void setFullScreenMode(Activity activity){
		// requestWindowFeature must run before the activity's content view is set, so this must be
		// called early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Deletes only direct children whose names end in .magg; subdirectories are not searched and
	 * the directory itself remains.
	 */
	public static void deleteAll(File path) {  
		if (path.isDirectory()) {
			File[] child = path.listFiles();
			if (child == null || child.length == 0) {
			} else {
				for (int i = 0; i < child.length; i++) {
					if(child[i].getName().endsWith(".magg") ){
						child[i].delete();
					}
				}
			} 
		} 
	} 

}
