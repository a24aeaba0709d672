/*
 * Draws a page-number bubble from left, center, right and bottom-pointer bitmaps, sized and placed
 * from the caller's width, spacing, index and screen width. init computes the total size and a
 * horizontal layout position that centers the bubble over a point, pinning it at either screen
 * edge. onDraw then moves the pointer so it still aims at that point. Callers read the size and
 * position through the getters and free the four bitmaps with releaseBitmapMemory. The
 * AttributeSet constructor skips init, so its bitmaps stay null.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.torbedor.newspaper.R;

public class MyButton extends Button {

	Bitmap buttonLeft;
	Bitmap buttonRight;
	Bitmap buttonCenter;
	Bitmap buttonBottom;
	private int buttonWidth;
	private int leftWidth;
	private int rightWidth;
	private int footWidth;
	private int buttonMargin;
	private int width;
	private int height;
	private int distance;
	private int layout_x;
	private int number;
	private int padding = 10;
	private int screenwidth;
	
	boolean isLeftOutLayout;
	boolean isRightOutLayout;
	
	public MyButton(Context context, int buttonWidth, int buttonMargin, int number, int screenwidth) {
		super(context);
		this.buttonWidth = buttonWidth;
		this.buttonMargin = buttonMargin;
		this.number = number;
		this.screenwidth = screenwidth;
		init();
	}
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		buttonLeft = BitmapFactory.decodeResource(getResources(), R.drawable.read_numberback_left);
		buttonRight = BitmapFactory.decodeResource(getResources(), R.drawable.read_numberback_right);
		buttonCenter = BitmapFactory.decodeResource(getResources(),R.drawable.read_numberback_center);
		buttonBottom = BitmapFactory.decodeResource(getResources(), R.drawable.read_numberback_bottom);
		leftWidth = buttonLeft.getWidth();
		rightWidth = buttonRight.getWidth();
		footWidth = buttonBottom.getWidth();
		// The padding adds 10 px of center fill. The two end widths come from the decoded bitmaps.
		width = leftWidth + buttonWidth + rightWidth + padding;
		height = buttonCenter.getHeight() + buttonBottom.getHeight();
		// This is the x of the marked point: spacing times index plus one. For example, margin 40
		// and number 2 give 120.
		distance = buttonMargin * (number + 1);
		// The bubble is centered on the point. A width of 90 at distance 120 gives layout_x 75.
		layout_x = distance - width / 2;
		
		
		// If half the bubble outside the pointer's half-width is wider than the space to the left,
		// the bubble would cross x 0, so it is pinned there. Width 90 and foot 10 give 40, which
		// exceeds a distance of 30.
		if ((width - footWidth) / 2 > distance) {
			isLeftOutLayout = true;
			layout_x = 0;
		}
		
		// The same test runs against the space to the right. It runs second, so it wins when both
		// sides overflow.
		if ((width - footWidth) / 2 > screenwidth - distance) {
			isRightOutLayout = true;
			layout_x = screenwidth - width;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawBitmap(buttonLeft,0, 0, null);
		// The center bitmap is drawn once per pixel column across buttonWidth plus padding, tiling
		// it by overlapping copies.
		for (int j = 0; j < buttonWidth + padding; j++) {
			canvas.drawBitmap(buttonCenter, j + buttonLeft.getWidth(), 0, null);
		}
		canvas.drawBitmap(buttonRight, buttonWidth + leftWidth + padding, 0, null);
		// The pointer is drawn 2 px above the center's bottom edge, so the two overlap.
		if (isLeftOutLayout) {
			// Pinned left, the bubble starts at screen x 0, so the point's local x is distance
			// itself. Distance 30 with foot 10 puts the pointer at 25.
			canvas.drawBitmap(buttonBottom, distance - footWidth / 2, buttonCenter.getHeight() - 2, null);
		}
		else if (isRightOutLayout) {
			// Pinned right, the bubble starts at screenwidth minus width, so the point's local x
			// is distance minus that start.
			canvas.drawBitmap(buttonBottom, width - screenwidth + distance - footWidth / 2, buttonCenter.getHeight() - 2, null);
		}
		else {
			canvas.drawBitmap(buttonBottom, (width - footWidth) / 2, buttonCenter.getHeight() - 2, null);
		}
		canvas.save();
		super.onDraw(canvas);
	}

	public int getButtonWidth() {
		return width;
	}

	public int getButtonHeight() {
		return height;
	}

	public int getLayoutX() {
		return layout_x;
	}
	
	public void releaseBitmapMemory() {
		if (buttonLeft != null && !buttonLeft.isRecycled()) {
			buttonLeft.recycle();
		}
		if (buttonRight != null && !buttonRight.isRecycled()) {
			buttonRight.recycle();
		}
		if (buttonCenter != null && !buttonCenter.isRecycled()) {
			buttonCenter.recycle();
		}
		if (buttonBottom != null && !buttonBottom.isRecycled()) {
			buttonBottom.recycle();
		}
	}
}
