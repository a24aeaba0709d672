/*
 * Feeds an ExpandableListView from two parallel lists: groups holds the title of each group, and
 * children holds that group's entries, whose getTextStr text is shown. Both lists are read
 * directly on every call, so they must stay the same length. Rows are plain TextViews built fresh
 * each time, with black text and an indent that separates children from groups.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_Layout_Text;

import java.util.ArrayList;

/**
 * Group titles with their child texts, from the two parallel lists ExpList fills.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Left padding in pixels; children sit further in than their group title.
	 */
	private static final int GROUP_INDENT = 60;
	private static final int CHILD_INDENT = 80;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<Opnp_Layout_Text>> children;
	private Context context;

	public ExpandableAdapter(ArrayList<String> groups, ArrayList<ArrayList<Opnp_Layout_Text>> children, Context context) {
		this.groups = groups;
		this.children = children;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, so child ids repeat from group to group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new TextView.
		return row(groups.get(groupPosition), GROUP_INDENT);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(children.get(groupPosition).get(childPosition).getTextStr(), CHILD_INDENT);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView row(String text, int indent) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xff000000);
		// The padding is in raw pixels, not dp: 12 above and below, and the indent on the left.
		tv.setPadding(indent, 12, 0, 12);
		return tv;
	}
}
