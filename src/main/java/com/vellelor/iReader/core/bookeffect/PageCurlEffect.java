/*
 * Draws a page turn from two bitmaps. startFlip or startFlipAt picks a corner and stores the
 * touch; setTouchPoint and computeScroll then move the touch and call calcPoints, which derives
 * the fold geometry (two quadratic curves and their control points) into fields. drawFlip clips
 * and paints the pages, the mirrored back and the shadow strips from those fields only.
 * startScroll replaces the Scroller, whose positions computeScroll feeds back as touch points
 * until calcPoints or stopAnimation ends the animation. A left corner (cornerX 0) uses its own
 * geometry, where the fold tilts with the vertical drift from startY.
 */
package com.vellelor.iReader.core.bookeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Page-curl effect. The drag point moves relative to a corner (cornerX, cornerY) chosen at start.
 * The page curls while 0 < touchY < viewHeight and slides flat otherwise.
 */
public class PageCurlEffect implements IPageTurnEffect {
	/**
	 * The current touch point; calcPoints may clamp or move it further so the fold stays inside
	 * the view.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Start point of a left-corner animation, set by startFlipAt and by every setTouchPoint.
	 */
	private float downX;
	private float downY;
	private float startY;
	private int viewWidth;
	private int viewHeight;
	/**
	 * The corner being turned: cornerX is 0 or viewWidth and cornerY is 0 or viewHeight.
	 */
	private int cornerX;
	private int cornerY;
	/**
	 * Distance from the corner to the touch, measured from the right edge for a left corner; it
	 * sizes the shadows.
	 */
	private float dragDistance;

	/**
	 * Start of the first curve, on the edge y = cornerY.
	 */
	private float pointX;
	private float pointY;
	/**
	 * End of the first curve next to the touch tip, set by calcControlPoints.
	 */
	private float foldPtX;
	private float foldPtY;

	/**
	 * Control point of the curve that runs along the horizontal edge.
	 */
	private float ctrlX;
	private float ctrlY;
	/**
	 * Control point of the curve along the vertical edge x = cornerX, or x = viewWidth for a left
	 * corner.
	 */
	private float cornerCtrlX;
	private float cornerCtrlY;

	/**
	 * Start of the second curve on the vertical edge; in the flat branch its y bounds the
	 * next-page rectangle.
	 */
	private float cornerEndX;
	private float cornerEndY;
	/**
	 * End of the second curve next to the touch tip.
	 */
	private float cornerPtX;
	private float cornerPtY;
	/**
	 * Midpoints of the two curves, used as corners of the shadow clip paths.
	 */
	private float midPtX;
	private float midPtY;
	private float midPtX2;
	private float midPtY2;

	/**
	 * Midpoints of the spans pointX to ctrlX and cornerCtrlY to cornerEndY; their distance from
	 * the control points caps the edge shadow width.
	 */
	private float midX;
	private float midY;
	/**
	 * Midpoint between touch and corner, the point the fold line passes through.
	 */
	private float foldMidX;
	private float foldMidY;
	/**
	 * View diagonal, set at start; used as a length long enough for the rotated shadow strips.
	 */
	private float diagonal;
	/**
	 * Cleared when the scroll passes the far side or stopAnimation runs; isFlipFinished reports
	 * its opposite.
	 */
	private boolean isAnimating;
	private boolean isDiagonal;

	
	/**
	 * Reused paths, rewound before each use so no path is allocated per frame.
	 */
	private Path pageClipPath = new Path();
	private Path shadowClipPath = new Path();

	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	
	/**
	 * Cap, in pixels, on the side shadows, which otherwise grow by a tenth of dragDistance; the
	 * constructor leaves it at 35.
	 */
	private int shadowMaxWidth;
	
	private Matrix matrix = new Matrix();
	/**
	 * This is a 3x3 matrix in row order. Only entries 0, 1, 3 and 4 are rewritten.
	 */
	private float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
	/**
	 * Shared by every draw; the colour filter is set and cleared around each mirrored-back draw.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fill drawn under the mirrored back of the page, set by setThemeColor.
	 */
	private int backColor;
	/**
	 * Null until passed in or created by startScroll; isScrolling and computeScroll treat null as
	 * not scrolling.
	 */
	private Scroller scroller;

	/**
	 * 前折角阴影 left > right
	 */
	private GradientDrawable foldShadowRtl;
	/**
	 * 前折角阴影 left < right
	 */
	private GradientDrawable foldShadowLtr;
	/**
	 * 矩形 左 < 右
	 */
	private GradientDrawable pageShadowLtr;
	/**
	 * 矩形 左 > 右
	 */
	private GradientDrawable pageShadowRtl;
	/**
	 * 矩形 上 < 下
	 */
	private GradientDrawable pageShadowTtb;
	/**
	 * 矩形 上 > 下
	 */
	private GradientDrawable pageShadowBtt;
	/**
	 * 翻页页边阴影 left < right
	 */
	private GradientDrawable edgeShadowLtr;
	/**
	 * 翻页页边阴影 left > right
	 */
	private GradientDrawable edgeShadowRtl;

	/**
	 * Kept as fields so setThemeColor can change the gradient stops in place.
	 */
	private int[] pageColors;
	private int[] foldColors;
	/**
	 * Colour filter applied to the mirrored back of the page in both branches of drawFlip.
	 */
	private ColorMatrixColorFilter nightFilter;

