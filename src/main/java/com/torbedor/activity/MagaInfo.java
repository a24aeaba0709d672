/*
 * Shows the stored details of one record: onCreate looks the row up through DBService by the
 * "position_id" extra, copies its columns into the inflated magainfo layout, then wires a read
 * button and a close button. The read button opens ReadActivity on the record's file path when
 * that file exists, and this screen finishes after any click on it. The thumbnail decoded during
 * onCreate is kept in a field so that onDestroy can recycle it.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.data.DBService;
import com.torbedor.iReader.online.activity.SystemAlert;
import com.torbedor.newspaper.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 期刊详细类， 本类封装了期刊的详细信息 */
public class MagaInfo extends Activity {
	/**
	 * Decoded from the path in the record's "suolietu" column; kept past onCreate so onDestroy can
	 * recycle its pixels.
	 */
	private Bitmap bitmap;
	DBService db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the caller set no "position_id" extra; the same id is passed on to
		// ReadActivity as "id".
		final long position_id = getIntent().getLongExtra("position_id", 0);
		db = new DBService(this);
		Cursor cursor = db.findRecordById(position_id);
		// Only the first row of the cursor is read.
		cursor.moveToFirst();
		final View view = getLayoutInflater().inflate(R.layout.magainfo, null);
		final String path = cursor.getString(cursor.getColumnIndex("path"));
		bitmap = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex("suolietu")));
		String title = cursor.getString(cursor.getColumnIndex("maganame"));
		String subject = cursor.getString(cursor.getColumnIndex("subject"));
		String info1 = cursor.getString(cursor.getColumnIndex("info1"));
		String info2 = cursor.getString(cursor.getColumnIndex("info2"));
		String info3 = cursor.getString(cursor.getColumnIndex("info3"));
		int av = cursor.getInt(cursor.getColumnIndex("av"));
		// The column holds a byte count read as an int and turned into megabytes, e.g. 3,670,016 /
		// 1024 / 1024 = 3.5.
		float length = cursor.getInt(cursor.getColumnIndex("file_total_length")) / 1024f / 1024f;
		// Groups thousands and keeps at most two decimals; the trailing space in the pattern
		// becomes a suffix, so 3.5 is later shown as "3.5 M".
		String lenStr = new DecimalFormat("###,###,###.## ").format(length);
		String downloadTime = cursor.getString(cursor.getColumnIndex("downloadtime"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		// The column holds epoch milliseconds as text, shown as yyyy.MM.dd; a null or empty value
		// leaves the date blank.
		if (downloadTime != null && !"".equals(downloadTime)) downloadTime = dateFormat.format(new Date(Long
				.parseLong(downloadTime)));
		else downloadTime = "";
		String lastreadtime = cursor.getString(cursor.getColumnIndex("readtime")); // 获取上次阅读时间
		// Same conversion as the download time, but a missing value shows the info_unread string
		// instead of a blank.
		if (lastreadtime != null && !"".equals(lastreadtime))
			lastreadtime = dateFormat.format(new Date(Long.parseLong(lastreadtime)));
		else
			lastreadtime = getResources().getString(R.string.info_unread);
		// Every column has been copied into locals by now, so the cursor can be closed before the
		// views are filled.
		cursor.close();
		Button read = (Button) view.findViewById(R.id.readButton);
		TextView tvTitle = (TextView) view.findViewById(R.id.magainfo_title);
		TextView sub = (TextView) view.findViewById(R.id.subject);
		sub.setText(subject);
		TextView len = (TextView) view.findViewById(R.id.len);
		len.setText(getResources().getText(R.string.info_size) + lenStr + "M");
		TextView downloadTimeView = (TextView) view.findViewById(R.id.dowloadTime);
		downloadTimeView.setText(getResources().getText(R.string.info_dow_date) + downloadTime);
		// 上次阅读时间
		TextView lastReadView = (TextView) view.findViewById(R.id.lastreadtime);
		lastReadView.setText(getResources().getText(R.string.info_read_date) + lastreadtime);
		TextView tv1 = (TextView) view.findViewById(R.id.magainfo_info1);
		TextView tv2 = (TextView) view.findViewById(R.id.magainfo_info2);
		TextView tv3 = (TextView) view.findViewById(R.id.magainfo_info3);
		ImageView audio = (ImageView) view.findViewById(R.id.audio);
		ImageView video = (ImageView) view.findViewById(R.id.video);
		// Code 1 hides the video icon, 2 hides the audio icon and 0 hides both; any other value
		// leaves both icons visible.
		switch (av) {
		case 1:
			video.setVisibility(View.GONE);
			break;
		case 2:
			audio.setVisibility(View.GONE);
			break;
		case 0:
			video.setVisibility(View.GONE);
			audio.setVisibility(View.GONE);
			break;
		}
		ImageView iv = (ImageView) view.findViewById(R.id.downLoadImg);
		iv.setImageBitmap(bitmap);
		tvTitle.setText(title);
		tv1.setText(info1);
		tv2.setText(info2);
		tv3.setText(info3);
		read.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					File file = new File(path);
					// If the file at the stored path exists, ReadActivity gets the id and path;
					// otherwise the newspaperisnotexist alert is shown.
					if (file.exists()) {
						Intent intent = new Intent(MagaInfo.this, ReadActivity.class);
						intent.putExtra("id", position_id);
						intent.putExtra("path", path);
						startActivity(intent);
					} else {
						new SystemAlert(MagaInfo.this, getResources().getString(R.string.newspaperisnotexist)).show();
					}
				} catch (Exception e) {
					// Any exception while checking or starting shows the openfiled alert instead.
					new SystemAlert(MagaInfo.this, getResources().getString(R.string.openfiled)).show();
				} finally {
					// Runs on every path, so this screen closes whether the reader opened or an
					// alert was shown.
					finish();
				}
			}
		});
		// Must come before the next line, because the close button is looked up through the
		// activity's content rather than through the inflated view.
		setContentView(view);
		Button close = (Button) findViewById(R.id.closebutton);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override 
	protected void onDestroy() {
		// decodeFile returns null when the thumbnail path cannot be decoded, so the null check is
		// needed before recycling.
		if (bitmap != null) bitmap.recycle();
		super.onDestroy();
	}
}
