/*
 * An ImageView that recycles the bitmap behind its drawable when it is detached from the window,
 * so the pixel memory is freed as soon as the view leaves the screen.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MagaImageView extends ImageView {

	public MagaImageView(Context context) {
		super(context);
	}

	public MagaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Only a BitmapDrawable has a Bitmap to free. Other drawables, and a null drawable that
		// fails instanceof, return early.
		if (!(getDrawable() instanceof BitmapDrawable)) {
			return;
		}
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		Bitmap bm = drawable.getBitmap();
		if (bm != null) {
			bm.recycle();
		}
	}
}