	/**
	 * Uses the given scroller only until the first startScroll replaces it.
	 */
	public PageCurlEffect(Scroller scroller) {
		this();
		this.scroller = scroller;
	}

	/**
	 * Builds the shadow gradients and the colour filter once; no page geometry exists until a flip
	 * starts.
	 */
	public PageCurlEffect() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);

		// The first stop has zero alpha, so the edge shadow fades in from transparent.
		int[] mEdgeShadowColor = new int[] { 0x333333, 0xB0333333 };
		edgeShadowRtl = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mEdgeShadowColor);
		edgeShadowRtl.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		edgeShadowLtr = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mEdgeShadowColor);
		edgeShadowLtr.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		foldColors =new int[] {0xff111111, 0x00111111};
		foldShadowRtl = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
		foldShadowRtl.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldShadowLtr = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
		foldShadowLtr.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		pageColors =new int[] {0x80888888, 0x00888888};
		pageShadowLtr = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pageColors);
		pageShadowLtr.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		pageShadowRtl = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, pageColors);
		pageShadowRtl.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		pageShadowTtb = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pageColors);
		pageShadowTtb.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		pageShadowBtt = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, pageColors);
		pageShadowBtt.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		ColorMatrix colorMatrix = new ColorMatrix();
		// Each RGB channel becomes 0.55·c + 80, and alpha is multiplied by 0.2.
		colorMatrix.set(new float[] { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 });
		nightFilter = new ColorMatrixColorFilter(colorMatrix);

		shadowMaxWidth = 15;
		shadowMaxWidth = 35;
	}

	/**
	 * Derives every geometry field from the touch point, the corner and the view size, clamping
	 * the touch and often replacing it. While scrolling, it also ends the animation once the fold
	 * passes the far side.
	 */
	private void calcPoints() {
		float fold2LineDistance;
		if (cornerX == 0) {
			// cornerX == 0,就是在起点的时候
			if (touchY < 0)
				touchY = 0;
			if (touchY > viewHeight)
				touchY = viewHeight;

			// For a left corner, the fold tilt comes from the vertical drift since startY across
			// the full width. With no drift, cosA=1 and kb=0, so touch lands at (viewWidth -
			// 2·(viewWidth-ctrlX), cornerY), which is a vertical fold at ctrlX.
			float p = (float) Math.hypot(viewWidth, touchY - startY);
			float dx = (touchY - startY) / viewWidth;
			float dy = (touchY - startY) / p;
			float cosA = viewWidth / p;
			// The curve start is the touch x shifted by the tilt times the touch's height from the
			// corner row.
			float sa = touchX + dx * (touchY - cornerY);
			pointX = sa;
			pointY = cornerY;

			// ka = 2cos²A and kb = 2·sinA·cosA, the terms that turn the folded corner by twice the
			// tilt angle.
			float ka = 2 * cosA * cosA;
			float kb = 2 * dy * cosA;

			// ctrlX sits a third of the way from pointX toward the right edge. For example,
			// pointX=300 and width 900 give 500.
			ctrlX = pointX + Math.abs((pointX - viewWidth) / 3f);
			ctrlY = cornerY;

			float drb = kb * (viewWidth - ctrlX);
			float dra = ka * (viewWidth - ctrlX);
			// Touch is overwritten here: from now on it is the folded corner's tip, not the finger
			// position.
			touchX = viewWidth - dra;
			touchY = cornerY - drb;

			foldMidX = (touchX + viewWidth) / 2;
			foldMidY = (touchY + cornerY) / 2;
			// A signed distance from the right edge to the fold midpoint, negative while the fold
			// is inside the view.
			fold2LineDistance = foldMidX - viewWidth;
			float cornerCtrl2LineDistance = foldMidY - cornerY;

			// When the curve start crosses the left edge it is pinned at 0; if ctrlX has crossed
			// too, the tip is pulled back to one width from the right edge along its current
			// direction.
			if (pointX <= 0 && ctrlX > 0) {
				pointX = 0;
			} else if (pointX <= 0 && ctrlX <= 0) {
				pointX = 0;
				ctrlX = 0;

				dragDistance = (float) Math.hypot(touchX - viewWidth, touchY - cornerY);
				float sinA = (float) (touchY - cornerY) / dragDistance;
				float cosB = (float) (touchX - viewWidth) / dragDistance;
				float by = viewWidth * sinA;
				float bx = viewWidth * cosB;
				touchY = by + cornerY;
				touchX = bx + viewWidth;

				foldMidX = (touchX + viewWidth) / 2;
				foldMidY = (touchY + cornerY) / 2;
				fold2LineDistance = foldMidX - viewWidth;
				cornerCtrl2LineDistance = foldMidY - cornerY;
			}

			cornerCtrlX = viewWidth;
			if (touchY > 0 && touchY < viewHeight) {
				// The same perpendicular-bisector crossing as in the right-corner branch, taken
				// with (viewWidth, cornerY) as the corner.
				cornerCtrlY = foldMidY + (fold2LineDistance * fold2LineDistance) / cornerCtrl2LineDistance;
			} else {
				// Outside the curl range, touchY 0 gives viewHeight and touchY viewHeight gives 0.
				// The flat branch uses this value as the edge of the next-page rectangle.
				cornerCtrlY = viewHeight - touchY;
			}

			cornerEndX = viewWidth;
			if (touchY > 0 && touchY < viewHeight) {
				// Whenever ctrlX sits a third of the way from pointX, the ratio is 0.5, as in the
				// 300/900 example (200/400), matching the fixed half step of the right-corner
				// branch.
				cornerEndY = cornerCtrlY + (cornerCtrlY - cornerY) * (Math.abs(ctrlX - pointX) / Math.abs(viewWidth - ctrlX));
			} else {
				cornerEndY = viewHeight - touchY;
			}

			dragDistance = (float) Math.hypot(touchX - viewWidth, touchY - cornerY);
			float dqa = foldMidX;
			float dqb = foldMidY;

			if (Math.abs(touchX) > 0.5) {
				dqa = touchY;
				dqb = touchX;
			}

			// Midpoints of the two straight spans, read later to size the edge shadow.
			midX = (ctrlX + pointX) / 2;
			midY = (cornerCtrlY + cornerEndY) / 2;

			// foldPt and cornerPt are only refreshed here. The flat branch of drawFlip never reads
			// them.
			if (touchY > 0 && touchY < viewHeight) {
				calcControlPoints();
			}

			// The animation stops once ctrlX reaches the far side: viewWidth for a left corner, 0
			// for a right one.
			if (isScrolling()) {
				if ((cornerX <= 0 && !(ctrlX < viewWidth)) || (cornerX > 0 && !(ctrlX > 0))) {
					isAnimating = false;
					// Aborting finishes the scroller, so computeScroll returns false on the same
					// call.
					scroller.abortAnimation();
				}
			}
		} else {
			// 非起点的时候
			if (touchY < 10)
				touchY = 0;
			if (touchY > viewHeight - 10) {
				// Near the bottom a top corner keeps viewHeight - 10, still inside the curl range,
				// while a bottom corner snaps to viewHeight and slides flat.
				touchY = (cornerY == 0) ? viewHeight - 10 : viewHeight;
			}

			foldMidX = (touchX + cornerX) / 2;
			foldMidY = (touchY + cornerY) / 2;

			float dx = foldMidX - cornerX;
			float dy = foldMidY - cornerY;

			ctrlY = cornerY;
			// This is where the perpendicular bisector of touch→corner meets the edge y = cornerY.
			// Example: corner (1000,1600) and touch (800,1400) give mid (900,1500), dx = dy =
			// -100, so ctrlX = 900 + 10000/-100 = 800.
			ctrlX = foldMidX + (dy * dy / dx);

			pointY = cornerY;
			// The curve starts half the ctrl-to-corner gap further out. In the example, pointX =
			// 800 + (800-1000)/2 = 700.
			pointX = ctrlX + (ctrlX - cornerX) / 2;
			// Read once, so the pull-back and the stop test below use the same scrolling state.
			boolean isCornerTouch = isScrolling();
			// Only while the finger drags, not during animation. If the curve start leaves the
			// view, touch is pulled toward the corner, with both offsets scaled by the same ratio,
			// and the fold is recomputed so pointX lands back at the view width.
			if (!isCornerTouch && (pointX < 0 || pointX > viewWidth)) {
				if (pointX < 0) {
					pointX = viewWidth - pointX;
				}
				float cornerPtXLength = Math.abs(cornerX - touchX);
				// Example: width 1000, corner x 1000, touch x 200 and pointX -200 (taken as 1200)
				// give touchX = 1000 - 1000·800/1200 ≈ 333, so both offsets shrink by 1000/1200.
				touchX = Math.abs(cornerX - viewWidth * cornerPtXLength / pointX);
				float touchXLength = Math.abs(cornerX - touchX);
				float touchYLength = Math.abs(cornerY - touchY);
				float newTouchYLength = touchXLength * touchYLength / cornerPtXLength;
				touchY = Math.abs(cornerY - newTouchYLength);

				foldMidX = (touchX + cornerX) / 2;
				foldMidY = (touchY + cornerY) / 2;

				dx = foldMidX - cornerX;
				dy = foldMidY - cornerY;

				ctrlX = foldMidX + (dy * dy / dx);
				pointX = ctrlX + (ctrlX - cornerX) / 2;
			}
			cornerCtrlX = cornerX;

			// 控制点 小于0或者大于viewHeight
			if (touchY > 0 && touchY < viewHeight) {
				// This mirrors ctrlX on the vertical edge. In the example, cornerCtrlY = 1500 +
				// 10000/-100 = 1400, and cornerEndY below is 1400 + (1400-1600)/2 = 1300.
				cornerCtrlY = foldMidY + (dx * dx / dy);
			} else {
				cornerCtrlY = viewHeight - touchY;
			}

			cornerEndX = cornerX;
			if (touchY > 0 && touchY < viewHeight) {
				cornerEndY = cornerCtrlY + (cornerCtrlY - cornerY) / 2;
			} else {
				cornerEndY = viewHeight - touchY;
			}

			// Measured after any pull-back, so the shadows follow the adjusted tip.
			dragDistance = (float) Math.hypot(touchX - cornerX, touchY - cornerY);
			float dqa = foldMidX;
			float dqb = foldMidY;

			if (Math.abs(touchX) > 0.5) {
				dqa = touchY;
				dqb = touchX;
			}

			midX = (ctrlX + pointX) / 2;
			midY = (cornerCtrlY + cornerEndY) / 2;

			if (touchY > 0 && touchY < viewHeight) {
				calcControlPoints();
			}

			if (isCornerTouch) {
				if ((cornerX <= 0 && !(ctrlX < viewWidth)) || (cornerX > 0 && !(ctrlX > 0))) {
					isAnimating = false;
					scroller.abortAnimation();
				}
			}
		}
	}

	/**
	 * foldPt is on the line ctrl→touch at distance |ctrlX-pointX| from ctrl. cornerPt is on
	 * cornerCtrl→touch at distance |cornerCtrlY-cornerEndY|. Each curve therefore ends as far past
	 * its control point as it began before it.
	 */
	private void calcControlPoints() {
		float dx, dy, p, sx, sy, sh, dra, drb;
		dx = touchX - ctrlX;
		dy = touchY - ctrlY;
		p = (float) Math.hypot(dx, dy);
		sx = dx / p;
		sy = dy / p;
		dra = Math.abs(ctrlX - pointX) * sx;
		drb = Math.abs(ctrlX - pointX) * sy;
		// In the calcPoints example, ctrl (800,1600), touch (800,1400) and a gap of 100 give
		// foldPt (800,1500); below, cornerCtrl (1000,1400) with a gap of 100 gives cornerPt
		// (900,1400).
		foldPtX = ctrlX + dra;
		foldPtY = ctrlY + drb;

		dx = touchX - cornerCtrlX;
		dy = touchY - cornerCtrlY;
		sh = (float) Math.hypot(dx, dy);
		float cornerdra = Math.abs(cornerCtrlY - cornerEndY) * (dx / sh);
		float cornerdrb = Math.abs(cornerCtrlY - cornerEndY) * (dy / sh);

		cornerPtX = cornerCtrlX + cornerdra;
		cornerPtY = cornerCtrlY + cornerdrb;
	}

	/**
	 * 停止动画
	 */
	@Override
	public final void stopAnimation() {
		// Aborting first makes isScrolling false at once, so calcPoints stops its stop test too.
		scroller.abortAnimation();
		isAnimating = false;
	}

	@Override
	public void startScroll(Context context, int duration) {
		// Always replaces the scroller. A left corner scrolls from the last drag point straight
		// right to the right edge, and a right corner scrolls from the touch point off the left
		// side.
		int dx, dy;
		int startX = (int) touchX;
		int startY = (int) touchY;
		if (cornerX == 0) {
			// A new Scroller replaces any earlier one, including the one passed to the
			// constructor.
			scroller = new Scroller(context, new DecelerateInterpolator(1.3f));
			startX = (int) downX;
			startY = (int) downY;
			// Example: downX 300 and width 1000 scroll by +700 in x and 0 in y.
			dx = viewWidth - (int) downX;
			dy = 0;

			// A left-corner flip uses a quarter of the duration, for example 400 → 100.
			duration = duration >> 2;
		} else {
			scroller = new Scroller(context);
			// The page moves to touchX = -viewWidth, fully off the left edge, and vertically to
			// its own corner row.
			dx = -(int) (viewWidth + touchX);

			if (cornerY > 0) {
				// The y step brings the touch to its corner row: touch y 1400 with a bottom corner
				// at 1600 scrolls by +200.
				dy = (cornerY - (int) touchY);
			} else {
				dy = -(int) touchY;
			}
		}
		// The Scroller's positions become touch points through computeScroll.
		scroller.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public final Bitmap getCurrentBitmap() {
		return currentBitmap;
	}

	@Override
	public final boolean isPastHalf() {
		// The threshold is a tenth of the width, not half. With width 1080, a right corner passes
		// below 972 and a left one above 108. The division is integer division.
		return (cornerX > 0 && touchX < viewWidth - viewWidth / 10) || (cornerX <= 0 && touchX > viewWidth / 10);
	}

	@Override
	public final void startFlip(float startX, float touchY, int viewWidth, int viewHeight, Bitmap current, Bitmap next) {
		// The start x is kept 5 px inside both sides, and a touch within 5 px of the bottom snaps
		// to viewHeight, which draws flat.
		float appendDistance = 5;

		if (startX < appendDistance) {
			startX = appendDistance;
		}

		if (startX >= viewWidth - appendDistance) {
			startX = viewWidth - appendDistance;
		}

		if (touchY > viewHeight - appendDistance) {
			touchY = viewHeight;
		}

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		touchX = startX;
		this.touchY = touchY;
		// Set before calcPoints, which may clear it again if a scroll is already past its end.
		isAnimating = true;
		currentBitmap = current;
		nextBitmap = next;
		diagonal = (float) Math.hypot(viewWidth, viewHeight);
		// The nearest horizontal and vertical corner is used.
		if (startX < viewWidth / 2) {
			cornerX = 0;
		} else {
			cornerX = viewWidth;
		}
		// Integer half: a view 1001 high switches corner rows at 500.
		int viewHeightTwo = viewHeight / 2;

		if (touchY < viewHeightTwo) {
			cornerY = 0;
		} else {
			cornerY = viewHeight;
		}

		// True for bottom-left or top-right. It mirrors every shadow's orientation.
		isDiagonal = (cornerX == 0 && cornerY == viewHeight) || (cornerY == 0 && cornerX == viewWidth);

		// Unlike startFlipAt, this leaves downX and downY unchanged; the left-corner geometry
		// measures drift from startY, which starts here.
		startY = touchY;
		calcPoints();
	}

	@Override
	public final void startFlipAt(float startX, float touchY, int viewWidth, int viewHeight, Bitmap current, Bitmap next, boolean isLandscape) {
		// Same clamping as startFlip.
		float appendDistance = 5;

		if (startX < appendDistance) {
			startX = appendDistance;
		}

		if (startX >= viewWidth - appendDistance) {
			startX = viewWidth - appendDistance;
		}

		if (touchY > viewHeight - appendDistance) {
			touchY = viewHeight;
		}

		// Here the corner column comes from isLandscape, not from the touch position.
		if (isLandscape) {
			cornerX = viewWidth;
		} else {
			cornerX = 0;
		}

		int viewHeightTwo = viewHeight / 2;

		if (touchY < viewHeightTwo) {
			cornerY = 0;
		} else {
			cornerY = viewHeight;
		}

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		touchX = startX;
		this.touchY = touchY;
		// The left-corner animation starts from downX and downY, and calcPoints measures drift
		// from startY.
		downX = startX;
		downY = touchY;
		startY = touchY;
		isAnimating = true;
		currentBitmap = current;
		nextBitmap = next;
		diagonal = (float) Math.hypot(viewWidth, viewHeight);

		// Computed only once the corner is known, using the same rule as startFlip.
		isDiagonal = (cornerX == 0 && cornerY == viewHeight) || (cornerY == 0 && cornerX == viewWidth);

		calcPoints();
	}

	@Override
	public final boolean isFlipFinished() {
		return !isAnimating;
	}

	@Override
	public final void drawFlip(Canvas canvas) {
		// Nothing is drawn until both pages are set.
		if (currentBitmap == null || nextBitmap == null) {
			return;
		}
		float right;
		float left;
		float top;
		float bottom;
		GradientDrawable shadowDrawable;
		// This is the curl branch; a touch on or beyond the top or bottom edge draws the flat
		// slide below instead.
		if (touchY > 0 && touchY < viewHeight) {
			// 当前区域
			pageClipPath.rewind();
			// Outline of the folded area: first curve, the tip, second curve and back to the
			// corner row at the right edge.
			pageClipPath.moveTo(pointX, pointY);
			pageClipPath.quadTo(ctrlX, ctrlY, foldPtX, foldPtY);
			pageClipPath.lineTo(touchX, touchY);
			pageClipPath.lineTo(cornerPtX, cornerPtY);
			pageClipPath.quadTo(cornerCtrlX, cornerCtrlY, cornerEndX, cornerEndY);
			pageClipPath.lineTo(viewWidth, cornerY);
			pageClipPath.close();

			canvas.save();
			// XOR leaves everything outside the folded area, where the unturned page shows: next
			// for a left corner, current for a right one.
			canvas.clipPath(pageClipPath, Region.Op.XOR);
			if (cornerX == 0) {
				canvas.drawBitmap(nextBitmap, 0, 0, paint);
			} else {
				canvas.drawBitmap(currentBitmap, 0, 0, paint);
			}
			canvas.restore();

			// 折角阴影
			float angle = (float) Math.toDegrees(Math.atan2(ctrlX - viewWidth, cornerCtrlY - cornerY));
			float cornerCtrlXTemp = cornerCtrlX;
			float ctrlYTemp = ctrlY;
			float cornerCtrlYTemp = cornerCtrlY;
			// The strip is placed half the ctrl-to-edge gap beyond ctrlX.
			float shadowX = ctrlX + (ctrlX - viewWidth) / 2;
			// Shadow width grows with the drag. For example, a drag of 200 gives 51.
			float side = dragDistance / 4 + 1;
			// These are the midpoints of the quadratic Béziers, using B(0.5) = (P0 + 2·P1 + P2)/4.
			midPtX = (cornerCtrlXTemp * 2 + cornerPtX + cornerEndX) / 4;
			midPtY = (cornerCtrlYTemp * 2 + cornerEndY + cornerPtY) / 4;
			midPtX2 = (ctrlX * 2 + pointX + foldPtX) / 4;
			midPtY2 = (ctrlYTemp * 2 + pointY + foldPtY) / 4;

			top = ctrlYTemp - 1;
			// Extending by the diagonal lets the rotated strip cover the fold at any angle.
			bottom = ctrlYTemp + diagonal;

			// The corner side and isDiagonal together decide which side of shadowX the strip lies
			// on and which gradient direction it uses.
			if (cornerX == 0) {
				if (!isDiagonal) {
					left = shadowX - 1;
					right = shadowX + side + 1;
					shadowDrawable = foldShadowLtr;
				} else {
					left = shadowX - side - 1;
					right = shadowX + 1;
					shadowDrawable = foldShadowRtl;
				}
			} else {
				if (!isDiagonal) {
					left = shadowX - side - 1;
					right = shadowX + 1;
					shadowDrawable = foldShadowRtl;
				} else {
					left = shadowX - 1;
					right = shadowX + side + 1;
					shadowDrawable = foldShadowLtr;
				}
			}

			// Clips the strip to the area between the two curve midpoints, the curve starts and
			// the corner.
			shadowClipPath.rewind();
			shadowClipPath.moveTo(cornerEndX, cornerEndY);
			shadowClipPath.lineTo(midPtX, midPtY);
			shadowClipPath.lineTo(midPtX2, midPtY2);
			shadowClipPath.lineTo(pointX, pointY);
			shadowClipPath.lineTo(viewWidth, cornerY);
			shadowClipPath.close();

			canvas.save();
			canvas.clipPath(pageClipPath);
			canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

			// The page revealed under the fold is drawn in this clip: current for a left corner,
			// next for a right one.
			if (cornerX == 0) {
				canvas.drawBitmap(currentBitmap, 0, 0, paint);
			} else {
				canvas.drawBitmap(nextBitmap, 0, 0, paint);
			}

			// The rotation comes after the bitmap draw, so only the shadow is turned.
			canvas.rotate(angle, shadowX, ctrlYTemp);
			shadowDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
			shadowDrawable.draw(canvas);
			canvas.restore();

			// 翻起部分两侧的阴影
			float widthProg = Math.min(dragDistance / 10, shadowMaxWidth);
			float diagonalLength = widthProg * 1.414f;
			float offsetDy;
			if (cornerX == 0) {
				if (!isDiagonal) {
					offsetDy = cornerCtrlY - touchY;
				} else {
					offsetDy = touchY - cornerCtrlY;
				}
			} else {
				if (isDiagonal) {
					offsetDy = cornerCtrlY - touchY;
				} else {
					offsetDy = touchY - cornerCtrlY;
				}
			}
			// ptX1 and ptY1 lie widthProg·√2 from touch, 45° off the touch→cornerCtrl direction,
			// so both side shadows flare out from the tip.
			double rad = Math.atan2(offsetDy, touchX - cornerCtrlX) + Math.PI / 4;
			float ptX1 = (float) (touchX + Math.cos(rad) * diagonalLength);
			float offsetY = (float) Math.sin(rad) * diagonalLength;
			float ptY1;
			if (cornerX == 0) {
				if (!isDiagonal) {
					ptY1 = touchY - offsetY;
				} else {
					ptY1 = offsetY + touchY;
				}
			} else {
				if (isDiagonal) {
					ptY1 = touchY - offsetY;
				} else {
					ptY1 = offsetY + touchY;
				}
			}

			// Each side strip runs from its control point out to about ptX1.
			float cornerSideLength = (float) Math.hypot(ptX1 - cornerCtrlX, ptY1 - cornerCtrlY) + 1;
			float ctrlSideLength = (float) Math.hypot(ptX1 - ctrlX, ptY1 - ctrlY) + 1;

			if (cornerX == 0) {
				if (!isDiagonal) {
					left = ctrlX - widthProg - 1;
					right = ctrlX + 1;
					shadowDrawable = pageShadowRtl;
				} else {
					left = ctrlX - 1;
					right = ctrlX + widthProg + 1;
					shadowDrawable = pageShadowLtr;
				}
			} else {
				if (isDiagonal) {
					left = ctrlX - widthProg - 1;
					right = ctrlX + 1;
					shadowDrawable = pageShadowRtl;
				} else {
					left = ctrlX - 1;
					right = ctrlX + widthProg + 1;
					shadowDrawable = pageShadowLtr;
				}
			}
			top = ctrlY - 1;
			bottom = ctrlSideLength + ctrlY + 1;

			// First side strip: the quadrilateral ptX1, touch, ctrl and pointX, kept outside the
			// folded area.
			shadowClipPath.rewind();
			shadowClipPath.moveTo(ptX1, ptY1);
			shadowClipPath.lineTo(touchX, touchY);
			shadowClipPath.lineTo(ctrlX, ctrlY);
			shadowClipPath.lineTo(pointX, pointY);
			shadowClipPath.close();

			canvas.save();
			canvas.clipPath(pageClipPath, Region.Op.XOR);
			canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

			// Turns the strip to lie along the ctrl-to-touch edge.
			canvas.rotate((float) Math.toDegrees(Math.atan2(ctrlX - touchX, touchY - ctrlY)), ctrlX, ctrlY);
			shadowDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
			shadowDrawable.draw(canvas);
			canvas.restore();

			// Second side strip, along the cornerCtrl-to-touch edge, clipped the same way.
			shadowClipPath.rewind();
			shadowClipPath.moveTo(ptX1, ptY1);
			shadowClipPath.lineTo(touchX, touchY);
			shadowClipPath.lineTo(cornerCtrlX, cornerCtrlY);
			shadowClipPath.lineTo(cornerEndX, cornerEndY);
			shadowClipPath.close();

			if (cornerX == 0) {
				if (!isDiagonal) {
					top = cornerCtrlY - 1;
					left = cornerCtrlX - cornerSideLength - 1;
					right = cornerCtrlX + 1;
					bottom = cornerCtrlY + widthProg + 1;
					shadowDrawable = pageShadowTtb;
				} else {
					left = cornerCtrlX - cornerSideLength - 1;
					top = cornerCtrlY - widthProg - 1;
					right = cornerCtrlX + 1;
					bottom = cornerCtrlY + 1;
					shadowDrawable = pageShadowBtt;
				}
			} else {
				if (isDiagonal) {
					top = cornerCtrlY - 1;
					left = cornerCtrlX - cornerSideLength - 1;
					right = cornerCtrlX + 1;
					bottom = cornerCtrlY + widthProg + 1;
					shadowDrawable = pageShadowTtb;
				} else {
					left = cornerCtrlX - cornerSideLength - 1;
					top = cornerCtrlY - widthProg - 1;
					right = cornerCtrlX + 1;
					bottom = cornerCtrlY + 1;
					shadowDrawable = pageShadowBtt;
				}
			}

			canvas.save();
			canvas.clipPath(pageClipPath, Region.Op.XOR);
			canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

			// Turns the strip to lie along the cornerCtrl-to-touch edge.
			canvas.rotate((float) Math.toDegrees(Math.atan2(cornerCtrlY - touchY, cornerCtrlX - touchX)), cornerCtrlX, cornerCtrlY);
			shadowDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
			shadowDrawable.draw(canvas);
			canvas.restore();

			// Half of |ctrlX - pointX| or of |cornerCtrlY - cornerEndY|, whichever is smaller;
			// gaps of 100 and 60 give 30.
			float cornerShadowWidth = Math.min(Math.abs(midX - ctrlX), Math.abs(midY - cornerCtrlY));
			// Clip to the folded-back flap between the curve midpoints and the tip.
			shadowClipPath.rewind();
			shadowClipPath.moveTo(midPtX, midPtY);
			shadowClipPath.lineTo(midPtX2, midPtY2);
			shadowClipPath.lineTo(foldPtX, foldPtY);
			shadowClipPath.lineTo(touchX, touchY);
			shadowClipPath.lineTo(cornerPtX, cornerPtY);
			shadowClipPath.close();

			top = pointY - 1;
			bottom = pointY + diagonal;

			if (cornerX == 0) {
				if (!isDiagonal) {
					left = pointX - 1;
					right = pointX + cornerShadowWidth + 1;
					shadowDrawable = edgeShadowLtr;
				} else {
					left = pointX - cornerShadowWidth - 1;
					right = pointX + 1;
					shadowDrawable = edgeShadowRtl;
				}
			} else {
				if (isDiagonal) {
					left = pointX - 1;
					right = pointX + cornerShadowWidth + 1;
					shadowDrawable = edgeShadowLtr;
				} else {
					left = pointX - cornerShadowWidth - 1;
					right = pointX + 1;
					shadowDrawable = edgeShadowRtl;
				}
			}

			canvas.save();
			canvas.clipPath(pageClipPath);
			canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

			// Fill with the background first. nightFilter scales alpha by 0.2, so the mirrored
			// back of the page shows at about 20% over this colour.
			paint.setColor(backColor);
			canvas.drawPaint(paint);
			paint.setColorFilter(nightFilter);
			// 以折线为轴镜像翻起部分的背面
			float dis = (float) Math.hypot(viewWidth - ctrlX, cornerCtrlY - cornerY);
			// Unit vector along the fold line from (ctrlX, cornerY) toward (viewWidth,
			// cornerCtrlY).
			float dirX = (viewWidth - ctrlX) / dis;
			float dirY = (cornerCtrlY - cornerY) / dis;
			// Reflection across the fold line. With unit direction (dirX, dirY) through (ctrlX,
			// ctrlY), the 2x2 part is [1-2·dirY², 2·dirX·dirY; 2·dirX·dirY, 1-2·dirX²]. For
			// example, dirX=1 and dirY=0 gives diag(1, -1), a mirror about y = ctrlY. Entries 2,
			// 5, 6 and 7 stay 0 and entry 8 stays 1.
			matrixValues[0] = 1 - 2 * dirY * dirY;
			matrixValues[1] = matrixValues[3] = 2 * dirX * dirY;
			matrixValues[4] = 1 - 2 * dirX * dirX;
			matrix.reset();
			matrix.setValues(matrixValues);
			// The pre and post translations move the mirror axis from the origin to (ctrlX,
			// ctrlY).
			matrix.preTranslate(-ctrlX, -ctrlY);
			matrix.postTranslate(ctrlX, ctrlY);

			// The mirrored bitmap is next for a left corner and current for a right one.
			if (cornerX == 0) {
				canvas.drawBitmap(nextBitmap, matrix, paint);
			} else {
				canvas.drawBitmap(currentBitmap, matrix, paint);
			}
			// Clear the filter, because the same paint is reused for the unfiltered draws that
			// follow.
			paint.setColorFilter(null);
			// The edge strip is turned to the fold angle around the curve start.
			canvas.rotate(angle, pointX, pointY);
			shadowDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
			shadowDrawable.draw(canvas);
			canvas.restore();

		} else {
			// Flat slide: only vertical edges, with no curves or rotations.
			canvas.drawColor(0);

			pageClipPath.rewind();
			// Next page fills the rectangle between the corner column and pointX, bounded
			// vertically by cornerY and cornerEndY.
			pageClipPath.moveTo(cornerX, cornerY);
			pageClipPath.lineTo(cornerX, cornerEndY);
			pageClipPath.lineTo(pointX, cornerEndY);
			pageClipPath.lineTo(pointX, pointY);
			pageClipPath.close();

			canvas.save();
			canvas.clipPath(pageClipPath);
			canvas.drawBitmap(nextBitmap, 0, 0, paint);
			canvas.restore();

			pageClipPath.rewind();
			// The current page keeps the strip from pointX to the opposite side.
			pageClipPath.moveTo(pointX, 0);
			pageClipPath.lineTo(viewWidth - cornerX, 0);
			pageClipPath.lineTo(viewWidth - cornerX, viewHeight);
			pageClipPath.lineTo(pointX, viewHeight);

			canvas.save();
			canvas.clipPath(pageClipPath);
			canvas.drawBitmap(currentBitmap, 0, 0, paint);
			canvas.restore();

			// Rounded bounds of the fold shadow, from pointX to foldMidX.
			int foldLeft = (int) (pointX - 0.5);
			int foldRight = (int) (foldMidX + 0.5);
			// Skip the fold shadow when it would be 2 px or narrower.
			if (foldRight - foldLeft > 2) {
				shadowDrawable = foldShadowLtr;
				shadowDrawable.setBounds(foldLeft, 0, foldRight, viewHeight);
				shadowDrawable.draw(canvas);
			}

			// Page shadow left of the touch, a tenth of the drag wide: a drag of 300 gives 30.
			float side = dragDistance / 10f;
			int pageLeft = (int) (touchX - side - 0.5);
			int pageRight = (int) (touchX + 0.5);
			shadowDrawable = pageShadowRtl;
			shadowDrawable.setBounds(pageLeft, 0, pageRight, viewHeight);
			shadowDrawable.draw(canvas);

			// The back of the page spans from halfway between pointX and foldMidX out to touchX.
			float foldWidth = (pointX + foldMidX) / 2;
			pageClipPath.rewind();
			pageClipPath.moveTo(foldWidth, 0);
			pageClipPath.lineTo(touchX, 0);
			pageClipPath.lineTo(touchX, viewHeight);
			pageClipPath.lineTo(foldWidth, viewHeight);
			pageClipPath.lineTo(foldWidth, 0);

			canvas.save();
			canvas.clipPath(pageClipPath);
			paint.setStrokeWidth(0.0f);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			// Background fill under the 20%-alpha mirrored page, as in the curl branch.
			paint.setColor(backColor);
			canvas.drawPaint(paint);

			// This maps bitmap x to touchX + viewWidth - x, so the bitmap's right edge lands on
			// touchX. For example, with touchX 300 and width 1000, x=800 draws at 500.
			canvas.scale(-1, 1);
			canvas.translate(-touchX - viewWidth, 0);
			paint.setColorFilter(nightFilter);

			if (cornerX == 0) {
				canvas.drawBitmap(nextBitmap, 0, 0, paint);
			} else {
				canvas.drawBitmap(currentBitmap, 0, 0, paint);
			}

			paint.setColorFilter(null);
			canvas.restore();

			// Edge shadow from the midpoint of foldMidX and touchX out to the back strip's edge.
			int edgeLeft = (int) ((foldMidX + touchX) / 2);
			shadowDrawable = edgeShadowLtr;
			shadowDrawable.setBounds(edgeLeft, 0, (int) (foldWidth + 0.5), viewHeight);
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public final void setTouchPoint(float touchX, float touchY) {
		// Clamps x 5 px inside both sides, the same margin the start methods use.
		float appendDistance = 5;

		if (touchX < appendDistance) {
			touchX = appendDistance;
		}

		if (touchX >= viewWidth - appendDistance) {
			touchX = viewWidth - appendDistance;
		}

		this.touchX = touchX;
		this.touchY = touchY;

		// The animation start point follows the last drag. touchY is only clamped later, in
		// calcPoints.
		downX = touchX;
		downY = touchY;

		calcPoints();
	}

	@Override
	public final boolean isScrolling() {
		// A null scroller counts as not scrolling.
		return !(scroller == null || scroller.isFinished());
	}

	@Override
	public final boolean computeScroll() {
		if (scroller != null) {
			scroller.computeScrollOffset();
			// The scroller position becomes the touch point, so each animation frame reuses the
			// drag geometry.
			touchX = scroller.getCurrX();
			touchY = scroller.getCurrY();
			calcPoints();
		}
		// True while frames remain; false as well when calcPoints aborted the scroller on this
		// call.
		return scroller != null && !scroller.isFinished();
	}

	/**
	 * 设置主题背景色
	 * 
	 * @param backcolor
	 */
	@Override
	public void setThemeColor(int backcolor) {
		// A 0x111111 background gets a lighter fold gradient, and any other restores the dark one,
		// so the array only changes when needed.
		if (backcolor == 0x111111) {
			foldColors[0] = 0xff888888;
			foldColors[1] = 0x00888888;
		} else {
			if (foldColors[0] != 0xff111111) {
				foldColors[0] = 0xff111111;
				foldColors[1] = 0x00111111;
			}
		}

		// This is a signed int comparison, so any value with the top bit set, such as an opaque
		// 0xff…… colour, takes this branch.
		if (backcolor <= 0x888888) {
			pageColors[0] = 0x80222222;
			pageColors[1] = 0x00222222;
		} else {
			if (pageColors[0] != 0x80888888) {
				pageColors[0] = 0x80888888;
				pageColors[1] = 0x00888888;
			}
		}

		backColor = backcolor;
		// Only this exact colour is dimmed before it becomes the fill; every other colour is used
		// as given.
		if (backcolor == 0xffffdead) {
			// This applies the same 0.55·c + 80 as nightFilter to this colour. Channel 255 gives
			// 220 and channel 0 gives 80, and & 0xff keeps each channel in byte range.
			int r = (int) (Color.red(backcolor) * 0.55f + 80) & 0xff;
			int g = (int) (Color.green(backcolor) * 0.55f + 80) & 0xff;
			int b = (int) (Color.blue(backcolor) * 0.55f + 80) & 0xff;
			backColor = Color.argb(255, r, g, b);
		}
	}

}
