/*
 * A GridView that paints a background strip across the full width at the top of each even-indexed
 * visible child. Each constructor decodes the strip bitmap once, and every draw reuses it.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.torbedor.newspaper.R;

public class ListGridView extends GridView {

	private Bitmap bg;
	private void init() {
		bg = BitmapFactory.decodeResource(getResources(), R.drawable.list_books_bg);
	}
	public ListGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ListGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListGridView(Context context) {
		super(context);
		init();
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		
		int width = getWidth();

		for (int i = 0; i < getChildCount(); i++) {
			if (i % 2 == 0) {
				View view = getChildAt(i);
				// Child tops are in this view's coordinates, and subtracting the top padding lifts
				// the strip by that amount.
				int top = view.getTop() - getPaddingTop();
				// Each call draws the whole bitmap shifted one pixel further right, so overlapping
				// copies cover the width. A width of 480 costs 480 draw calls per strip.
				for (int j=0; j< width; j++) {
					canvas.drawBitmap(bg, j, top, null);
				}
			}
		}
		// The strips are drawn before the grid's own drawing, so the grid paints over them.
		super.onDraw(canvas);
	}
}
