/*
 * Shows TransferUtilPhoto.cropBitmap1 stretched into a box the user can move and resize by touch.
 * When TransferUtilPhoto.CHECK is 100 the bitmap is drawn opaque with no controls; otherwise it is
 * drawn at alpha 210, with four white edge handles and a dashed white oval. The box starts on the
 * first draw as a 300 by 300 square at the view's centre. getHit classifies each touch-down, and
 * moves or growths rewrite rectF and redraw, using the same bit-mask scheme as Customimageview but
 * different clamping bounds.
 */
package com.example.swapimagefaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CustomimageviewIncrease extends ImageView {

	/**
	 * GROW_NONE is the base bit that every getHit result keeps, and the edge bits are ORed onto
	 * it.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 1 << 1;
	public static final int GROW_RIGHT_EDGE = 1 << 2;
	public static final int GROW_TOP_EDGE = 1 << 3;
	public static final int GROW_BOTTOM_EDGE = 1 << 4;
	public static final int MOVE = 1 << 5;
	public static final int MOVE_LEFT_EYE = 1 << 6;
	public static final int MOVE_RIGHT_EYE = 1 << 7;
	public static final int MOVE_MOUTH = 1 << 8;
	Rect drawRect;
	RectF rectF = null;

	/**
	 * Never changed here, so computeLayout only rounds rectF.
	 */
	private Matrix matrix = new Matrix();
	private Paint handleInnerPaint = new Paint();

	Paint linePaint = new Paint();

	public CustomimageviewIncrease(Context context, AttributeSet attrs) {
		super(context, attrs);

		handleInnerPaint.setColor(Color.WHITE);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.WHITE);

		linePaint.setPathEffect(new DashPathEffect(new float[] { 12, 24}, 0));
		linePaint.setStrokeWidth(3);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs once, on the first draw, when the view's size is known.
		if (rectF == null) {
			rectF = new RectF(this.getWidth() / 2 - 150,
					this.getHeight() / 2 - 150, this.getWidth() / 2 + 150,
					this.getHeight() / 2 + 150);
			drawRect = computeLayout();

		}

		if (TransferUtilPhoto.CHECK == 100) {

			// The destination rect truncates rectF to ints while drawRect rounds, so the two can
			// differ by a pixel.
			canvas.drawBitmap(TransferUtilPhoto.cropBitmap1, null,
					new Rect((int) rectF.left, (int) rectF.top,
							(int) rectF.right, (int) rectF.bottom), null);

		} else {

			// The anonymous Paint sets alpha 210 of 255 in its initializer, so the image is partly
			// see-through while it is being adjusted.
			canvas.drawBitmap(TransferUtilPhoto.cropBitmap1, null,
					new Rect((int) rectF.left, (int) rectF.top,
							(int) rectF.right, (int) rectF.bottom),
					new Paint() {
						{
							setAlpha(210);
						}

					});

			drawHandles(canvas);

			canvas.drawOval(rectF, linePaint);

		}

	}

	final int HandleSize = 20;

	/**
	 * A point within HandleSize of an edge, inside that edge's span extended by the same margin,
	 * sets that edge's bit; a corner sets two. With no bits set, a point inside the box becomes
	 * MOVE.
	 */
	public int getHit(float x, float y) {

		Rect r = computeLayout();

		boolean verticalCheck = (y >= r.top - HandleSize)
				&& (y < r.bottom + HandleSize);

		boolean horizCheck = (x >= r.left - HandleSize)
				&& (x < r.right + HandleSize);

		int retval = GROW_NONE;

		if ((Math.abs(r.left - x) < HandleSize) && verticalCheck) {
			retval |= GROW_LEFT_EDGE;
		}

		if ((Math.abs(r.right - x) < HandleSize) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}

		if ((Math.abs(r.top - y) < HandleSize) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}

		if ((Math.abs(r.bottom - y) < HandleSize) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}

		// Not on edge, but inside box, so move hit.
		if (retval == GROW_NONE) {
			if (r.contains((int) x, (int) y)) {
				retval = MOVE;
			}
		}

		return retval;

	}

	private Rect computeLayout() {
		RectF r = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	private void drawHandles(Canvas canvas) {
		int width = drawRect.right - drawRect.left;
		int height = drawRect.bottom - drawRect.top;
		int centerX = drawRect.left + width / 2;
		int centerY = drawRect.top + height / 2;

		canvas.drawCircle(drawRect.left, centerY, 10, handleInnerPaint);

		canvas.drawCircle(centerX, drawRect.top, 10, handleInnerPaint);

		canvas.drawCircle(drawRect.right, centerY, 10, handleInnerPaint);

		canvas.drawCircle(centerX, drawRect.bottom, 10, handleInnerPaint);

	}

	private float lastX, lastY;
	private int motionEdge;

	/**
	 * Consumes every event so the later moves and the up keep arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			gethitchild(event.getX(), event.getY());

			int edge = getHit(event.getX(), event.getY());
			if (edge != GROW_NONE) {
				motionEdge = edge;
				lastX = event.getX();
				lastY = event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:

			// Applies only the increment since the previous event.
			handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);

			lastX = event.getX();
			lastY = event.getY();

			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Only the first finger's lift has no index bits and comes here. The finger left down
			// becomes the one moves report, so the drag goes on from where it is.
			lastX = event.getX(1);
			lastY = event.getY(1);
			break;

		case MotionEvent.ACTION_UP:
			motionEdge = GROW_NONE;
			break;
		}
		return true;

	}

	private int gethitchild(float x, float y) {

		return motionEdge;

	}

	/**
	 * Scales screen deltas into rectF units, then flips their sign for the left and top edges so
	 * an outward drag grows the box.
	 */
	private void handleMotion(int edge, float dx, float dy) {

		Rect r = computeLayout();
		if (edge == MOVE) {
			moveBy(dx * (rectF.width() / r.width()), dy
					* (rectF.height() / r.height()));
		} else {
			int grow_y = ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) ? 0
					: 1;

			int ySign = ((edge & GROW_TOP_EDGE) == 0) ? 1 : -1;

			int grow_x = ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) ? 0
					: 1;

			int xSign = ((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1;

			growBy(edge, xSign * grow_x * dx
					* (rectF.width() / r.width()), ySign * grow_y * dy
					* (rectF.height() / r.height()));

		}

	}

	/**
	 * Follows the same order as in Customimageview: cap the height, move a vertical edge only when
	 * dx is 0, grow the width on both sides, enforce 25 px, then shift back inside.
	 */
	private void growBy(int edge, float dx, float dy) {

		Log.d("dx", dx + "");
		Log.d("dy", dy + "");
		RectF r = new RectF(rectF);
		// One edge moves, so the height may grow up to the view's.
		if (dy > 0 && ((r.height() + dy) > getHeight()))
			dy = getHeight() - r.height();
		if (dx == 0) {

			if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE)
				r.top += -dy;
			else
				r.bottom += dy;

		}

		// Example: width 900 in a 1000 view with dx 80 needs 1060, so dx becomes 50 and the width
		// 1000.
		if (dx > 0 && ((r.width() + 2 * dx) > getWidth()))
			dx = (getWidth() - r.width()) / 2;

		r.inset(-dx, 0);

		if (r.width() < 25) {
			r.inset(-(25 - r.width()) / 2, 0);
		}

		if (r.height() < 25) {
			r.inset(0, -(25 - r.height()) / 2);
		}

		// The horizontal bounds are getLeft and getRight, the view's edges in its parent's
		// coordinates, while the top bound is 0.
		if (r.left < getLeft()) {
			r.offset(getLeft() - r.left, 0);

		} else if (r.right > getRight()) {
			r.offset(-(r.right - getRight()), 0);
		}

		if (r.top < 0) {
			r.offset(0, 0 - r.top);

		} else if (r.bottom > getBottom()) {
			r.offset(0, -(r.bottom - getBottom()));
		}

		rectF.set(r);
		drawRect = computeLayout();
		invalidate();

	}

	/**
	 * Clamps against getLeft, getRight and getBottom, with 0 at the top, so a box pushed past a
	 * bound is offset back by the overshoot.
	 */
	void moveBy(float dx, float dy) {

		Rect invalRectangle = new Rect(drawRect);
		rectF.offset(dx, dy);

		// Keep the oval inside the view bounds
		rectF.offset(Math.max(0, getLeft() - rectF.left), Math.max(0, 0
				- rectF.top));

		rectF.offset(Math.min(0, getRight() - rectF.right), Math.min(0,
				getBottom() - rectF.bottom));

		drawRect = computeLayout();
		invalRectangle.union(drawRect);
		invalRectangle.inset(-10, -10);

		invalidate();

	}

	protected float getCenterX() {

		return rectF.centerX();

	}

	protected float getCenterY() {

		return rectF.centerY();

	}

	protected RectF getRect() {

		return rectF;

	}

	/**
	 * Half the width of rectF, truncated; the height is not used.
	 */
	protected int getRadious() {

		return (int) ((rectF.right - rectF.left) / 2);

	}

}
