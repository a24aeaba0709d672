/*
 * Contract a page view drives: it starts a flip with the current and next bitmaps, feeds touch
 * points while dragging, then calls startScroll and calls computeScroll each frame until it
 * returns false, drawing each frame with drawFlip.
 */
package com.vellelor.iReader.core.bookeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Page-turn effect driven by a view: a flip is started at a touch point, dragged, then scrolled
 * to its end while the view keeps drawing it.
 */
public interface IPageTurnEffect {
	void stopAnimation();

	void startScroll(Context context, int duration);

	Bitmap getCurrentBitmap();

	boolean isPastHalf();

	void startFlip(float startX, float touchY, int viewWidth, int viewHeight, Bitmap current, Bitmap next);

	void startFlipAt(float startX, float touchY, int viewWidth, int viewHeight, Bitmap current, Bitmap next, boolean isLandscape);

	boolean isFlipFinished();

	void drawFlip(Canvas canvas);

	void setTouchPoint(float touchX, float touchY);

	boolean isScrolling();

	boolean computeScroll();

	void setThemeColor(int backcolor);
}
