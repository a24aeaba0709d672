/*
 * Shows an expandable list built from an Opnp_Layout_Exp_List. Each model item adds a group, with
 * its text and child data, to an ExpList, and the first group starts out expanded. Tapping a child
 * forwards that child's action, together with its group and child positions, to
 * Opnp_View_Parser.sParser.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.ctrllor.ExpList;
import com.torbedor.iReader.online.parser.Opnp_Layout_Exp_List;
import com.torbedor.iReader.online.parser.Opnp_Layout_Exp_ListItem;

public class Opnp_View_Layout_ExpList extends LinearLayout{
	
	public Activity activity;
	public Context context;
	public Opnp_Layout_Exp_List explist;
	
	public Opnp_View_Layout_ExpList(Activity activity,Context context,Opnp_Layout_Exp_List explist) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.explist = explist;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public LinearLayout render(){
		LinearLayout lList = new LinearLayout(context);
		lList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		lList.setOrientation(LinearLayout.VERTICAL);
		lList.setBackgroundColor(Color.WHITE);
		
		final Opnp_Layout_Exp_ListItem[] expListItem = explist.getExpListItem();
		
		ExpList el = new ExpList(context);
		// getExpListItem must return non-null. The order in which groups are added here fixes the
		// groupPosition that the click handler uses to index expListItem.
		for(int i=0;i<expListItem.length;i++){
			el.addItem(expListItem[i].getText(), expListItem[i].getExpChild());
		}
		el.expandGroup(0);//展开第一条
		el.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				String action = expListItem[groupPosition].getExpChild().getTextData(childPosition).getTextAction();
				// Tapping a child that has no action does nothing.
				if(action != null){
					Opnp_View_Parser.sParser.onExpListClick(action,groupPosition,childPosition);
				}
				// Returning false tells the ExpandableListView that this listener did not consume
				// the click.
				return false;
			}
		});
		lList.addView(el);
		addView(lList);
		return this;
	}
}
