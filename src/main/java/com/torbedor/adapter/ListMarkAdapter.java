/*
 * Lists bookmarks from a cursor as rows with a checkbox and a page label. Ticking a box adds the
 * record's _id to checkedID and unticking removes it, so the list holds the current selection for
 * callers that read it through getCheckedID. Clicking a row jumps the hosting ReadActivity to that
 * page and closes the bookmark dialog, so the adapter must be built with a ReadActivity context.
 */
package com.torbedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.torbedor.activity.ReadActivity;
import com.torbedor.newspaper.R;

import java.util.ArrayList;
import java.util.List;

public class ListMarkAdapter extends CursorAdapter {
	/**
	 * Holds the ids of ticked bookmarks. It starts empty, is public, and can be replaced through
	 * setCheckedID.
	 */
	public List<Long> checkedID;

	public List<Long> getCheckedID() {
		return checkedID;
	}

	public void setCheckedID(List<Long> checkedID) {
		this.checkedID = checkedID;
	}

	private Context mContext;

	private final LayoutInflater mInflater;

	public ListMarkAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		checkedID = new ArrayList<Long>();

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView textView = (TextView) view.findViewById(R.id.mark_info);
		CheckBox isCheck = (CheckBox) view.findViewById(R.id.isCheck);

		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		// The box shows whether this record is ticked, before a fresh listener is set, so a
		// recycled checkbox updates the id of the record now bound to it.
		isCheck.setOnCheckedChangeListener(null);
		isCheck.setChecked(checkedID.contains(id));
		isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					checkedID.add(id);
				else {
					// Every copy of the id is removed. The comparison unboxes the Long, so values
					// rather than objects are compared, and i-- rechecks the index that a removal
					// shifted into.
					for (int i = 0; i < checkedID.size(); i++) {
						if (checkedID.get(i) == id)
							checkedID.remove(i--);
					}
				}
			}
		});

		// The label puts the page number from mark_page_num before the bookmark text from
		// mark_info.
		String info = "第" + cursor.getString(cursor.getColumnIndex("mark_page_num")) + "页 : " + cursor.getString(cursor.getColumnIndex("mark_info"));

		textView.setText(info);
		final int pageNum = cursor.getInt(cursor.getColumnIndex("mark_page_num"));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReadActivity activity = (ReadActivity) mContext;
				// Stored page numbers are one above the index that jumpPage takes, so a
				// mark_page_num of 5 jumps to 4.
				activity.jumpPage(pageNum - 1);
				if (activity.markDialogParent != null)
					activity.markDialogParent.setVisibility(View.INVISIBLE);
				if (activity.listMarkDialog != null)
					activity.listMarkDialog.dismiss();
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.mark_item, parent, false);
	}
}
