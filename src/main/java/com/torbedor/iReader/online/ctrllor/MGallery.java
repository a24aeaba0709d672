/*
 * Image carousel with a row of page-indicator icons drawn near its lower right corner. A
 * background thread, every ten seconds, asks the UI thread to start anim on the selected view.
 * Each tick travels as a Runnable in an MSG_POST message to uiHandler, which posts it onto the
 * view. postsMessages stops sending while the view is touched, and isRunning ends the loop once
 * the view is detached. If isAutoSelected is set, a new selection is hidden and given a
 * GalleryItemAnim; a manual selection cancels any running animation and drops queued ticks.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Image;
import com.torbedor.iReader.online.parser.Opnp_Layout_Layout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.iReader.online.tools.GalleryItemAnim;
import com.torbedor.iReader.online.view.Opnp_View_Parser;
import com.torbedor.newspaper.R;

public class MGallery extends Gallery implements Runnable{
	public int G_width;
	public int G_height;
	Bitmap bitmap_noSelect;
	Bitmap bitmap_Select;
	public final static float BITMAP_SPACE = 2.0f;
	private float bitmap_top;
	private float bitmap_left;
	Context mContext;
	public boolean isAutoSelected =false;
	/**
	 * Both flags are volatile because the worker thread reads them while the UI thread writes
	 * them.
	 */
	volatile boolean isRunning = true;
	volatile boolean postsMessages = true;
	Thread t;
	Animation anim;
	public final int MSG_POST = 0x0D;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, so ticks are
	 * handled on the thread that builds this view.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			Runnable r = (Runnable)msg.obj;
			// post queues the Runnable on the view's UI message queue.
			post(r);
			super.handleMessage(msg);
		}
	};
	public MGallery(Context context) {
		super(context);
		mContext = context;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setSpacing(10);
		bitmap_noSelect = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_turns);
		bitmap_Select = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_turns_current);
		setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long id) {
				if(isAutoSelected){
					arg1.setVisibility(View.INVISIBLE);
					arg1.startAnimation(new GalleryItemAnim((byte) 1,arg1,MGallery.this));
				}else{
					Animation anim = arg1.getAnimation();
					if(anim!=null){
						arg1.setVisibility(View.VISIBLE);
						anim.cancel();
						// Removing pending MSG_POST messages drops any tick the worker has already
						// queued.
						uiHandler.removeMessages(MSG_POST);
						Log.e("debug","remove");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The worker runs until onDetachedFromWindow clears isRunning. It can take up to one
		// 10-second sleep to notice.
		t = new Thread(this);
		// This shared anim is the one every tick starts on whichever view is selected at that
		// moment.
		anim = new GalleryItemAnim((byte) 0,this);
		t.start();
	}
	public GalleryItem addItem(Opnp_Layout_Layout item,int length,int layoutIndex,int itemIndex) {
		GalleryItem galleryitem = new GalleryItem(this.getContext());
		Opnp_Layout_Image imgItem = (Opnp_Layout_Image)item.getItem(0);
		Opnp_Layout_Text textItem = (Opnp_Layout_Text)item.getItem(1);
		Opnp_View_Parser.imgStruct.add(imgItem.getImageSrc(),layoutIndex,7,itemIndex);
        galleryitem.setDefaultHei(imgItem.getImageHei());
        galleryitem.setImageAction(imgItem.getImageAction());
        if(textItem.getTextStr()!=null){
    		String str = textItem.getTextStr().trim();
    		int text_color = textItem.getTextColor();
    		int text_size = textItem.getTextSize();
    		int text_style = textItem.getStyle()==Opnp_AbsLayout.STYLE_BOLD?Typeface.BOLD:Typeface.NORMAL;
    		
    		galleryitem.setText(str, Opnp_View_Parser.getColor(text_color), text_size, text_style, textItem.getPaddingLeft(), textItem.getPaddingTop(), textItem.getPaddingRight(), textItem.getPaddingBottom());
        }
        return galleryitem;
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The adapter must be a GalleryAdapter; getRealCount is used because getCount would be
		// Integer.MAX_VALUE in gallery mode.
		int sum = ((GalleryAdapter)getAdapter()).getRealCount();
		float Bitmap_width = bitmap_Select.getWidth();
		// Icons end at bitmap_left and are laid out leftwards from it; e.g. 4 icons 12 px wide
		// with bitmap_left 705 start at x=657. The selected position is taken modulo sum so a
		// wrapped position still lights the right icon.
		float left = bitmap_left - sum*Bitmap_width;
		for(int i=0;i<sum;i++){
			if(i==(getSelectedItemPosition()%sum)){
				canvas.drawBitmap(bitmap_Select, left+i*Bitmap_width, bitmap_top, null);
			}else{
				canvas.drawBitmap(bitmap_noSelect, left+i*Bitmap_width, bitmap_top, null);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		G_width = getWidth();
		G_height = getHeight();
		// bitmap_top is the height minus the selected icon's width minus BITMAP_SPACE; e.g. a
		// height of 300 and a 12 px icon give 286. bitmap_left sits 15 px in from the right edge.
		bitmap_top = G_height-bitmap_Select.getWidth()-BITMAP_SPACE;
		bitmap_left = G_width-15;
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch pauses autoplay until the finger lifts or the gesture is cancelled.
		postsMessages = false;
		
		if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
			postsMessages = true;
		}
	
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling clears isAutoSelected, so later selections take the listener's manual branch;
		// returning false without calling super skips Gallery's own fling scrolling.
		isAutoSelected =false;
		return false;
	}
	@Override
	public void run() {
		while(isRunning){			
			// The selected view is read on the worker thread; the view captured here is the one
			// animated when the Runnable later runs.
			final View view = getSelectedView();
			Runnable r = new Runnable(){
				@Override
				public void run() {
					if(view!=null)
					view.startAnimation(anim);
				}
			};
			Message msg = uiHandler.obtainMessage();
			msg.what = MSG_POST;
			msg.obj = r;
			// While postsMessages is false the tick is skipped, not delayed; the next one comes
			// after the following sleep.
			if(postsMessages)
			uiHandler.sendMessage(msg);
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// An interrupt only prints the trace, and the loop goes on while isRunning is
				// true.
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing both flags stops sending at once and ends the loop after the current sleep.
		isRunning = false;
		postsMessages = false;
	}
}
