/*
 * Expandable list whose group titles and child text rows live in two parallel lists that the
 * ExpandableAdapter receives by reference; addItem appends to both lists and then invalidates the
 * adapter so the view rebuilds.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.torbedor.iReader.online.parser.Opnp_Layout_Exp_List_Child;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.newspaper.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ExpList extends ExpandableListView{
	private ExpandableAdapter adapter;
	private ArrayList<String> expListItems;
	private ArrayList<ArrayList<Opnp_Layout_Text>> expChildItems;
	public ExpList(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setCacheColorHint(0);
        setBackgroundResource(R.drawable.list_command_bg_0);
        expListItems = new ArrayList<String>();
        expChildItems = new ArrayList<ArrayList<Opnp_Layout_Text>>();
        adapter = new ExpandableAdapter(expListItems,expChildItems,context);
        setAdapter(adapter);
	}
	/**
	 * Appends one group title and a child list built by copying item.length() text entries from
	 * item in index order. Both adds happen together, so the group and child lists stay the same
	 * length. An item of length zero gives a group with no children.
	 */
	public void addItem(String text1,Opnp_Layout_Exp_List_Child item) {
		expListItems.add(text1);
		ArrayList<Opnp_Layout_Text> temp = new ArrayList<Opnp_Layout_Text>();
		for(int i=0;i<item.length();i++){
			temp.add(item.getTextData(i));
		}
		expChildItems.add(temp);
		adapter.notifyDataSetInvalidated();
	}
}
