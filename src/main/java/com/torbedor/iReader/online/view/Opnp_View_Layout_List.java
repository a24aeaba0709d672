/*
 * Turns a parsed list description into a vertical container holding one MList, filled with
 * MListItem rows taken either from a nested layout or straight from the list's item array. render
 * builds the rows and picks the adapter. onConfigurationChanged reuses the rows built by render to
 * rebuild the adapter when the screen turns, so render must run first. The static fields hold the
 * most recently constructed instance and the index of the nested layout to read, and each
 * constructor resets that index to 0.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.ctrllor.MList;
import com.torbedor.iReader.online.ctrllor.MListItem;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Layout;
import com.torbedor.iReader.online.parser.Opnp_Layout_List;
import com.torbedor.iReader.online.parser.Opnp_Layout_ListItem;

import java.util.ArrayList;

public class Opnp_View_Layout_List extends LinearLayout
{
	public Activity activity = null;
	/**
	 * Every constructor sets this, so it points at the last instance built.
	 */
	public static Opnp_View_Layout_List mViewList;
	public Context context = null;
	public Opnp_Layout_ListItem[] listItems;
	/**
	 * Shared by all instances. It chooses which entry of itemArray is read as the nested layout
	 * for type 1500, in both render and onConfigurationChanged.
	 */
	public static int layoutIndex;
	public MList vList;
	public Opnp_Layout_List list;
	public Opnp_AbsLayout[] itemArray;
	public MListItem[] listItemArray;

	LinearLayout lList;

	public Opnp_View_Layout_List(Activity activity, Context context,
			Opnp_Layout_List list)
	{
		super(context);
		this.activity = activity;
		this.context = context;
		this.list = list;
		mViewList = this;
		layoutIndex = 0;

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Builds a new MList on each call and appends it to this view. _layoutIndex is only passed on
	 * to addItem; the nested layout itself is picked by the static layoutIndex. A listItemType
	 * other than 1500 or 1501 still adds an MList, but with no rows and no adapter.
	 */
	public LinearLayout render(int _layoutIndex)
	{
		int listType;
		int listItemType;

		listType = list.getListType();
		listItemType = list.getListItemType();
		itemArray = list.getItem();
		String rendertype = list.getRendertype();

		vList = new MList(context);

		int len = 0;
		ArrayList<MListItem> items = new ArrayList<MListItem>();
		switch (listItemType)
		{
		// items nested in a layout
		case 1500:

			// For type 1500, itemArray holds layouts and only the one at layoutIndex is used. Its
			// getNum() entries become the rows, and each entry must be an Opnp_Layout_ListItem or
			// the cast throws.
			Opnp_Layout_Layout ilayout = (Opnp_Layout_Layout) itemArray[layoutIndex];

			len = ilayout.getNum();
			listItemArray = new MListItem[len];
			listItems = new Opnp_Layout_ListItem[len];

			for (int i = 0; i < len; i++)
			{

				listItems[i] = (Opnp_Layout_ListItem) ilayout.getItem(i);

				listItemArray[i] = vList.addItem(listItems[i], listType,
						_layoutIndex, i);
				listItemArray[i].setAction(listItems[i].getItemAction());
				items.add(listItemArray[i]);
			}
			// When rendertype is "1", the expanded adapter is used, with a mode taken from the
			// orientation: landscape gives 0 and portrait gives 1. Any other orientation value
			// sets no adapter at all. A null or different rendertype uses the plain adapter.
			if (rendertype != null)
			{
				if (rendertype.equals("1"))
				{
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						vList.setAdapterForExList(items, 0);
					}
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						vList.setAdapterForExList(items, 1);
					}
				}
				else
				{
					vList.setAdapter(items);
				}
			}
			else
			{
				vList.setAdapter(items);
			}

			break;
		// items given directly
		case 1501:
			// For type 1501, every entry of itemArray is itself a row, so the row count is the
			// array length.
			len = itemArray.length;
			listItemArray = new MListItem[len];
			listItems = new Opnp_Layout_ListItem[len];
			for (int i = 0; i < len; i++)
			{
				listItems[i] = (Opnp_Layout_ListItem) itemArray[i];

				listItemArray[i] = vList.addItem(listItems[i], listType,
						_layoutIndex, i);
				listItemArray[i].setAction(listItems[i].getItemAction());
				items.add(listItemArray[i]);

			}
			if (rendertype != null)
			{
				if (rendertype.equals("1"))
				{
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						vList.setAdapterForExList(items, 0);
					}
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						vList.setAdapterForExList(items, 1);
					}
				}
				else
				{
					vList.setAdapter(items);
				}
			}
			else
			{
				vList.setAdapter(items);
			}

			break;

		}

		this.addView(vList);
		return this;

	}

	/**
	 * Only rendertype "1" depends on orientation. Other lists keep their adapter and just pass the
	 * change on to the superclass.
	 */
	protected void onConfigurationChanged(Configuration newConfig)
	{

		String rendertype = list.getRendertype();
		if (rendertype != null)
		{
			if (rendertype.equals("1"))
			{
				int listItemType = list.getListItemType();
				int len = 0;
				switch (listItemType)
				{
				case 1500:
					ArrayList<MListItem> itemsLayout = new ArrayList<MListItem>();
					vList = new MList(context);
					// The old row views are detached from whatever parent the previous list gave
					// them. A view can have only one parent, and these rows are handed to the new
					// adapter as they are instead of being rebuilt through addItem.
					this.removeAllViews();
					for (int i = 0; i < listItemArray.length; i++)
					{
						LinearLayout p = (LinearLayout) listItemArray[i]
								.getParent();
						if (p != null)
						{
							p.removeView(listItemArray[i]);
						}
					}
					Opnp_Layout_Layout ilayout = (Opnp_Layout_Layout) itemArray[layoutIndex];

					len = ilayout.getNum();
					listItems = new Opnp_Layout_ListItem[len];

					for (int i = 0; i < len; i++)
					{

						listItems[i] = (Opnp_Layout_ListItem) ilayout
								.getItem(i);

						itemsLayout.add(listItemArray[i]);
					}
					// This is the same choice as in render: landscape gives mode 0 and portrait
					// gives 1.
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						vList.setAdapterForExList(itemsLayout, 0);
					}
					else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						vList.setAdapterForExList(itemsLayout, 1);
					}
					this.addView(vList);
					break;

				case 1501:
					ArrayList<MListItem> itemsT = new ArrayList<MListItem>();
					vList = new MList(context);
					this.removeAllViews();
					len = itemArray.length;
					for (int i = 0; i < listItemArray.length; i++)
					{
						LinearLayout p = (LinearLayout) listItemArray[i]
								.getParent();
						if (p != null)
						{
							p.removeView(listItemArray[i]);
						}
					}
					// render sized both arrays from itemArray.length, the same len used here.
					for (int i = 0; i < len; i++)
					{
						listItems[i] = (Opnp_Layout_ListItem) itemArray[i];
						itemsT.add(listItemArray[i]);
					}
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						vList.setAdapterForExList(itemsT, 0);
					}
					else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						vList.setAdapterForExList(itemsT, 1);
					}
					this.addView(vList);
					break;

				}

			}
		}
		super.onConfigurationChanged(newConfig);
	}

}
