/*
 * Shows parsed text items as cells of a grid. addItem wraps each styled TextView in a padded
 * RelativeLayout, appends that wrapper to textItems and tells the adapter, which is built over the
 * same list, to rebuild the grid. removeItem removes a cell through its TextView's parent. setType
 * must be called before addItem for it to affect a cell's background, and setColNum sets how many
 * cells fit in a row.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.iReader.online.view.Opnp_View_Parser;
import com.torbedor.newspaper.R;

import java.util.ArrayList;

public class TextGrid extends GridView {
	/**
	 * The adapter below is built over this same list, so adding or removing here and then
	 * notifying changes what the grid shows.
	 */
	private ArrayList<View> textItems = new ArrayList<View>();
	private ListAdapter adapter = new ListAdapter(textItems);
	/**
	 * 0, the default, selects list_command_bg_0 for cells with a background; any other value
	 * selects titlebg01.
	 */
	private int type;

	public TextGrid(Context context) {
		super(context);
		setAdapter(adapter);
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置每一行显示的文字的个数
	 */
	public void setColNum(int num) {
		setNumColumns(num);
	}

	public void setType(int value) {
		type = value;
	}

	/**
	 * 添加一个文本到列表
	 * 
	 * @param text
	 *            文本内容
	 * @param isDrawBackground
	 */
	public void addItem(Opnp_Layout_Text text, boolean isDrawBackground) {
		RelativeLayout l = new RelativeLayout(getContext());
		l.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		l.setPadding(text.getPaddingLeft(), text.getPaddingTop(),
				text.getPaddingRight(), text.getPaddingBottom());

		// The background is chosen when the cell is added, so a later setType does not change
		// cells already in the grid.
		if (isDrawBackground) {
			if (type == 0) {
				l.setBackgroundResource(R.drawable.list_command_bg_0);
			} else {
				l.setBackgroundResource(R.drawable.titlebg01);
			}
		}

		TextView tv = new TextView(getContext());
		// Trims the text and turns &quot; into a double quote, so "&quot;Hi&quot; " shows as "Hi"
		// in quotes.
		tv.setText(text.getTextStr().trim().replace("&quot;", "\""));
		tv.setTextColor(Opnp_View_Parser.getColor(text.getTextColor()));
		// The size is taken as raw pixels, so it is not scaled for screen density or font
		// settings.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize());
		int style = 0;
		if (text.getStyle() == Opnp_AbsLayout.STYLE_BOLD) {
			style = 1;
		}

		tv.setTypeface(Typeface.MONOSPACE, style);

		// Any other alignment value keeps the TextView's default gravity.
		switch (text.getAlgin()) {
		case Opnp_AbsLayout.ALIGN_LEFT:
			tv.setGravity(Gravity.LEFT);
			break;
		case Opnp_AbsLayout.ALIGN_RIGHT:
			tv.setGravity(Gravity.RIGHT);
			break;
		case Opnp_AbsLayout.ALIGN_CENTER:
			tv.setGravity(Gravity.CENTER);
			break;
		default:

			break;
		}
		android.widget.RelativeLayout.LayoutParams rl = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text is centred vertically inside its padded cell.
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		l.addView(tv, rl);

		textItems.add(l);
		// Invalidating makes the grid rebuild all cells from the list, not just the new one.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 从列表移除一个文本
	 * 
	 * @param tv
	 *            要移除的文本对象引用
	 */
	public void removeItem(TextView tv) {
		// The list holds the layout that wraps each text.
		textItems.remove(tv.getParent());
		adapter.notifyDataSetInvalidated();
	}
}
