/*
 * ListImageView set up with the grid's dimension resources for the frame offset and the cover
 * size.
 */
package com.torbedor.magazine;

import android.content.Context;
import android.util.AttributeSet;

import com.android.view.ListImageView;
import com.torbedor.newspaper.R;

/**
 * Image grid cover: the picture drawn into the magazine frame like ListImageView, placed and
 * sized by the grid's dimens.
 */
public class MergeView extends ListImageView {
	public MergeView(Context context, AttributeSet attrs) {
		// The four ids are passed as left offset, top offset, width and height.
		super(context, attrs, R.dimen.BITMAP_MARGE_TRANLATE_LEFT, R.dimen.BITMAP_MARGE_TRANLATE_TOP,
				R.dimen.COVER_WIDTH, R.dimen.COVER_HEIGHT);
	}
}
