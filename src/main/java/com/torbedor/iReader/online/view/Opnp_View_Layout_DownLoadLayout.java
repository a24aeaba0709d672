/*
 * Shows one downloadable item through a Download widget. render fills the widget's title, time and
 * three info lines, each with trimmed text in a model color, and picks the button image from the
 * button type. It also passes the av value and queues the item image with
 * Opnp_View_Parser.imgStruct under layoutIndex. Clicking the image button sends the model's button
 * action to Opnp_View_Parser.sParser.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.ctrllor.Download;
import com.torbedor.iReader.online.parser.Opnp_Layout_DownLoadLayout;

public class Opnp_View_Layout_DownLoadLayout extends LinearLayout{
	/**
	 * Holds the most recently constructed instance; each constructor call replaces it.
	 */
	public static Opnp_View_Layout_DownLoadLayout mViewDown;
	public Activity activity;
	public Context context;
	public Opnp_Layout_DownLoadLayout download;
	public Download down;
	public Opnp_View_Layout_DownLoadLayout(Activity activity,Context context,Opnp_Layout_DownLoadLayout download) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.download = download;

		mViewDown = this;
		// This is a fixed size of 178 by 461 pixels, unlike the fill-width rows in the sibling
		// views.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(178,461);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public LinearLayout render(int layoutIndex){
		LinearLayout lDownLoad = new LinearLayout(context);
		lDownLoad.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		lDownLoad.setOrientation(LinearLayout.VERTICAL);
		
		down = new Download(context);
		Opnp_View_Parser.imgStruct.add(download.getImage().getImageSrc(), layoutIndex, 15, 0);//取图(图片位置，布局,组件,组件折叠索引)
		// This getter and each one on the lines below must return non-null, or render throws
		// NullPointerException.
		down.setTitle(download.getTitle().getTextStr().trim(), Opnp_View_Parser.getColor(download.getTitle().getTextColor()));
		down.setTime(download.getTime().getTextStr().trim(), Opnp_View_Parser.getColor(download.getTime().getTextColor()));
		down.setInfo1(download.getTextInfo1().getTextStr().trim(), Opnp_View_Parser.getColor(download.getTextInfo1().getTextColor()));
		down.setInfo2(download.getTextInfo2().getTextStr().trim(), Opnp_View_Parser.getColor(download.getTextInfo2().getTextColor()));
		down.setInfo3(download.getTextInfo3().getTextStr().trim(), Opnp_View_Parser.getColor(download.getTextInfo3().getTextColor()));
		down.setButtonImg(download.getButton().getButtonType());
		down.setAv(download.getAv());
		
		ImageButton btn = down.getImageButton();
		btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The action is looked up at click time, so changes made to the model after render
				// are seen.
				String action = download.getButton().getButtonAction();
				Opnp_View_Parser.sParser.onDownLoadLayoutClick(action);
			}
		});

		lDownLoad.addView(down);
		addView(lDownLoad);
		return this;
	}
}
