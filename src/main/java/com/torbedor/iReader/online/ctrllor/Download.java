/*
 * Builds one download row by inflating downloadlayout and keeping references to its image, title,
 * time, three info texts, video and audio markers and action button. Callers fill the row through
 * the setters after construction and can reach the button through getImageButton.
 */
package com.torbedor.iReader.online.ctrllor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.newspaper.R;

public class Download extends LinearLayout {
	private ImageView image;
	private TextView title;
	private TextView time;
	private TextView info1;
	private TextView info2;
	private TextView info3;
	private ImageView video;
	private ImageView audio;
	private ImageButton button;

	/**
	 * 下载功能
	 */
	public Download(Context context) {
		// The context must be an Activity, because the inflater is taken from the cast; any other
		// Context throws ClassCastException here.
		super(context);
		LinearLayout l = (LinearLayout) ((Activity) context)
				.getLayoutInflater().inflate(R.layout.downloadlayout, null);

		image = (ImageView) l.findViewById(R.id.downLoadImg);
		title = (TextView) l.findViewById(R.id.downLoadTitle);
		time = (TextView) l.findViewById(R.id.downLoadTime);

		video = (ImageView) l.findViewById(R.id.video);
		audio = (ImageView) l.findViewById(R.id.audio);

		info1 = (TextView) l.findViewById(R.id.downLoadInfo1);
		info2 = (TextView) l.findViewById(R.id.downLoadInfo2);
		info3 = (TextView) l.findViewById(R.id.downLoadInfo3);

		button = (ImageButton) l.findViewById(R.id.downLoadButton);
		// The inflated layout is this view's only child and wraps its content in both directions.
		this.addView(l, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置是否有音频、视频标志
	 * 
	 * @param av
	 */
	public void setAv(int av) {
		// av 0 hides both markers, 1 hides only the video marker, 2 hides only the audio marker,
		// and any other value leaves both as they are. Markers are only ever set to GONE here, so
		// a later call cannot show a hidden one again.
		switch (av) {
		case 0:
			video.setVisibility(View.GONE);
			audio.setVisibility(View.GONE);
			break;
		case 1:
			video.setVisibility(View.GONE);
			break;
		case 2:
			audio.setVisibility(View.GONE);
			break;
		default:

			break;
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param img
	 */
	public void setImage(Bitmap img) {
		image.setImageBitmap(img);
	}

	/**
	 * 设置下载标题
	 * 
	 * @param str
	 */
	public void setTitle(String str, int color) {
		title.setText(str);
	}

	/**
	 * 设置下载的时间
	 * 
	 * @param str
	 */
	public void setTime(String str, int color) {
		time.setText(str);
	}

	public void setInfo1(String str, int color) {
		info1.setText(str);
	}

	public void setInfo2(String str, int color) {
		info2.setText(str);
	}

	public void setInfo3(String str, int color) {
		info3.setText(str);
	}

	/**
	 * 设置显示图片按钮
	 * 
	 * @param stateCode
	 */
	public void setButtonImg(int stateCode) {
		// Only the download action code gives the button a background; other codes keep whatever
		// it already has.
		switch (stateCode) {
		case Opnp_AbsLayout.ACTION_TYPE_DOWNLOAD:
			button.setBackgroundResource(R.drawable.bun_down_0);
			break;
		default:

			break;
		}
	}

	public ImageButton getImageButton() {
		return this.button;
	}
}
