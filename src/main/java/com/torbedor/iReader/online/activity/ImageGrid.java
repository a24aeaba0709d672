/*
 * A GridView of ImageViews whose list is handed to a ListAdapter at construction. addItem creates
 * a view and stores its two drawable resource IDs as decimal strings in pressId and enpressId, at
 * the index where the view was added. setPressState and setEnPressState parse the ID at a position
 * back into an int and set it on the given view.
 */
package com.torbedor.iReader.online.activity;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;

import com.torbedor.iReader.online.ctrllor.ListAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class ImageGrid extends GridView {
	
	public Vector<String> pressId        = new Vector<String>();
	public Vector<String> enpressId        = new Vector<String>();
	
	private ArrayList <ImageView> imgItems = new ArrayList<ImageView>(); 
	private ListAdapter adapter;
	
	public ImageGrid(Context context) {
		super(context);
		adapter = new ListAdapter(imgItems);
		setAdapter(adapter);
	}
	
	public ImageView addItem(int nRIDEnPress,int nRIDPress) {
		enpressId.addElement(nRIDEnPress + "");
		pressId.addElement(nRIDPress + "");
		ImageView img = new ImageView(getContext());
		imgItems.add(img);
		// Tells the adapter its data changed after the shared list is edited.
		adapter.notifyDataSetInvalidated();
		return img;
	}
	
	public void setPressState( ImageView img,int position){
		 img.setImageResource(Integer.parseInt(pressId.elementAt(position))); 
		
	}
	
	public void setEnPressState( ImageView img,int position){
		img.setImageResource(Integer.parseInt(enpressId.elementAt(position))); 
	}
	
	
	public void removeItem(ImageView img) {
		// Only the view is removed; the ID vectors keep their entries.
		imgItems.remove(img);
		
		adapter.notifyDataSetInvalidated();
	}
}
