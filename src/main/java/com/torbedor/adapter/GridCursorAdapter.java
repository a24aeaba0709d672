/*
 * Binds magazine records from a cursor to shelf_item grid cells. newView inflates the cell, and
 * bindView fills in the title, subject, thumbnail, download button and progress bar from the
 * current row. getView frees the bitmap of a recycled cell before the base adapter rebinds it. The
 * button's look depends on the static download manager held by MagaListActivity, queried by the
 * record's _id, so that manager must exist before any cell with a downloadstate other than 2 is
 * bound.
 */
package com.torbedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.activity.MagaListActivity;
import com.torbedor.newspaper.R;

import java.io.File;

public class GridCursorAdapter extends CursorAdapter {

	public GridCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public GridCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Free the bitmap of the reused row before it is bound again
		if (convertView != null) {
			ImageView imageItem = (ImageView) convertView.findViewById(R.id.item_iv);
			BitmapDrawable bd = (BitmapDrawable) imageItem.getDrawable();
			Bitmap bitmap = bd.getBitmap();
			bitmap.recycle();
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Columns are looked up by name on each bind, so every named column must be in the
		// cursor's projection.
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		int file_total_length = cursor.getInt(cursor.getColumnIndex("file_total_length"));
		int state = cursor.getInt(cursor.getColumnIndex("downloadstate"));
		String title = cursor.getString(cursor.getColumnIndex("maganame"));
		String subject = cursor.getString(cursor.getColumnIndex("subject"));
		String path = cursor.getString(cursor.getColumnIndex("path"));

		Button button_down = (Button) view.findViewById(R.id.button_down);
		// With no subject, a title such as "Foo Bar" is split on spaces into title "Foo" and
		// subject "Bar". A single-word title leaves the subject null.
		if (subject == null) {
			String[] array = title.split(" ");
			if (array.length >= 2) {
				title = array[0];
				subject = array[1];
			}
		}

		TextView title_view = (TextView) view.findViewById(R.id.maga_title);
		TextView subject_view = (TextView) view.findViewById(R.id.maga_subject);
		title_view.setText(title);
		subject_view.setText(subject);

		ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
		String icon1path = cursor.getString(cursor.getColumnIndex("suolietu"));

		// The thumbnail at the suolietu path is decoded first. If it cannot be decoded, the
		// bundled magazine_default image is used instead, and the current image is replaced only
		// by a bitmap that was actually decoded.
		Bitmap bm1 = BitmapFactory.decodeFile(icon1path);
		if (bm1 == null) {
			bm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_default);
		}

		if (bm1 != null) {
			iv.setImageBitmap(bm1);
		}

		ProgressBar pb = (ProgressBar) view.findViewById(R.id.itme_pb);

		// A downloadstate of 2 hides both the bar and the button. Otherwise the button shows pause
		// while the manager reports the id as running, down when its not-running state is 2, and
		// wait in any other case.
		if (state == 2L) {
			pb.setVisibility(View.INVISIBLE);
			button_down.setVisibility(View.INVISIBLE);
		} else {
			pb.setVisibility(View.VISIBLE);
			button_down.setVisibility(View.VISIBLE);
			if (MagaListActivity.dlm.isIsrunning(id)) {
				button_down.setBackgroundResource(R.drawable.button_pause);
			} else {
				if (MagaListActivity.dlm.notRunningState(id) == 2L) {
					button_down.setBackgroundResource(R.drawable.button_down);
				} else {
					button_down.setBackgroundResource(R.drawable.button_wait);
				}
			}
		}

		// Progress is counted in bytes. With file_total_length 1000 and a 250-byte file at path,
		// the bar shows a quarter, and a missing file shows 0.
		pb.setMax(file_total_length);

		File f = new File(path);
		int pro = 0;
		if (f.exists()) {
			pro = (int) f.length();
		}

		pb.setProgress(pro);

		// The cell carries the record's _id as its view id.
		view.setId(id);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LinearLayout rl = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shelf_item, null);

		return rl;
	}

}
