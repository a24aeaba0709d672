/*
 * Shows a horizontal image gallery. render wraps each model layout in a GalleryItem through
 * MGallery.addItem and keeps the items both in galleryItemArray and in the list handed to a
 * GalleryAdapter. Taps are routed to Opnp_View_Parser.sParser.onGalleryClick. The constructor
 * stores the instance in the static mViewGallery, which therefore points at the latest gallery.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.ctrllor.GalleryAdapter;
import com.torbedor.iReader.online.ctrllor.GalleryItem;
import com.torbedor.iReader.online.ctrllor.MGallery;
import com.torbedor.iReader.online.parser.Opnp_Layout_Gallery;
import com.torbedor.iReader.online.parser.Opnp_Layout_Layout;

import java.util.ArrayList;

public class Opnp_View_Layout_Gallery extends LinearLayout{
	public static Opnp_View_Layout_Gallery mViewGallery;
	public Activity activity;
	public Context context;
	public Opnp_Layout_Gallery gallery;
	public GalleryItem[] galleryItemArray;
	public MGallery mGallery;
	
	public Opnp_View_Layout_Gallery(Activity activity,Context context,Opnp_Layout_Gallery gallery) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.gallery = gallery;
		
		mViewGallery = this;
		
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	@SuppressWarnings("deprecation")
	public LinearLayout render(int layoutIndex){
		LinearLayout lGallery = new LinearLayout(context);
		lGallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		lGallery.setOrientation(LinearLayout.HORIZONTAL);
		lGallery.setBackgroundColor(Color.WHITE);
		// Looper.prepare throws if the thread already has a looper. The exception is swallowed so
		// that render proceeds on threads with or without one.
		try { Looper.prepare(); } catch (Exception e) { }
		mGallery = new MGallery(context);
		Opnp_Layout_Layout[] layouts = gallery.getItem();
		galleryItemArray = new GalleryItem[layouts.length];
		ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
		
		for(int i=0;i<galleryItemArray.length;i++){
			galleryItemArray[i] = mGallery.addItem(layouts[i], galleryItemArray.length, layoutIndex, i);
			galleryItems.add(galleryItemArray[i]);
		}
		GalleryAdapter adapter = new GalleryAdapter(galleryItems, true, mGallery);
		mGallery.setAdapter(adapter);
		// The first selection is placed far from position zero, at the item count times 1000; with
		// 4 items that is 4000.
		mGallery.setSelection(galleryItems.size() * 1000);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {	//点击功能
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are reduced modulo the item count, so with 4 items position 4002 maps
				// to item 2.
				Opnp_View_Parser.sParser.onGalleryClick(galleryItemArray[position%galleryItemArray.length].getImageAction(),position);
			}
		});
		
		lGallery.addView(mGallery);
		addView(lGallery);
		return this;
	}
}
