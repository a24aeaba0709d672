/*
 * Builds new ARGB_8888 bitmaps from bitmaps the caller owns. One scales an icon into a frame's
 * bounds and draws the frame over it. The other adds a flipped copy of the picture's bottom part
 * below a small gap and washes it with a gradient; only the intermediate reflection bitmap is
 * recycled.
 */
package com.android.bitmaptrans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Builds the shelf pictures of an issue. Each method returns a new bitmap and leaves its inputs
 * to the caller.
 */
public class BitmapTrans {
	/** Height of the reflection as a part of the picture's height. */
	private static final int REFLECTION_PART = 3;
	/**
	 * Pixels of empty space left between the picture and its reflection.
	 */
	private static final int REFLECTION_GAP = 4;

	/**
	 * The icon drawn into the frame: scaled to the frame's size, with the frame on top of it.
	 */
	public static Bitmap mergerTwoBitmap(Bitmap frame, Bitmap icon) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// A null source rect takes the whole icon, stretched to the frame's size whatever its
		// aspect ratio; the frame is drawn afterwards so it sits on top.
		canvas.drawBitmap(icon, null, new Rect(0, 0, width, height), null);
		canvas.drawBitmap(frame, 0, 0, null);
		return result;
	}

	/**
	 * The picture with its mirror image below it, fading out downwards.
	 */
	public static Bitmap effectBitmap(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		// Integer division: a 300-pixel-high picture gives a 100-pixel reflection and a result 300
		// + 4 + 100 = 404 high.
		int reflectionHeight = height / REFLECTION_PART;
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Takes the bottom reflectionHeight rows and flips them vertically through the -1 y scale.
		Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		int top = height + REFLECTION_GAP;
		canvas.drawBitmap(reflection, 0, top, null);
		// The reflection is already copied into result, so it is freed at once.
		reflection.recycle();
		Paint paint = new Paint();
		// Faded towards white rather than to transparent: the picture is kept as a JPEG.
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x80ffffff, 0xffffffff, Shader.TileMode.CLAMP));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		return result;
	}
}
