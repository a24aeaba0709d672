/*
 * Lays out a parsed text table as a vertical stack of TextGrid rows, one grid per parsed row with
 * one column per cell. Rows whose first cell has no action are made non-clickable. For the other
 * rows, a tap forwards the tapped cell's action and wap flag to the shared parser.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.ctrllor.TextGrid;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_TableText;
import com.torbedor.iReader.online.parser.Opnp_Layout_Td;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.iReader.online.parser.Opnp_Layout_Tr;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

public class Opnp_View_Layout_TableText extends LinearLayout
{
	public Activity activity = null;
	public Context context = null;
	public Opnp_Layout_TableText tableText;

	public Opnp_View_Layout_TableText(Activity activity, Context context,
			Opnp_Layout_TableText tableText)
	{
		super(context);
		this.activity = activity;
		this.context = context;
		this.tableText = tableText;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public LinearLayout render()
	{
		this.setPadding(tableText.getPaddingLeft(), tableText.getPaddingTop(),
				tableText.getPaddingRight(), tableText.getPaddingBottom());
		// BACKGROUND uses the list drawable and BACKGROUND_NULL is transparent. Any other value is
		// treated as a colour code for getColor.
		switch (tableText.getBackGround())
		{
		case Opnp_AbsLayout.BACKGROUND:
			setBackgroundResource(R.drawable.list_books_bg);
			break;
		case Opnp_AbsLayout.BACKGROUND_NULL:

			setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			setBackgroundColor(Opnp_View_Parser.getColor(tableText
					.getBackGround()));
			break;

		}
		LinearLayout lGrid = new LinearLayout(context);
		lGrid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		lGrid.setOrientation(LinearLayout.VERTICAL);
		TextGrid tg;
		final Opnp_Layout_Tr tr[] = tableText.getTrData();
		for (int i = 0; i < tr.length; i++)
		{
			final int _i = i;
			tg = new TextGrid(context);
			Opnp_Layout_Td td[] = tr[i].getTdData();
			tg.setPadding(tr[i].getPaddingLeft(), tr[i].getPaddingTop(),
					tr[i].getPaddingRight(), tr[i].getPaddingBottom());
			tg.setColNum(td.length);
			for (int j = 0; j < td.length; j++)
			{
				Opnp_Layout_Text text = td[j].getTextData();

				// rows without an action are shown as plain text
				if (tr[i].getTdData(0).getTextData().getTextAction() == null)
				{
					tg.setType(1);
				}
				// The flag tells the grid whether this cell's text uses the BACKGROUND style.
				tg.addItem(text, text.getBackGround() == Opnp_AbsLayout.BACKGROUND);
			}
			// The first cell decides for the whole row. A missing action there disables the grid
			// even if later cells carry actions.
			if (tr[i].getTdData(0).getTextData().getTextAction() == null)
			{
				tg.setEnabled(false);
			}
			tg.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id)
				{
					Tool.hideSoftInput(context, view);
					// pos is used as the cell index, matching the order in which cells were added
					// above.
					Opnp_View_Parser.sParser.onTableTextClick(tr[_i]
							.getTdData(pos).getTextData().getTextAction(),
							tr[_i].getTdData(pos).getTextData().getIsWap());

				}

			});
			lGrid.addView(tg);
		}

		addView(lGrid);
		return this;

	}
}
