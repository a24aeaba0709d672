/*
 * Builds rows of MListItem from parsed list items and places them either stacked vertically
 * (setAdapter) or dealt into side-by-side columns (setAdapterForExList). addItem records each
 * row's image source in the shared Opnp_View_Parser.imgStruct under its layout and item index,
 * fills its texts, and tags it with a number from getTagIndex. MListItem's click handler parses
 * that tag back to an int, so tags follow creation order. The column count is fixed from the
 * screen orientation when the list is built.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_ListItem;
import com.torbedor.iReader.online.view.Opnp_View_Parser;
import com.torbedor.newspaper.R;

import java.util.ArrayList;

public class MList extends LinearLayout {
	private Context context;
	private int cols = 2;// 列数,默认为2
	/**
	 * Counter behind getTagIndex; every addItem call advances it by one, whatever the item type.
	 */
	private int tagIndex;

	public MList(Context context) {
		super(context);
		this.context = context;
		tagIndex = 0;
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);

		// 横屏为3列，竖屏为2列
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cols = 3;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			cols = 2;
		}
	}

	/**
	 * 创建item
	 * 
	 * @param li
	 * @param type
	 * @param layoutIndex
	 * @param itemIndex
	 */
	public MListItem addItem(Opnp_Layout_ListItem li, int type, int layoutIndex,
			int itemIndex) {
		// The row picks its inner layout from type, so the text setters below must match the views
		// that layout has.
		MListItem listitem = new MListItem(this.getContext(), type, li);

		switch (type) {
		case Opnp_AbsLayout.TYPE_LIST_TWO_TEXT:
			if (li != null) {
				// Two-text and one-text rows register their image source here; only-text rows have
				// no image and register nothing.
				Opnp_View_Parser.imgStruct.add(li.getImage().getImageSrc(),
						layoutIndex, 0, itemIndex);

				// Text is trimmed and the 《 》 title marks are removed, so " 《Foo》 " becomes "Foo".
				String text3 = li.getText1().getTextStr().trim()
						.replace("《", "").replace("》", "");
				int textColor3 = li.getText1().getTextColor();
				int textSize3 = li.getText1().getTextSize();
				// 1 is passed to setTypeface as the bold style and 0 as normal; any style other
				// than STYLE_BOLD ends up normal.
				int style3 = 0;
				if (li.getText1().getStyle() == Opnp_AbsLayout.STYLE_BOLD) {
					style3 = 1;
				}
				String text4 = li.getText2().getTextStr().trim()
						.replace("《", "").replace("》", "");
				int textColor4 = li.getText2().getTextColor();
				int textSize4 = li.getText2().getTextSize();
				int style4 = 0;
				if (li.getText2().getStyle() == Opnp_AbsLayout.STYLE_BOLD) {
					style4 = 1;
				}

				listitem.setText1(text3, Opnp_View_Parser.getColor(textColor3),
						textSize3, style3);
				listitem.setText2(text4, Opnp_View_Parser.getColor(textColor4),
						textSize4, style4);
				listitem.setPop(li.isPop());
			}

			break;
		case Opnp_AbsLayout.TYPE_LIST_ONE_TEXT:
			Opnp_View_Parser.imgStruct.add(li.getImage().getImageSrc(),
					layoutIndex, 0, itemIndex);

			int textColor11 = li.getText1().getTextColor();
			int textSize11 = li.getText1().getTextSize();
			int style11 = 0;
			String text11 = li.getText1().getTextStr().trim()
					.replace("《", "").replace("》", "");
			if (li.getText1().getStyle() == Opnp_AbsLayout.STYLE_BOLD) {
				style11 = 1;
			}
			// For one-text rows setText1 spreads the space-separated words over text1 to text4 of
			// that layout.
			listitem.setText1(text11, Opnp_View_Parser.getColor(textColor11),
					textSize11, style11);
			listitem.setText1Padding(li.getText1().getPaddingLeft(), li
					.getText1().getPaddingTop(), li.getText1()
					.getPaddingRight(), li.getText1().getPaddingBottom());
			listitem.setImagePadding(li.getImage().getPaddingLeft(), li
					.getImage().getPaddingTop(), li.getImage()
					.getPaddingRight(), li.getImage().getPaddingBottom());

			break;

		case Opnp_AbsLayout.TYPE_LIST_ONLY_TEXT:
			String text1 = li.getText1().getTextStr().trim()
					.replace("《", "").replace("》", "");
			int textColor1 = li.getText1().getTextColor();
			int textSize1 = li.getText1().getTextSize();
			int style1 = 0;
			if (li.getText1().getStyle() == Opnp_AbsLayout.STYLE_BOLD) {
				style1 = 1;
			}

			listitem.setText1(text1, Opnp_View_Parser.getColor(textColor1),
					textSize1, style1);
			listitem.setText1Padding(li.getText1().getPaddingLeft(), li
					.getText1().getPaddingTop(), li.getText1()
					.getPaddingRight(), li.getText1().getPaddingBottom());
			break;

		default:

			break;
		}
		// The tag is set after the texts and consumes one number even for an unknown type, so tags
		// stay unique per list.
		listitem.setTag(getTagIndex());
		return listitem;
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(ArrayList<MListItem> adapter) {
		// Each item becomes one row, in list order, under this vertical layout.
		for (int i = 0; i < adapter.size(); i++) {
			addView(adapter.get(i));
		}
	}

	/**
	 * Deals items round-robin into side-by-side columns. With align 0 there are cols columns (three
	 * in landscape); otherwise there are two, whatever cols is. With cols 3 and 7 items, left gets
	 * 0, 3, 6, middle gets 1, 4 and right gets 2, 5.
	 */
	public void setAdapterForExList(ArrayList<MListItem> adapter, int align) {
		if (align == 0) {
			setOrientation(LinearLayout.HORIZONTAL);

			// Weight 1 with FILL_PARENT width gives each column an equal share of the width; the
			// same params object is used for every column.
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);

			LinearLayout layout_left = new LinearLayout(context);
			LinearLayout layout_middle = new LinearLayout(context);
			LinearLayout layout_right = new LinearLayout(context);

			layout_left.setOrientation(LinearLayout.VERTICAL);
			layout_right.setOrientation(LinearLayout.VERTICAL);
			layout_middle.setOrientation(LinearLayout.VERTICAL);

			layout_left.setLayoutParams(params);
			layout_right.setLayoutParams(params);
			layout_middle.setLayoutParams(params);

			int itemNums = adapter.size();
			for (int i = 0; i < itemNums; i++) {
				if (i % cols == 0) {
					layout_left.addView(adapter.get(i));
				} else if (i % cols == 1) {
					layout_middle.addView(adapter.get(i));
				} else if (i % cols == 2) {
					layout_right.addView(adapter.get(i));
				}
			}

			// Placeholders with the list_books_bg background pad the short columns so the last row
			// is filled. With cols 3 and 7 items, 7 % 3 is 1, so middle and right each get one
			// placeholder and every column holds 3 views.
			if (itemNums % cols == 1) {
				LinearLayout ll1 = new LinearLayout(context);
				LinearLayout ll2 = new LinearLayout(context);

				ll1.setBackgroundResource(R.drawable.list_books_bg);
				ll2.setBackgroundResource(R.drawable.list_books_bg);

				layout_middle.addView(ll1);
				layout_right.addView(ll2);
			} else if (itemNums % cols == 2) {
				LinearLayout ll1 = new LinearLayout(context);

				ll1.setBackgroundResource(R.drawable.list_books_bg);

				layout_right.addView(ll1);
			}

			// Columns are added left to right, which fixes the on-screen order of the dealt items.
			this.addView(layout_left);
			this.addView(layout_middle);
			this.addView(layout_right);
		} else {

			// The two-column branch ignores cols and deals by i % 2.
			setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);

			LinearLayout layout_left = new LinearLayout(context);
			LinearLayout layout_right = new LinearLayout(context);

			layout_left.setOrientation(LinearLayout.VERTICAL);
			layout_right.setOrientation(LinearLayout.VERTICAL);

			layout_left.setLayoutParams(params);
			layout_right.setLayoutParams(params);

			int itemNums = adapter.size();
			for (int i = 0; i < itemNums; i++) {
				if (i % 2 == 0) {
					layout_left.addView(adapter.get(i));
				} else if (i % 2 == 1) {
					layout_right.addView(adapter.get(i));
				}
			}

			// With 5 items, left holds 0, 2, 4 and right holds 1, 3 plus one placeholder.
			if (itemNums % 2 == 1) {
				LinearLayout ll1 = new LinearLayout(context);
				ll1.setBackgroundResource(R.drawable.list_books_bg);
				layout_right.addView(ll1);
			}

			this.addView(layout_left);
			this.addView(layout_right);

		}
	}

	public int getTagIndex() {
		// Post-increment: the first call returns 0, the next 1, and so on.
		return tagIndex++;
	}
}
