/*
 * Binds magazine records to listitem rows that show a title, subject, three info lines, thumbnail,
 * audio and video icons, a download button and a progress bar. newView inflates the row. The base
 * adapter's getView calls bindView once the bitmap of a recycled row is freed, and bindView
 * rewrites every widget from the current cursor row, so nothing from the previous record remains.
 * The button state comes from the static download manager on MagaListActivity, looked up by the
 * record's _id.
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

public class ListCursorAdapter extends CursorAdapter {

	public ListCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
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

		// Columns are read by name, so each one must be in the cursor's projection. Text columns
		// may be null, and the code handles that below.
		String strTitle = cursor.getString(cursor.getColumnIndex("maganame"));
		String strSubject = cursor.getString(cursor.getColumnIndex("subject"));
		String strInfo1 = cursor.getString(cursor.getColumnIndex("info1"));
		String strInfo2 = cursor.getString(cursor.getColumnIndex("info2"));
		String strInfo3 = cursor.getString(cursor.getColumnIndex("info3"));
		String path = cursor.getString(cursor.getColumnIndex("path"));
		int av = cursor.getInt(cursor.getColumnIndex("av"));
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		int file_total_length = cursor.getInt(cursor.getColumnIndex("file_total_length"));
		int state = cursor.getInt(cursor.getColumnIndex("downloadstate"));

		// With no stored subject, the title is split on spaces: "Foo Bar" gives title "Foo" and
		// subject "Bar". With fewer than two parts, or no title, the subject stays null.
		if (strSubject == null && strTitle != null) {
			String[] array = strTitle.split(" ");
			if (array.length >= 2) {
				strTitle = array[0];
				strSubject = array[1];
			}
		}

		TextView title = (TextView) view.findViewById(R.id.listitem_magatitle);
		// Null text becomes a single space, so every text view is overwritten and a recycled row
		// never keeps the old record's text.
		if (strTitle == null) {
			strTitle = " ";
		}
		title.setText(strTitle);

		TextView subject = (TextView) view.findViewById(R.id.listitem_subject);
		if (strSubject == null) {
			strSubject = " ";
		}
		subject.setText(strSubject);

		TextView info1View = (TextView) view.findViewById(R.id.listitem_biaoti1);
		if (strInfo1 == null) {
			strInfo1 = " ";
		}
		info1View.setText(strInfo1);

		TextView info2View = (TextView) view.findViewById(R.id.listitem_biaoti2);
		if (strInfo2 == null) {
			strInfo2 = " ";
		}
		info2View.setText(strInfo2);

		TextView info3View = (TextView) view.findViewById(R.id.listitem_biaoti3);
		if (strInfo3 == null) {
			strInfo3 = " ";
		}
		info3View.setText(strInfo3);

		Button button_down = (Button) view.findViewById(R.id.button_down);

		ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
		String icon1path = cursor.getString(cursor.getColumnIndex("suolietu"));
		// A thumbnail at the suolietu path that fails to decode falls back to the bundled
		// magazine_default image.
		Bitmap bm1 = BitmapFactory.decodeFile(icon1path);
		if (bm1 == null) {
			bm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_default);

		}
		if (bm1 != null) {
			iv.setImageBitmap(bm1);
		}

		ImageView audio = (ImageView) view.findViewById(R.id.audio);
		ImageView video = (ImageView) view.findViewById(R.id.video);

		// av decides which media icons stay. 0 hides both, 1 hides video, 2 hides audio, and other
		// values show both. A reused row shows both again before that.
		video.setVisibility(View.VISIBLE);
		audio.setVisibility(View.VISIBLE);
		switch (av) {
			case 0: {
				video.setVisibility(View.GONE);
				audio.setVisibility(View.GONE);
				break;
			}
			case 1: {
				video.setVisibility(View.GONE);
				break;
			}
			case 2: {
				audio.setVisibility(View.GONE);
				break;
			}
			default: {
				break;
			}
		}
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.itme_pb);

		// State 2 hides the button and the bar. Otherwise the button shows pause while the id is
		// running, down when the manager's not-running state is 2, and wait in any other case.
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

		// The bar's maximum is the expected size, and its progress is the byte count now at path,
		// cast to int. For example, 400 of 1600 bytes shows a quarter, and no file shows 0.
		pb.setMax(file_total_length);

		File f = new File(path);
		int pro = 0;
		if (f.exists()) {
			pro = (int) f.length();
		}

		pb.setProgress(pro);

		// The row's view id becomes the record's _id.
		view.setId(id);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LinearLayout ll = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem, null);

		return ll;
	}

}
