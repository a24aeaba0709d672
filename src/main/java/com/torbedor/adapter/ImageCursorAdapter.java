/*
 * Feeds a gallery with one magazine cover per cursor row. newView creates a bare MagaImageView,
 * and bindView decodes the image at the row's shitu path into it, falling back to the bundled
 * magazine_cover drawable. bindView then sizes the view and tags it with the record's _id.
 */
package com.torbedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.view.MagaImageView;
import com.torbedor.newspaper.R;

public class ImageCursorAdapter extends CursorAdapter {

	public ImageCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public ImageCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int id = cursor.getInt(cursor.getColumnIndex("_id"));

		String icon2path = cursor.getString(cursor.getColumnIndex("shitu"));

		Bitmap bm2 = BitmapFactory.decodeFile(icon2path);
		// bindView treats the view from newView as an ImageView and sets the bitmap only when one
		// was decoded.
		ImageView imageView = ((ImageView) view);

		if (bm2 == null) {
			bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_cover);
		}
		if (bm2 != null) {
			imageView.setImageBitmap(bm2);
		}
		// Each cell gets fixed Gallery layout params of 252 by 516 pixels, set again on every
		// bind.
		imageView.setLayoutParams(new Gallery.LayoutParams(252, 516));
		view.setId(id);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		MagaImageView imageView = new MagaImageView(context);
		return imageView;
	}

}
