/*
 * Slides a gallery item sideways by the gallery's width over two seconds. ANIM_STARTE moves it
 * from its place out to the left; ANIM_END moves it in from the right to its place. When
 * ANIM_STARTE starts it hides the next adapter item and advances the selection by one. When
 * ANIM_END starts it shows the parent view. Only the first constructor sets parent.
 */
package com.torbedor.iReader.online.tools;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.torbedor.iReader.online.ctrllor.MGallery;

public class GalleryItemAnim extends Animation implements Animation.AnimationListener {
	public static final byte ANIM_STARTE = 0;
	public static final byte ANIM_END = 1;
	public byte type;
	MGallery mg;
	View parent;

	public GalleryItemAnim(byte type, View parent, MGallery gallery) {
		this.type = type;
		this.parent = parent;
		this.mg = gallery;
		this.setAnimationListener(this);
		this.setDuration(2000);
		switch (type) {
		case ANIM_STARTE:
			this.setInterpolator(new AccelerateInterpolator());
			break;
		case ANIM_END:
			this.setInterpolator(new DecelerateInterpolator());
			break;
		default:
			break;
		}
	}

	public GalleryItemAnim(byte type, MGallery gallery) {
		this.type = type;
		this.mg = gallery;
		this.setAnimationListener(this);
		this.setDuration(2000);
		switch (type) {
		case ANIM_STARTE:
			this.setInterpolator(new AccelerateInterpolator());
			break;

		case ANIM_END:
			this.setInterpolator(new AccelerateInterpolator());
			break;
		default:
			break;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The offset is built fresh from interpolatedTime on each frame. With G_width 480 at time
		// 0.5, ANIM_STARTE gives -240 and ANIM_END gives 240.
		Matrix m = t.getMatrix();
		int left = 0;
		switch (type) {
		case ANIM_STARTE:
			left = -(int) (interpolatedTime * mg.G_width);
			break;
		case ANIM_END:
			left = (int) ((1.0 - interpolatedTime) * mg.G_width);
			break;
		default:
			break;
		}
		m.postTranslate(left, 0);
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		switch (type) {
		case ANIM_STARTE:
			// The adapter's items are cast to View, so a next item must exist at the selected
			// position plus one. It is hidden before the selection moves onto it.
			mg.isAutoSelected = true;
			((View) mg.getAdapter()
					.getItem(mg.getSelectedItemPosition() + 1)).setVisibility(
							View.INVISIBLE);
			mg.setSelection(mg.getSelectedItemPosition() + 1);
			break;
		case ANIM_END:
			parent.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

}
