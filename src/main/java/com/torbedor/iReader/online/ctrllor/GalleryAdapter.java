/*
 * Adapter serving a fixed list of ready-made views; when isGallery is set it reports
 * Integer.MAX_VALUE items and wraps each position back onto the list with a modulo, so a gallery
 * can scroll without end.
 */
package com.torbedor.iReader.online.ctrllor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private ArrayList<? extends View> galleryViews;
	private boolean isGallery =false;
	MGallery mg;
	public GalleryAdapter(ArrayList<? extends View> views) {
		galleryViews = views;
	}
	public GalleryAdapter(ArrayList<? extends View> views,boolean isGallery,MGallery mg) {
		galleryViews = views;
		this.isGallery = isGallery;
		this.mg = mg;
	}
	
	@Override
	public int getCount() {
		// In gallery mode the count is not the list size, so use getRealCount for the true size;
		// the list must be non-empty, since position%size with size 0 throws ArithmeticException.
		return isGallery?(Integer.MAX_VALUE):galleryViews.size();
	}

	@Override
	public Object getItem(int position) {
		// Wraps in both modes; e.g. with three views position 7 maps to index 1.
		return galleryViews.get(position%galleryViews.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		int index = isGallery?position%galleryViews.size():position;
		// Each position shows its own view from the list, whatever view is offered for reuse.
		return galleryViews.get(index);
	}
	public int getRealCount(){
		return galleryViews.size();
	}
}
