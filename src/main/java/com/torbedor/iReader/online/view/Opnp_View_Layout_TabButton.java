/*
 * Draws a row of tab buttons from a parsed tab bar and tracks which tab is selected. render
 * creates one Button per parsed item and marks the first as selected. On each click it asks the
 * shared parser whether to switch, and only when the parser agrees does changeEnPressState redraw
 * the backgrounds and prePos move to the new tab.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Button;
import com.torbedor.iReader.online.parser.Opnp_Layout_TabButton;
import com.torbedor.newspaper.R;

public class Opnp_View_Layout_TabButton extends LinearLayout
{
	public Activity activity = null;
	public Context context = null;
	public Opnp_Layout_TabButton tabButton;
	/**
	 * Index of the tab currently drawn as selected. render starts it at 0, and each click passes
	 * it to the parser as the previous position.
	 */
	public int prePos;
	public RelativeLayout rTabButton;
	public LinearLayout lTabContext;

	public Opnp_View_Layout_TabButton(Activity activity, Context context,
			Opnp_Layout_TabButton tabButton)
	{
		super(context);
		this.activity = activity;
		this.context = context;
		this.tabButton = tabButton;

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public LinearLayout render()
	{
		rTabButton = (RelativeLayout) ((Activity) context).getLayoutInflater()
				.inflate(R.layout.tabbutton, null);
		this.lTabContext = (LinearLayout) rTabButton
				.findViewById(R.id.lTabContext);

		if (tabButton.getBackGround() == Opnp_AbsLayout.BACKGROUND)
		{
			rTabButton.setBackgroundResource(R.drawable.nav_back);
		}
		else
		{
			rTabButton.setBackgroundColor(Color.WHITE);
		}

		final Opnp_Layout_Button button[] = tabButton.getItem();
		final Button btArray[] = new Button[button.length];
		for (int i = 0; i < button.length; i++)
		{
			final int _i = i;
			Button bt = new Button(context);
			bt.setTextColor(Color.WHITE);
			btArray[i] = bt;
			// Position decides the drawable: the first button gets the left shape, the last the
			// right, and the rest the middle. Only the first starts with its selected (_f)
			// variant, and a single button also takes this branch. Text size is a fixed 24 pixels.
			if (i == 0)
			{
				prePos = 0;
				bt.setBackgroundResource(R.drawable.tab_left_f);
				bt.setText(button[i].getStr().trim());
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
				bt.setTag("" + i);
			}
			else if (i == button.length - 1)
			{
				bt.setBackgroundResource(R.drawable.tab_right);
				bt.setText(button[i].getStr().trim());
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
				bt.setTag("" + i);
			}
			else
			{
				bt.setBackgroundResource(R.drawable.tab_middle);
				bt.setText(button[i].getStr().trim());
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
				bt.setTag("" + i);
			}
			lTabContext.addView(bt);

			bt.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The tag holds the button's index as text, so curPos is the position of the
					// pressed tab.
					int curPos = Integer.parseInt(v.getTag().toString());
					// The parser gets the old and new positions and reports whether the switch
					// happened. If it returns false, the highlight and prePos stay as they were.
					if (Opnp_View_Parser.sParser.onTabButtonClick(
							button[_i].getButtonAction(), prePos, curPos))
					{
						changeEnPressState(btArray, curPos, Color.WHITE,
								Opnp_View_Parser.getColor(button[curPos]
										.getTextColor()));
						prePos = curPos;

					}
				}
			});
		}

		this.addView(rTabButton);
		return this;

	}

	/**
	 * Gives the button at index the selected variant of its positional drawable and every other
	 * button the plain one. For three buttons and index 2: bt[0] gets tab_left, bt[1] gets
	 * tab_middle and bt[2] gets tab_right_f.
	 */
	public void changeEnPressState(Button bt[], int index, int enColor,
			int color)
	{
		for (int i = 0; i < bt.length; i++)
		{
			if (i == index)
			{
				if (i == 0)
				{
					bt[i].setBackgroundResource(R.drawable.tab_left_f);
				}
				else if (i == bt.length - 1)
				{
					bt[i].setBackgroundResource(R.drawable.tab_right_f);
				}
				else
				{
					bt[i].setBackgroundResource(R.drawable.tab_middle_f);
				}
			}
			else
			{
				if (i == 0)
				{
					bt[i].setBackgroundResource(R.drawable.tab_left);
				}
				else if (i == bt.length - 1)
				{
					bt[i].setBackgroundResource(R.drawable.tab_right);
				}
				else
				{
					bt[i].setBackgroundResource(R.drawable.tab_middle);
				}
			}
		}

	}
}
