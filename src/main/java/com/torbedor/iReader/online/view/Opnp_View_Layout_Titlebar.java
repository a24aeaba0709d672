/*
 * Builds a title bar from an inflated layout with a left back button, a title, a search field and
 * a right search button. render fills these from the parsed title bar and wires their clicks.
 * Depending on back_net, the left button either reloads the main page through Explainer or
 * broadcasts a stop intent. The right button sends the trimmed search text to the shared parser.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.activity.SystemAlert;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Button;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.iReader.online.parser.Opnp_Layout_TitleBar;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

public class Opnp_View_Layout_Titlebar extends LinearLayout {
	public Activity activity = null;
	public Context context = null;
	public Opnp_Layout_TitleBar titlebar;
	/**
	 * Set to true when the left button has text. The first left click that sees it true reloads
	 * the main page and clears it, so later clicks broadcast the stop intent instead.
	 */
	public boolean back_net;
	RelativeLayout rTitleBar;

	Thread t;
	public Handler handler;

	public Opnp_View_Layout_Titlebar(Activity activity, Context context,
			Opnp_Layout_TitleBar titlebar) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.titlebar = titlebar;

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public LinearLayout render() {
		// Off the main thread, a Looper is prepared for the current thread first. Looper.prepare
		// throws if the thread already has one, so render can run only once on such a thread.
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread()
				.getId()) {
			Looper.prepare();
		}
		rTitleBar = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.titlebar1, null);
		TextView tv = (TextView) rTitleBar.findViewById(R.id.title);
		Button left = (Button) rTitleBar.findViewById(R.id.leftButton);
		Button right = (Button) rTitleBar.findViewById(R.id.rightButton);
		final EditText et = (EditText) rTitleBar.findViewById(R.id.title_input);
		// Losing focus hides the soft keyboard. The click listener below makes the field focusable
		// and asks for focus.
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Tool.hideSoftInput(context, v);
				}
			}
		});

		et.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				et.setFocusable(true);
				et.requestFocus();
				et.setFocusableInTouchMode(true);

			}
		});

		rTitleBar.setPadding(titlebar.getPaddingLeft(),
				titlebar.getPaddingTop(), titlebar.getPaddingRight(),
				titlebar.getPaddingBottom());
		// This second call replaces the parsed left and right padding with 10 and keeps only the
		// parsed top and bottom.
		rTitleBar.setPadding(10, titlebar.getPaddingTop(), 10,
				titlebar.getPaddingBottom());
		// BACKGROUND and BACKGROUND_NULL keep whatever background the inflated layout gives. Other
		// values are colour codes.
		switch (titlebar.getBackGround()) {
		case Opnp_AbsLayout.BACKGROUND:
			break;
		case Opnp_AbsLayout.BACKGROUND_NULL:
			break;
		default:
			rTitleBar.setBackgroundColor(Opnp_View_Parser.getColor(titlebar
					.getBackGround()));
			break;

		}
		if (titlebar.getLeftButton() != null) {

			final Opnp_Layout_Button leftButton = titlebar.getLeftButton();

			if (leftButton.getStr() != null) {
				back_net = true;
				left.setText(leftButton.getStr());
				left.setBackgroundResource(R.drawable.nav_back_0);
				left.setTextColor(Color.WHITE);
			}
			// A bookcase-type button shows a fixed label instead of its own text, whether or not
			// that text was set.
			if (leftButton.getButtonType() == Opnp_AbsLayout.ACTION_TYPE_BOOKCASE) {
				left.setText("我的报纸");
			}

			left.setOnClickListener(
					new OnClickListener() {

						public void onClick(View v) {
							if (back_net) {
								Tool.hideSoftInput(context, v);
								Explainer.clear();
								Explainer explainer = new Explainer(activity, context);
								explainer.pageConnect(Explainer.editUrl(MainApp.url),
										0);
								back_net = false;
							} else {
								context.sendBroadcast(new Intent("mainApp.stop"));								
							}
						}
					});
		} else {
			// INVISIBLE hides the button but, unlike GONE, keeps its space.
			left.setVisibility(View.INVISIBLE);
		}
		if (titlebar.getTitle() != null) {
			Opnp_Layout_Text title = titlebar.getTitle();
			String str = title.getTextStr().trim();
			str = str.replace("《", "");
			str = str.replace("》", "");
			int color = title.getTextColor();
			// Only STYLE_BOLD gives bold. Anything else is normal.
			int style = (title.getStyle() == Opnp_AbsLayout.STYLE_BOLD) ? Typeface.BOLD : Typeface.NORMAL;
			tv.setText(str);
			tv.setTextColor(Opnp_View_Parser.getColor(color));
			// The font is always monospace; only the weight follows the parsed style.
			tv.setTypeface(Typeface.MONOSPACE, style);
			tv.setPadding(title.getPaddingLeft(), title.getPaddingTop(),
					title.getPaddingRight(), title.getPaddingBottom());
		}
		if (titlebar.getRightButton() != null) {
			final Opnp_Layout_Button rightButton = titlebar.getRightButton();
			final String searchAddress = rightButton.getSearchAddress();
			right.setOnClickListener(new OnClickListener() {

				final InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				public void onClick(View v) {
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					String str = et.getText().toString();
					// Input that is blank after trimming shows an alert and sends nothing.
					// Otherwise the parser gets the right button's search address, the text and
					// the search action type.
					if (str == null) {
						str = "";
					} else {
						str = str.trim();
					}
					if ("".equals(str)) {
						new SystemAlert(context, "请输入搜索内容").show();
					} else {
						Opnp_View_Parser.sParser.onInputClick(searchAddress,
								str, Opnp_AbsLayout.ACTION_TYPE_SEARCH);
					}
				}
			});
		} else {
			right.setVisibility(View.INVISIBLE);
		}
		this.addView(rTitleBar);

		return this;

	}
}
