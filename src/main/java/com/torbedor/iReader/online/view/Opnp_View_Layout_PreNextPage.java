/*
 * Shows a previous/next pair of buttons from a layout inflated once in the constructor. render
 * fills in the buttons and sends a pressed button's action to the shared parser's
 * onPreNextPageClick.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_Layout_Button;
import com.torbedor.iReader.online.parser.Opnp_Layout_PreNextPage;
import com.torbedor.newspaper.R;

public class Opnp_View_Layout_PreNextPage extends LinearLayout
{
	public Activity activity = null;
	public Context context = null;
	public Opnp_Layout_PreNextPage preNextPage;
	LinearLayout ll;
	private int padding_top;
	public Opnp_View_Layout_PreNextPage(Activity activity,Context context,Opnp_Layout_PreNextPage preNextPage)
	{
		super(context);
		this.activity = activity;
		this.context = context;
		this.preNextPage = preNextPage;
		ll = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.pre_next_page, null);
		
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
	}
	public LinearLayout render()
	{
		TextView pre_button = (TextView) ll.findViewById(R.id.pre_button);
		TextView next_button = (TextView) ll.findViewById(R.id.next_button);
		TextView cut_off_rule = (TextView) ll.findViewById(R.id.cut_off_rule);
		// Index 0 is the previous button and index 1 the next, so the array needs at least two
		// entries. A button whose action is null is removed with GONE rather than left blank.
		final Opnp_Layout_Button buttons[] = preNextPage.getItem();
		boolean hidden_cut_off_rule = false ;
		if(buttons[0].getButtonAction()!= null){
			pre_button.setText(buttons[0].getStr().trim());
			pre_button.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Opnp_View_Parser.sParser.onPreNextPageClick(buttons[0].getButtonAction());				
				}
			});
		}else{
			pre_button.setVisibility(View.GONE);	
			hidden_cut_off_rule = true ;
		}
		
		if(buttons[1].getButtonAction()!= null){
			next_button.setText(buttons[1].getStr().trim());
			next_button.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Opnp_View_Parser.sParser.onPreNextPageClick(buttons[1].getButtonAction());				
				}
			});
		}else{
			next_button.setVisibility(View.GONE);		
			hidden_cut_off_rule = true ;
		}
		
		// The divider only belongs between two visible buttons, so it is hidden if either button
		// was hidden. For example, a page with only a next action shows one button and no divider.
		if(hidden_cut_off_rule){
			cut_off_rule.setVisibility(View.GONE);
		}
		
		this.addView(ll);
		return this;

	}
	
	

}
