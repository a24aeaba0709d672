/*
 * Gallery cell inflated from R.layout.gallery_item: a RelativeLayout whose background shows a
 * bitmap cropped to the screen width, plus a title TextView. Callers set its height with
 * setDefaultHei, its background with setBackImage and its caption with setText; the action string
 * is only stored for callers to read back.
 */
package com.torbedor.iReader.online.ctrllor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.newspaper.R;

public class GalleryItem extends LinearLayout{
	RelativeLayout rGallery;
	TextView text;
	String action;
	public GalleryItem(final Context context) {
		super(context);
		
		// Casts the context to Activity to reach its layout inflater, so the context passed in
		// must be an Activity.
		RelativeLayout r = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.gallery_item, null);
		rGallery = (RelativeLayout)r.findViewById(R.id.rGallery);
		text = (TextView)r.findViewById(R.id.title);
		android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    addView(r,lParams);
	}
	/**
	 * Replaces rGallery's layout params with full width and the given height in pixels.
	 */
	public void setDefaultHei(int hei){
		android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,hei);
		rGallery.setLayoutParams(lParams);
	}
	public void setBackImage(final Bitmap bit){
		BitmapDrawable bd1 = new BitmapDrawable(){
			@Override
			public void draw(Canvas canvas) {
				// crop the bitmap horizontally to the screen width, centred
				int bitW = bit.getWidth();
				int bitH = bit.getHeight();
				int base_width = MainApp.screen_width;
				// b is the margin trimmed from each side; e.g. a 1000-wide bitmap on a 720-wide
				// screen gives b=140, so source columns 140..860 are drawn into 0..720 at the
				// bitmap's own height.
				int b = ((bitW-base_width)/2);
				Rect srcRect = new Rect(b,0,bitW-b,bitH);
				Rect dstRect = new Rect(0,0,base_width,bitH);
				canvas.drawBitmap(bit,srcRect,dstRect,this.getPaint());
			}
		};
		rGallery.setBackgroundDrawable(bd1);
	}
	public void setImageAction(String value){
		action = value;
	}
	public String getImageAction(){
		return action;
	}
	public void setText(String str,int color,int size,int style,int left,int top,int right,int bottom){
		text.setText(str);
		text.setTextColor(color);
		text.setTextSize(size);
		// style is a Typeface style such as Typeface.BOLD, applied to the monospace family.
		text.setTypeface(Typeface.MONOSPACE,style);
		text.setPadding(left,top,right,bottom);
	}
}
