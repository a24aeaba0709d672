/*
 * Adapter that hands out prebuilt views by index instead of inflating or recycling them.
 */
package com.torbedor.iReader.online.ctrllor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over views that are already built: position i shows the i-th view of the list it
 * shares with its owner.
 */
public class ListAdapter extends BaseAdapter {
	private ArrayList<? extends View> views;

	public ListAdapter(ArrayList<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the stored view itself and ignores convertView, so each position always shows
		// the same instance.
		return views.get(position);
	}
}
