/*
 * Builds one list row whose inner layout is inflated by type: two texts with an image, one text
 * with an image and up to four text fields, or text only. The background comes from the parsed
 * item, and the row's click handler hides the soft keyboard and reports the action, the row's
 * integer tag and the pop flag to the shared Opnp_View_Parser.sParser. Callers such as
 * MList.addItem fill the texts and set the tag after construction; the tag must be integer text
 * before any click, or parsing it throws NumberFormatException.
 */
package com.torbedor.iReader.online.ctrllor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.ListImageView;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_ListItem;
import com.torbedor.iReader.online.view.Opnp_View_Parser;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

public class MListItem extends LinearLayout {
	public Context context;
	private String orientation;
	private String action;
	/**
	 * Passed unchanged to onListClick on each click.
	 */
	private boolean pop;

	private ImageView image;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private int type;

	public MListItem(Context context, int type, Opnp_Layout_ListItem li) {
		super(context);
		this.type = type;
		this.context = context;
		// For two-text rows this must be "horizontal" or "vertical"; any other value leaves l null
		// and findViewById below throws NullPointerException.
		orientation = li.getOrientation();

		//设置list背景色
		switch (li.getBackGround()) {
		case Opnp_AbsLayout.BACKGROUND:
			setBackgroundResource(R.drawable.list_select);
			break;
		case Opnp_AbsLayout.BACKGROUND_NULL:
			setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			setBackgroundColor(Opnp_View_Parser.getColor(li.getBackGround()));
			break;
		}

		LinearLayout l = null;
		switch (type) {
		case Opnp_AbsLayout.TYPE_LIST_TWO_TEXT:
			if (orientation.equals("horizontal")) {
				// Horizontal two-text rows and one-text rows replace the background chosen above
				// with list_select.
				setBackgroundResource(R.drawable.list_select);
				l = (LinearLayout) ((Activity) context).getLayoutInflater()
						.inflate(R.layout.list_two_text_h, null);
			} else if (orientation.equals("vertical")) {
				l = (LinearLayout) ((Activity) context).getLayoutInflater()
						.inflate(R.layout.list_two_text_v, null);
			}
			image = (ImageView) l.findViewById(R.id.listItemImg);
			text1 = (TextView) l.findViewById(R.id.text1);
			text2 = (TextView) l.findViewById(R.id.text2);
			this.addView(l, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			break;
		case Opnp_AbsLayout.TYPE_LIST_ONE_TEXT:
			l = (LinearLayout) ((Activity) context).getLayoutInflater()
					.inflate(R.layout.list_one_text, null);

			// Only-text rows never set image, text2, text3 or text4, so those stay null; setImage
			// skips them by type and setText1 by null checks.
			image = (ListImageView) l.findViewById(R.id.listItemImg);
			text1 = (TextView) l.findViewById(R.id.text1);
			text2 = (TextView) l.findViewById(R.id.text2);
			text3 = (TextView) l.findViewById(R.id.text3);
			text4 = (TextView) l.findViewById(R.id.text4);
			this.addView(l);
			setBackgroundResource(R.drawable.list_select);
			break;
		case Opnp_AbsLayout.TYPE_LIST_ONLY_TEXT:
			l = (LinearLayout) ((Activity) context).getLayoutInflater()
					.inflate(R.layout.list_only_text, null);
			text1 = (TextView) l.findViewById(R.id.text1);
			this.addView(l, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			break;
		default:

			break;
		}

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tool.hideSoftInput(context,v);
				
				// action stays null unless setAction was called first.
				Opnp_View_Parser.sParser.onListClick(action, Integer.parseInt(v
						.getTag().toString()), pop);
			}
		});

	}

	/**
	 * 设置动作
	 * 
	 * @param value
	 */
	public void setAction(String value) {
		action = value;
	}
	
	public boolean isPop() {
		return pop;
	}

	public void setPop(boolean pop) {
		this.pop = pop;
	}

	/**
	 * 设置图片
	 */
	public void setImage(Bitmap img) {
		// Only the two row types that inflate an image view take the bitmap; only-text rows ignore
		// it.
		switch (type) {
		case Opnp_AbsLayout.TYPE_LIST_TWO_TEXT:
			image.setImageBitmap(img);
			break;
		case Opnp_AbsLayout.TYPE_LIST_ONE_TEXT:
			image.setImageBitmap(img);
			break;

		default:

			break;
		}

	}

	/**
	 * 设置相对于图片的边距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setImagePadding(int left, int top, int right, int bottom) {
		// image is null for only-text rows, so this works only on rows that have an image.
		image.setPadding(left, top, right, bottom);
	}

	/**
	 * 菜单item说明文字
	 */
	public void setText1(String str, int color, int textSize, int style) {
		// Splits on single spaces and puts pieces 0–3 into text1–text4, each in the style. Pieces
		// after the fourth, or for a text the row's layout lacks, are dropped. "A B C" sets text1
		// "A", text2 "B" and text3 "C". Two spaces in a row yield an empty piece.
		String[] str_array = str.split(" ");
		for (int i = 0; i < str_array.length; i++) {
			if (i == 0) {
				text1.setText(str_array[i]);
				text1.setTypeface(Typeface.MONOSPACE, style);
			} else if (i == 1 && text2 != null) {
				text2.setText(str_array[i]);
				text2.setTypeface(Typeface.MONOSPACE, style);
			} else if (i == 2 && text3 != null) {
				text3.setText(str_array[i]);
				text3.setTypeface(Typeface.MONOSPACE, style);
			} else if (i == 3 && text4 != null) {
				text4.setText(str_array[i]);
				text4.setTypeface(Typeface.MONOSPACE, style);
			}
		}

	}

	/**
	 * 菜单item说明文字边距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setText1Padding(int left, int top, int right, int bottom) {
		text1.setPadding(left, top, right, bottom);
	}

	/**
	 * 菜单item值
	 */
	public void setText2(String str, int color, int textSize, int style) {
		text2.setText(str);
	}

	/**
	 * 菜单item值边距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setText2Padding(int left, int top, int right, int bottom) {
		// text2 is null for only-text rows.
		text2.setPadding(left, top, right, bottom);
	}
}
