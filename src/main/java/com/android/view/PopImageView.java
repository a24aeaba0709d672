/*
 * An ImageView with a fixed 177 by 234 measured size that draws a cover with a shared highlight
 * overlay, or the default cover when none is usable. Every non-null bitmap passed to
 * setImageBitmap is also recorded in a static list shared by all instances. cleanBitmaps recycles
 * and forgets them all at once.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.online.activity.MainApp;

import java.util.ArrayList;
import java.util.List;

public class PopImageView extends ImageView {

    private static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Bitmap bitmap;
	public PopImageView(Context context) {
		super(context);
	}

	public PopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PopImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are overridden by the fixed size.
		setMeasuredDimension(177, 234);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The highlight overlay is drawn only over a real cover, not over the default.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawBitmap(MainApp.magazine_highlight, 0, 0, null);
		}
		else {
			canvas.drawBitmap(MainApp.default_cover, 0, 0, null);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Every call with a bitmap appends, including repeats of the same bitmap.
		if (bitmap != null)
			bitmaps.add(bitmap);
		invalidate();
	}

	public static void cleanBitmaps() {
		if (bitmaps.size() == 0) {
			return;
		}
		
		for (Bitmap bm : bitmaps) {
			// Views still holding a bitmap recycled here fall back to the default cover on their
			// next draw, because onDraw checks isRecycled.
			bm.recycle();
		}
		bitmaps.clear();
	}
}
