/*
 * Error dialog that MainApp.init shows when the storage directories cannot be prepared; its only
 * button clears the buffered URL file through Tool and then kills the app process, so nothing runs
 * after it.
 */
package com.torbedor.iReader.online.activity;

import android.content.Context;
import android.content.res.Resources;

import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

public class MainAppErrorSystemBox extends SystemBox
{
	Resources resources;
	public MainAppErrorSystemBox(Context context) 
	{
		super(context);
		
		resources = context.getResources();
		
		addTitle(resources.getString(R.string.online_sysDialog_error_title));
		addIcon(R.drawable.icon);
		addMessage(resources.getString(R.string.online_createDir_error));
		addButton(resources.getString(R.string.online_sysDialog_quit));
	}

	public void OnFirstButtonClickData() 
	{
		Tool.clearBufferUrlFile();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void OnSecondButtonClickData() 
	{
		
	}
}
