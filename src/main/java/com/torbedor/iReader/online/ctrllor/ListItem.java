/*
 * Row view whose inflated layout depends on the style: two texts with an image, one text with an
 * image, or one text only. The setters copy text, colour, size, monospace typeface style and
 * padding onto whichever views that layout provides.
 */
package com.torbedor.iReader.online.ctrllor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.newspaper.R;

public class ListItem extends LinearLayout{
	private ImageView image;
	private TextView text1;
	private TextView text2;
	public ListItem(Context context,int style) {
		super(context);
		// style must be one of the three list types. Views absent from the chosen layout stay
		// null: text2 exists only for TYPE_LIST_TWO_TEXT, and image stays null for
		// TYPE_LIST_ONLY_TEXT. Callers must therefore use only the setters that fit the row's
		// style.
		LinearLayout l = null;
		switch (style){
			case Opnp_AbsLayout.TYPE_LIST_TWO_TEXT:
				l = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.list_two_text_h, null);
				image = (ImageView)l.findViewById(R.id.listItemImg);
				text1 = (TextView)l.findViewById(R.id.text1);
				text2 = (TextView)l.findViewById(R.id.text2);
				break;
			case Opnp_AbsLayout.TYPE_LIST_ONE_TEXT:
				l = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.list_one_text, null);
				image = (ImageView)l.findViewById(R.id.listItemImg);
				text1 = (TextView)l.findViewById(R.id.text1);
				break;
			case Opnp_AbsLayout.TYPE_LIST_ONLY_TEXT:
				l = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.list_only_text, null);
				text1 = (TextView)l.findViewById(R.id.text1);
				break;
		}
		android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The inflated layout fills the row's width and wraps its height.
	    addView(l,lParams);
	    setBackgroundResource(R.drawable.list_books_bg);
	}
	public void setImage(Bitmap img){
			image.setImageBitmap(img);
	}
	public void setImagePadding(int left,int top,int right,int bottom){
		image.setPadding(left, top, right, bottom);
	}
	public void setText1(String str,int color,int size,int style){
		text1.setText(str);
		text1.setTextColor(color);
		// size goes to setTextSize(float), so it is read as scaled pixels.
		text1.setTextSize(size);
		text1.setTypeface(Typeface.MONOSPACE,style);
	}
	public void setText1Padding(int left,int top,int right,int bottom){
		text1.setPadding(left, top, right, bottom);
	}
	public void setText2(String str,int color,int size,int style){
		text2.setText(str);
		text2.setTextColor(color);
		text2.setTextSize(size);
		text2.setTypeface(Typeface.MONOSPACE,style);
	}
	public void setText2Padding(int left,int top,int right,int bottom){
		text2.setPadding(left, top, right, bottom);
	}
	
	
}
