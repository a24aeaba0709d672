package com.torbedor.iReader.online.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.imgstruct.ImageThreadPool;

/**
 * Holds a store page. Its first draw after a page is parsed ends the page load: the progress
 * dialog goes and the page's images start loading.
 */
public class MyLinearLayout extends LinearLayout {
	/** Reset by Opnp_View_Parser for every parsed page. */
	public static boolean onlyFlushOneTime = false;

	public MyLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!onlyFlushOneTime) {
			onlyFlushOneTime = true;
			if (MainApp.mainapp != null) {
				MainApp.mainapp.handler_page.sendEmptyMessage(12);
			}
			Explainer.isConnectNewPage = false;
			ImageThreadPool.reInit();
			ImageThreadPool.startDownLoadImage(getContext());
		}
	}
}
