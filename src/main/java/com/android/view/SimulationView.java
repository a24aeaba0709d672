/*
 * Plays a page-curl animation between snapshots of the reader's web pages. A touch that starts in
 * an edge zone takes a snapshot of the current page and the neighbouring one, asks the activity to
 * change page, hides the web pages and locks the orientation. Moves drag the curl, and lifting
 * starts a scripted turn that Handler messages step frame by frame. END_ANIMATION, posted 500 ms
 * after lifting, frees the snapshots, shows the web pages and releases the orientation. onDraw
 * draws the curl only while a drag or animation is active and both snapshots exist.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.vellelor.iReader.core.bookeffect.IPageTurnEffect;
import com.vellelor.iReader.core.bookeffect.PageCurlEffect;
import com.torbedor.activity.ReadActivity;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SimulationView extends View {
	
	private IPageTurnEffect mBookPageTurnEffect;
	
	
	/**
	 * isDown lasts from down to up, isDragging from the first move to up, and isAnimation from up
	 * until END_ANIMATION. Together they gate onTouchEvent.
	 */
	private boolean isDown,isAnimation,isForward,isDragging;
	
	private Bitmap mFrontBitmap;
	
	private int mWidth, mHeight;
	
	public SimulationView(Context context) {
		super(context);
		mBookPageTurnEffect = new PageCurlEffect(new Scroller(context));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Once END_ANIMATION nulls the snapshots, this falls back to plain view drawing.
		if ((isAnimation || isDragging) && mFrontBitmap != null && mBackBitmap != null) {			
			mBookPageTurnEffect.drawFlip(canvas);
		}
		else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {		
		super.onSizeChanged(w, h, ow, oh);
		mWidth = w;
		mHeight = h;		
	}
	
	private float x, y;
	
	private static final int IGNORE_PIXEL = 120;
	
	/**
	 * This is the same edge test as in the web page view. Only x matters.
	 */
	private boolean ignore(float x, float y) {
		return x <= IGNORE_PIXEL || x >= (mWidth - IGNORE_PIXEL);
	}
	
	private void setXY(MotionEvent e) {
		x = e.getX();
		y = e.getY();
	}
	
	private static final int mPageTurnningDuration = 1700;
	
	private static final int BGIMAGE_BG_COLOR = 0xffffdead;
	
	public Bitmap mBackBitmap;

	public static final int START = 1;
	
	public static final int TURNING = 2;
	
	public static final int AUTO_TURNING = 3;
	
	public static final int END_ANIMATION = 4;
	
	/**
	 * Messages run on the thread that created the view, so the state below is touched from that
	 * thread only.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				startTurning();
				break;
			case TURNING:
				turning();
				break;
			case AUTO_TURNING:
				autoTurning();
				break;
			case END_ANIMATION:
					// END_ANIMATION frees both snapshots, shows the web pages again, reopens touch
					// handling and lets the orientation follow the sensor.
					recycleBitmap();
					ReadActivity.instance.webviews.setVisibility(View.VISIBLE);
					SimulationView.this.isAnimation = false;
					ReadActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				
				break;
			}
		}
	};

	private void autoTurning() {
		
	}

	private void startTurning() {						
		// Stopping any running animation and dropping pending TURNING messages keeps a single
		// frame loop going.
		mBookPageTurnEffect.stopAnimation();
		mHandler.removeMessages(TURNING);		
		mBookPageTurnEffect.setThemeColor(BGIMAGE_BG_COLOR);
		// The scripted turn starts from the last touch position.
		mBookPageTurnEffect.startFlipAt(x, y, mWidth, mHeight, mFrontBitmap, mBackBitmap, isForward);
		mBookPageTurnEffect.startScroll(getContext(), mPageTurnningDuration);
		mHandler.sendEmptyMessage(TURNING);
	}	
	
	private void turning() {
		// It reposts itself while the scroller runs and the flip is not done.
		if (mBookPageTurnEffect.computeScroll() && !mBookPageTurnEffect.isFlipFinished()) {
			invalidate();
			mHandler.sendEmptyMessage(TURNING);
		} 
	}

	private void recycleBitmap() {
		if (mFrontBitmap != null) {
			mFrontBitmap.recycle();
		}
		
		if (mBackBitmap != null) {
			mBackBitmap.recycle();
		}
		
		// Nulling after recycling makes onDraw's null checks skip the curl.
		mBackBitmap = null;
		mFrontBitmap = null;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
				
		recycleBitmap();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ReadActivity.instance.lockscreentime > 0) {
			ReadActivity.instance.resetScreenOnTimeOut();
		}
		
		setXY(event);
		
		// A gesture must start in an edge zone. After that, isDown keeps the rest of it handled
		// anywhere on screen. Every touch is refused while an animation runs.
		if ((ignore(x, y) || isDragging || isDown) && !isAnimation) {
			
			ReadActivity.instance.textSizeDialogParent.setVisibility(View.INVISIBLE);
			ReadActivity.instance.markDialogParent.setVisibility(View.INVISIBLE);
			ReadActivity.instance.read_title.setVisibility(View.INVISIBLE);
			ReadActivity.instance.navigation.setVisibility(View.INVISIBLE);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Display display = ReadActivity.instance.getWindowManager().getDefaultDisplay();
				// Equal width and height count as landscape.
				boolean isPortrait = display.getWidth() < display.getHeight();
				// lock the current orientation while the page is turning
				if (isPortrait ) {
					ReadActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				else {
					ReadActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	
				}
				
				isDown = true;
						
				
				List<MagaWebView> views = ReadActivity.instance.views;
				
				// Snapshots are taken before prePage or nextPage runs, so the front is the page
				// being left. Index 1 is the front, and the back is index 0 or 2.
				mFrontBitmap = views.get(1).getBitmap();
				
				// A press in the left half turns backward, and one in the right half turns
				// forward.
				if (x < (mWidth / 2)) {
					isForward = false;					
					mBackBitmap = views.get(0).getBitmap();
					ReadActivity.instance.prePage();
				}
				else {
					isForward = true;					
					mBackBitmap = views.get(2).getBitmap();
					ReadActivity.instance.nextPage();
				}
				
				// The web pages are hidden so that this view's curl is what shows.
				ReadActivity.instance.webviews.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				// The first move stops any running scroll and starts the curl at the touch point.
				// Later moves only update the point.
				if (!isDragging) {	
					if (mBookPageTurnEffect.isScrolling()) {
						mBookPageTurnEffect.stopAnimation();
					}
					
					mBookPageTurnEffect.setThemeColor(BGIMAGE_BG_COLOR);
					mBookPageTurnEffect.startFlipAt(x, y, mWidth, mHeight, mFrontBitmap, mBackBitmap, isForward);
					
					isDragging = true;
				}
				else {			
					mBookPageTurnEffect.setTouchPoint((float)x, (float)y);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled gesture ends as a lifted finger does: the turn begun at the touch completes.
			case MotionEvent.ACTION_CANCEL:
				// An up with no moves in between still plays the full turn.
				startTurning();
				
				isAnimation = true;
				isDragging = false;
				isDown = false;
				
				mHandler.sendEmptyMessageDelayed(END_ANIMATION, 500);
				break;
			}
			return true;
		}
		return false;
	}
}
