/*
 * Lays out model images as a vertical stack of ImageGrid rows, with two columns in portrait and
 * three in landscape. render creates one ImageGridItem per image and fills the rows in order.
 * onMeasure rebuilds the rows from those same items when a change of orientation has changed the
 * column count. A tap maps the row index and in-row position back to the flat item array and
 * forwards that item's action and pop value to Opnp_View_Parser.sParser.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.ctrllor.GalleryAdapter;
import com.torbedor.iReader.online.ctrllor.ImageGrid;
import com.torbedor.iReader.online.ctrllor.ImageGridItem;
import com.torbedor.iReader.online.parser.Opnp_GridImageLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Image;

import java.util.ArrayList;

public class Opnp_View_Layout_GridImageLayout extends LinearLayout{
	/**
	 * Each constructor call sets this to the newest instance.
	 */
	public static Opnp_View_Layout_GridImageLayout mViewGridImage;
	ImageGrid[] imageGrid;
	public ImageGridItem[] imageGridItemArray;
	/**
	 * Stays at three until render or onMeasure reads the orientation. An orientation that is
	 * neither portrait nor landscape keeps the previous value.
	 */
	public int numCol =3;
	public Activity activity;
	public Context context;
	public Opnp_GridImageLayout gridImageLayout;
	
	public Opnp_View_Layout_GridImageLayout(Activity activity,Context context,Opnp_GridImageLayout gridImageLayout) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.gridImageLayout = gridImageLayout;
		
		mViewGridImage = this;
		
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public LinearLayout render(final int layoutIndex) {
		// In Configuration, orientation 2 is landscape and 1 is portrait.
		if(getResources().getConfiguration().orientation == 2)
			numCol = 3;
		if(getResources().getConfiguration().orientation == 1)	
			numCol = 2;
		
		Opnp_Layout_Image[] layoutImage = gridImageLayout.getItem();
		imageGridItemArray = new ImageGridItem[layoutImage.length];
		// The row count is the ceiling of images over columns: 7 images in 3 columns gives 3 rows,
		// and the last row holds one image.
		imageGrid = new ImageGrid[layoutImage.length%numCol==0? layoutImage.length/numCol:layoutImage.length/numCol+1];
		for(int i=0;i<imageGrid.length;i++){
			final int rowIndex = i;
			imageGrid[i] = new ImageGrid(context,numCol);
			if(getResources().getConfiguration().orientation == 1)
				imageGrid[i].setPadding(7, 19, 14, 19);
			else if(getResources().getConfiguration().orientation == 2)
				imageGrid[i].setPadding(32, 19, 32, 19);
			ArrayList<ImageGridItem> imageGridItems = new ArrayList<ImageGridItem>();
			// Item indexes run as numCol*i+j, so the last row stops at the final image instead of
			// filling all numCol slots.
			for(int j=0;j<numCol&&numCol*i+j<layoutImage.length;j++){
				imageGridItemArray[numCol*i+j] = imageGrid[i].addItem(layoutImage[numCol*i+j], layoutIndex, numCol*i+j);
				imageGridItems.add(imageGridItemArray[numCol*i+j]);
			}
			
			GalleryAdapter adapter = new GalleryAdapter(imageGridItems);
			imageGrid[i].setAdapter(adapter);
			imageGrid[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row position maps back to the flat array: with 3 columns, row 2 position
					// 0 is item 6. numCol is read at tap time, so the mapping stays correct after
					// onMeasure rebuilds the rows with a new count.
					Opnp_View_Parser.sParser.onGridImageLayoutClick(imageGridItemArray[rowIndex*numCol+position].getImageAction(),imageGridItemArray[rowIndex*numCol+position].getPop());
				}
			});
			addView(imageGrid[i]);
		}

		return this;
	}
	
	/**
	 * Rebuilds every row when the orientation has changed the column count since the rows were
	 * made, reusing the items made in render. render must run first, or imageGridItemArray is null.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the column count the current rows were built with, to compare against the count
		// read from the orientation.
		int madeCols = numCol;
		if(getResources().getConfiguration().orientation == 2)
			numCol = 3;
		if(getResources().getConfiguration().orientation == 1)	
			numCol = 2;
		if (numCol == madeCols) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		Opnp_Layout_Image[] layoutImage = gridImageLayout.getItem();
		// The old rows let go of their items, which the new rows take.
		for (ImageGrid old : imageGrid)
			old.removeAllViewsInLayout();
		imageGrid = new ImageGrid[layoutImage.length%numCol==0? layoutImage.length/numCol:layoutImage.length/numCol+1];
		
		// Removes the old rows from this layout before the regrouped rows are added.
		removeAllViews();
		for(int i=0;i<imageGrid.length;i++){
			final int rowIndex = i;
			imageGrid[i] = new ImageGrid(context,numCol);
			if(getResources().getConfiguration().orientation == 1)
				imageGrid[i].setPadding(7, 19, 14, 19);
			else if(getResources().getConfiguration().orientation == 2)
				imageGrid[i].setPadding(32, 19, 32, 19);
			ArrayList<ImageGridItem> imageGridItems = new ArrayList<ImageGridItem>();
			for(int j=0;j<numCol&&numCol*i+j<layoutImage.length;j++){
				// Reuses the items created in render, so addItem is not called again.
				imageGridItems.add(imageGridItemArray[numCol*i+j]);
			}
			
			GalleryAdapter adapter = new GalleryAdapter(imageGridItems);
			imageGrid[i].setAdapter(adapter);
			imageGrid[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Opnp_View_Parser.sParser.onGridImageLayoutClick(imageGridItemArray[rowIndex*numCol+position].getImageAction(),imageGridItemArray[rowIndex*numCol+position].getPop());
				}
			});
			addView(imageGrid[i]);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
