/*
 * Gallery whose static child transformation turns each child about the Y axis and pushes it back
 * according to its offset from the centre. The offset is measured in child widths and clamped, so
 * children more than one width away all get the full turn and depth.
 */
package com.torbedor.iphoneGallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the child at the centre faces the viewer, the others turn away and shrink
 * the further they are from it.
 */
public class GalleryFlow extends Gallery {
	private static final int MAX_ROTATION = 60;
	private static final int MAX_ZOOM = -120;
	private final Camera camera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setStaticTransformationsEnabled(boolean enabled) {
		super.setStaticTransformationsEnabled(enabled);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Centre of the content area, leaving out the padding.
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// For example, a child one full width left of centre gives offset 1: it turns 60° and is
		// pushed 120 back, while half a width gives 30° and 60; a zero-width child gets 0.
		float offset = child.getWidth() == 0 ? 0 : (float) (center - childCenter) / child.getWidth();
		offset = Math.max(-1f, Math.min(1f, offset));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, -MAX_ZOOM * Math.abs(offset));
		camera.rotateY(offset * MAX_ROTATION);
		camera.getMatrix(matrix);
		camera.restore();
		// Moves the pivot to the child's own centre so it turns in place.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
