/*
 * Draws a cover image inside a shared frame overlay, with its size taken from dimension resources
 * rather than from the image. The frame bitmap is static and decoded by the first instance.
 * setImageBitmap stores the cover and requests a redraw. onDraw falls back to an application-wide
 * default cover when no cover is stored or the stored one has been recycled.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.newspaper.R;

public class ListImageView extends ImageView {

	private int width;
    private int height;
    private int left;
    private int top;
    private Bitmap bitmap;
    
    /**
     * This bitmap is shared by every instance, is decoded on the first construction only, and is
     * not released by this class.
     */
    private static Bitmap floorMap;


    public ListImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.dimen.BITMAP_MARGE_TRANLATE_LEFT_LIST, R.dimen.BITMAP_MARGE_TRANLATE_TOP_LIST,
        		R.dimen.COVER_WIDTH_LIST, R.dimen.COVER_HEIGHT_LIST);
    }

    /**
     * Takes the dimens that place and size the cover in the frame.
     */
    protected ListImageView(Context context, AttributeSet attrs, int leftId, int topId, int widthId, int heightId) {
        // Dimensions are resolved to pixels and truncated to int. left and top offset the cover
        // inside the frame, and width and height size the view.
        super(context, attrs);
        if (floorMap == null) {
        	floorMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_highlight_sort);
        }
		left = (int) context.getResources().getDimension(leftId);
		top = (int) context.getResources().getDimension(topId);
        width = (int) context.getResources().getDimension(widthId);
        height = (int) context.getResources().getDimension(heightId);
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
    	// A recycled bitmap can no longer be drawn, so it is handled like a missing one.
    	if(bitmap == null || bitmap.isRecycled())
    	canvas.drawBitmap(MainApp.default_cover, left + getPaddingLeft(), top + getPaddingTop(), null);
    	else
    	canvas.drawBitmap(bitmap, left + getPaddingLeft(), top + getPaddingTop(), null);
    	// The frame is drawn last at the padding origin, so it sits over the cover, which is
    	// shifted by left and top.
    	canvas.drawBitmap(floorMap, getPaddingLeft(), getPaddingTop(), null);
    }
    
   @Override
    public void setImageBitmap(Bitmap bitmap) {
    	// The bitmap is kept only in this field and is not passed on to ImageView. onDraw reads
    	// this field.
    	this.bitmap = bitmap;
    	invalidate();
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are overridden: the size is the cover size plus left and top padding.
		// For example, a 100 by 140 cover with 8 px padding measures 108 by 148.
		setMeasuredDimension(width + getPaddingLeft(), height + getPaddingTop());
	}
}
