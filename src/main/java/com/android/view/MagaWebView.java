/*
 * A reader page WebView that can snapshot its visible content into a bitmap and turns gestures
 * into reader actions. A GestureDetector fed from onTouchEvent calls the listener methods here,
 * and these act on the ReadActivity singleton. A down hides the text size and mark dialogs, a
 * fling that starts near the left or right edge turns the page, and a single tap toggles the title
 * and navigation bars. The size recorded in onSizeChanged sets both the snapshot size and the edge
 * zones.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.torbedor.activity.ReadActivity;
import com.torbedor.newspaper.R;

public class MagaWebView extends WebView implements android.view.GestureDetector.OnGestureListener {


	public MagaWebView(Context context) {
		super(context);	
		// The view passes itself as the listener, so the detector calls back onDown, onFling and
		// onSingleTapUp below.
		mGestureDetector = new GestureDetector(this);		
	}	

	private GestureDetector mGestureDetector;
	
	private int mWidth, mHeight;
	
	public Bitmap getBitmap() {
		Bitmap bitmap;
		
		// Before the first layout the recorded size is zero, so a blank bitmap the size of the
		// display is returned instead of a render.
		if (mWidth == 0 || mHeight == 0) {
			Display display = ReadActivity.instance.getWindowManager().getDefaultDisplay(); 
			bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			// Colour 0 is fully transparent, so the fallback snapshot is empty.
			c.drawColor(0);
		}
		else {
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);

			int scrollX = getScrollX(); 
			int scrollY = getScrollY();
			// Translating by the negative scroll offset puts the visible part at the bitmap
			// origin. When scrolled down 300 px, content at y=300 lands at y=0.
			c.translate(-scrollX, -scrollY);
			draw(c);
		}
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {		
		mWidth = w;
		mHeight = h;
		super.onSizeChanged(w, h, ow, oh);
	}    
	
	private static final int IGNORE_PIXEL = 120;
	
	private boolean ignore(float x, float y) {
		// Only the horizontal position counts. With mWidth 480, x at or below 120 or at or above
		// 360 is an edge zone.
		return x <= IGNORE_PIXEL || x >= (mWidth - IGNORE_PIXEL);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		// Any touch restarts the screen-on timeout, but only while a lock time is set.
		if (ReadActivity.instance.lockscreentime > 0) {
			ReadActivity.instance.resetScreenOnTimeOut();
		}

		mGestureDetector.onTouchEvent(ev);

		// The detector's result is ignored, and the WebView still handles every event itself, so
		// its own scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (ReadActivity.instance.lockscreentime > 0) {
			ReadActivity.instance.resetScreenOnTimeOut();
		}
		ReadActivity.instance.textSizeDialogParent.setVisibility(View.GONE);
        ReadActivity.instance.markDialogParent.setVisibility(View.GONE);
		// Returning true from the down lets the detector go on to report the fling or tap for this
		// gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		ReadActivity.instance.read_title.setVisibility(View.INVISIBLE);
		ReadActivity.instance.navigation.setVisibility(View.INVISIBLE);
		
		// Turn effect type 2 disables fling page turns, but the bars above are hidden even then.
		if (ReadActivity.instance.turnpageEffectType == 2) {
			return false;
		}
		
		float x = e1.getX();
		float y = e1.getY();
		
		if (ignore(x, y)) {
			// The direction comes from the end point relative to the start. A rightward swipe goes
			// back a page, and any other swipe, including no horizontal movement, goes forward.
			if (e2.getX() > x) {
				ReadActivity.instance.prePage();				
			}
			else {
				ReadActivity.instance.nextPage();
			}
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap with the title shown hides the bars and resets both button backgrounds. Otherwise
		// it shows the bars and resets the navigation.
		if (ReadActivity.instance.read_title.getVisibility() == View.VISIBLE) {
			ReadActivity.instance.textSizeButton.setBackgroundResource(R.drawable.button_size);
        	ReadActivity.instance.markButton.setBackgroundResource(R.drawable.button_mark);
			ReadActivity.instance.read_title.setVisibility(View.INVISIBLE);
			ReadActivity.instance.navigation.setVisibility(View.INVISIBLE);
		}
		else {
			ReadActivity.instance.read_title.setVisibility(View.VISIBLE);
			ReadActivity.instance.navigation.setVisibility(View.VISIBLE);
			ReadActivity.instance.resetNavigation();
		}
		return true;
	}
}
