/*
 * Renders a parsed text element as one full-width TextView inside this vertical container,
 * applying its padding, background, pixel text size, colour and alignment.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.newspaper.R;

public class Opnp_View_Layout_Text extends LinearLayout
{
	public Activity activity = null;
	public Context context = null;
	private TextView tv;
	/**
	 * This works only after render, because tv is created there and is null before. The size uses
	 * TextView's default unit, unlike the pixel unit set in render.
	 */
	public void setTextSize(int size){
		tv.setTextSize(size);
	}
	public Opnp_Layout_Text text;

	public Opnp_View_Layout_Text(Activity activity, Context context,
			Opnp_Layout_Text text)
	{

		super(context);
		this.activity = activity;
		this.context = context;
		this.text = text;

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public LinearLayout render()
	{
		tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		tv.setPadding(text.getPaddingLeft(), text.getPaddingTop(),
				text.getPaddingRight(), text.getPaddingBottom());
		// BACKGROUND uses the title drawable and BACKGROUND_NULL leaves the view transparent.
		// Other values are colour codes.
		switch (text.getBackGround())
		{
		case Opnp_AbsLayout.BACKGROUND:
			tv.setBackgroundResource(R.drawable.list_title_bg);
			break;
		case Opnp_AbsLayout.BACKGROUND_NULL:
			tv.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			tv.setBackgroundColor(Opnp_View_Parser.getColor(text
					.getBackGround()));
			break;
		}

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize());
		String str = text.getTextStr().trim();
		// Only the &quot; entity is decoded. Other entities are shown as written.
		tv.setText(str.replace("&quot;","\""));
		tv.setTextColor(Opnp_View_Parser.getColor(text.getTextColor()));
		// An alignment other than these three keeps the TextView's default gravity.
		switch (text.getAlgin())
		{
		case Opnp_AbsLayout.ALIGN_LEFT:
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case Opnp_AbsLayout.ALIGN_RIGHT:
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		case Opnp_AbsLayout.ALIGN_CENTER:
			tv.setGravity(Gravity.CENTER);
			break;
		}
		this.addView(tv);
		return this;

	}

}
