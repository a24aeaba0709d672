/*
 * Container that ends a page load on the first draw that actually shows the current parsed page.
 * It then posts message 12 to MainApp's page handler, clears Explainer.isConnectNewPage and
 * restarts the image thread pool. The static onlyFlushOneTime flag, shared with the parser, allows
 * this once per parsed page, and loadedPage stops a redraw of the previous page from counting.
 */
package com.torbedor.iReader.online.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.imgstruct.ImageThreadPool;

/**
 * Holds a store page. The first draw of a parsed page, once it is on screen here, ends the page
 * load: the progress dialog goes and the page's images start loading.
 */
public class MyLinearLayout extends LinearLayout {
	/** Reset by Opnp_View_Parser for every parsed page. */
	public static boolean onlyFlushOneTime = false;
	/** The last page whose load this view ended; the next page is parsed while it is still drawn. */
	private View loadedPage;
	/** A pop-up's page: PopActivity makes this view, then moves that page's views into it. */
	private final View popPage;

	public MyLinearLayout(Context context) {
		super(context);
		// Captured when the view is built, so a pop-up recognises its own page even though that
		// page is never its descendant.
		popPage = context instanceof PopActivity ? Explainer.getPageLayout() : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the load only ends after the page has really been drawn.
		super.dispatchDraw(canvas);
		View page = Explainer.getPageLayout();
		if (!onlyFlushOneTime && page != null && page != loadedPage && holds(page)) {
			onlyFlushOneTime = true;
			loadedPage = page;
			if (MainApp.mainapp != null) {
				MainApp.mainapp.handler_page.sendEmptyMessage(12);
			}
			Explainer.isConnectNewPage = false;
			ImageThreadPool.reInit();
			ImageThreadPool.startDownLoadImage(getContext());
		}
	}

	/** Whether the page is shown here: put in by MainApp.flush(), or the pop-up's own page. */
	private boolean holds(View page) {
		// Walks the whole parent chain, so the page may be nested at any depth inside this view.
		for (ViewParent p = page.getParent(); p != null; p = p.getParent()) {
			if (p == this) {
				return true;
			}
		}
		return page == popPage;
	}
}
