/*
 * Card view inflated from R.layout.imagegrid_item that holds a MergeView image and five text
 * lines. setText splits one '#'-separated string across the name, periodical and three text views;
 * the action string and pop flag are only stored for callers to read back.
 */
package com.torbedor.iReader.online.ctrllor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.magazine.MergeView;
import com.torbedor.newspaper.R;

public class ImageGridItem extends LinearLayout{
	private MergeView img;
	private TextView periodical;
	private TextView name;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private LinearLayout lImage;
	/**
	 * Number of text slots setText fills, one for each of the five TextViews.
	 */
	private final static int TEXT_COLUM = 5;
	private String action;
	private boolean isPop;
	public ImageGridItem(Context context) {
		super(context);
		// Casts the context to Activity for its inflater, so it must be an Activity.
		lImage = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.imagegrid_item, null);
		img = (MergeView)lImage.findViewById(R.id.imagegriditem);
		name = (TextView)lImage.findViewById(R.id.name);
		periodical = (TextView)lImage.findViewById(R.id.periodical);
		text1 = (TextView)lImage.findViewById(R.id.text1);
		text2 = (TextView)lImage.findViewById(R.id.text2);
		text3 = (TextView)lImage.findViewById(R.id.text3);
		android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    addView(lImage,lParams);
	}
	public void setText(String text){
		// Null or empty text leaves all five views unchanged.
		if(text!=null&&!"".equals(text)){
			String[] textArray = new String[TEXT_COLUM];
			String[] textFields = text.split("#");
			// For example, "A#B" gives space 3, so slots 2..4 become "" and A, B fill slots 0 and
			// 1. split drops trailing empty fields, so "A##" fills only slot 0. Fields after the
			// fifth are dropped.
			int space = TEXT_COLUM-textFields.length;
			// With more than five fields, space is negative and this loop does nothing.
			for(int i=0;i<space;i++){
				textArray[(TEXT_COLUM-1)-i]="";
			}
			for(int i=0;i<textFields.length&&i<TEXT_COLUM;i++){
				textArray[i]=textFields[i];
			}
            // Only &quot; is turned back into a quote; other entities stay as they are.
            name.setText(textArray[0].replaceAll("&quot;", "\""));
            periodical.setText(textArray[1].replaceAll("&quot;", "\""));
            text1.setText(textArray[2].replaceAll("&quot;","\""));
            text2.setText(textArray[3].replaceAll("&quot;", "\""));
            text3.setText(textArray[4].replaceAll("&quot;", "\""));
			
		}
		
	}
	/**
	 * ImageGrid.addItem never calls this, so the card shows no bitmap until a caller does.
	 */
	public void setImage(Bitmap b){
		img.setImageBitmap(b);
	}
	public void setImageAction(String value){
		action = value;
	}
	public void setPop(boolean value){
		isPop = value;
	}
	public String getImageAction(){
		return action;
	}
	public boolean getPop(){
		return isPop;
	}
}
