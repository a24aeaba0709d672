/*
 * Exit confirmation dialog. It shows a title, the app icon and confirm/cancel buttons. On confirm
 * it writes a log entry, clears the page cache directory and kills the app's own process.
 */
package com.torbedor.magazine;

import android.content.Context;

import com.torbedor.iReader.online.tools.WriteLogTool;
import com.torbedor.newspaper.R;
import com.torbedor.tools.SystemBox;
import com.torbedor.tools.Tool;

public class MainAppExitSystemBox extends SystemBox {

	Context mContext;
	public MainAppExitSystemBox(Context context, String title) {
		super(context);
		mContext = context;
		this.addTitle(title);
		this.addIcon(R.drawable.icon);
		this.addButton(context.getResources().getString(R.string.sure), context.getResources().getString(R.string.cancel));
	}

	@Override
	public void OnFirstButtonClickData() {
		// Logging and cache cleanup must run before killProcess, because nothing after that call
		// executes.
		WriteLogTool wlt = new WriteLogTool(mContext);
		String log = wlt.spellLog((byte) 0);
		wlt.writeLog(log);
		Tool.clearBufferUrlFile();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void OnSecondButtonClickData() {	
	}

}
