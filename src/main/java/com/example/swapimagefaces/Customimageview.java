/*
 * Draws a movable, resizable oval selection over the image. A dimming layer covers the view except
 * inside the oval, the oval is outlined by two offset dashed strokes, and four handles sit at the
 * midpoints of its bounding box. The oval lives in rectF, which the first draw creates as a 300 by
 * 300 square centred in the view; drawRect is its rounded copy used for the handles and is
 * refreshed after every change. A touch-down is classified by getHit, each move becomes a move or
 * an edge growth, and both paths keep the box inside the view and call invalidate.
 */
package com.example.swapimagefaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class Customimageview extends ImageView {

	/**
	 * Hit codes form a bit mask: getHit starts from GROW_NONE and ORs edge bits onto it, so a
	 * touch near the left edge yields 3 and one at the top-left corner yields 11.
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
	/**
	 * rectF mapped through matrix and rounded to whole pixels; the handles are drawn from it.
	 */
	Rect drawRect;
	/**
	 * Stays null until the first onDraw, because its starting position depends on the view's
	 * measured size.
	 */
	RectF rectF = null;

	/**
	 * Never changed here, so it stays the identity: computeLayout returns rectF rounded, and the
	 * scale ratios in handleMotion stay near 1.
	 */
	private Matrix matrix = new Matrix();
	Paint linePaint = new Paint();
	private Paint handleInnerPaint = new Paint();
	private Paint handleOuterPaint = new Paint();
	private Paint borderPaint = new Paint();

	/**
	 * Both are sized to the view and allocated once, on the first draw.
	 */
	private Bitmap overlayBitmap, dimLayer;
	private Canvas overlayCanvas;

	private Paint clearPaint;

	public Customimageview(Context context, AttributeSet attrs) {
		super(context, attrs);

		handleInnerPaint.setColor(Color.WHITE);
		handleOuterPaint.setColor(Color.BLACK);

		linePaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStyle(Paint.Style.STROKE);

		linePaint.setColor(Color.WHITE);
		borderPaint.setColor(Color.BLACK);

		linePaint.setPathEffect(new DashPathEffect(new float[] { 12, 24}, 0));
		linePaint.setStrokeWidth(6);

		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// Phase 18 shifts the 12-on, 24-off dashes so black falls in the white gaps of linePaint.
		borderPaint.setPathEffect(new DashPathEffect(new float[] { 12, 24}, 18));
		borderPaint.setStrokeWidth(6);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs only once, so the view's size at the first draw fixes the oval's starting square
		// and the overlay bitmap sizes.
		if (rectF == null) {
			rectF = new RectF(this.getWidth() / 2 - 150,
					this.getHeight() / 2 - 150, this.getWidth() / 2 + 150,
					this.getHeight() / 2 + 150);
			drawRect = computeLayout();
			overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlayBitmap);

			dimLayer = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);

			// Fills the dim layer with partly transparent white; it is copied into the overlay on
			// every frame.
			new Canvas(dimLayer).drawColor(Color.parseColor("#9Dffffff"));
		}

		// Clearing keeps the overlay alpha fixed; drawing dimLayer onto the last frame would stack
		// alpha and refill the old hole.
		overlayBitmap.eraseColor(Color.TRANSPARENT);

		// Semi-transparent overlay with the oval area cleared out
		overlayCanvas.drawBitmap(dimLayer, 0, 0, null);
		// CLEAR zeroes the overlay pixels under the oval, punching a hole through the dim layer so
		// the image shows undimmed there.
		overlayCanvas.drawOval(rectF, clearPaint);
		canvas.drawBitmap(overlayBitmap, 0, 0, null);

		if (TransferUtilPhoto.DONE == "NO") {
			canvas.drawOval(rectF, linePaint);
			canvas.drawOval(rectF, borderPaint);
		}

		// Handles are drawn whatever the outline flag says.
		drawHandles(canvas);
	}

	final int HandleSize = 20;

	/**
	 * Tests a band HandleSize pixels wide on each side of each edge, and the perpendicular check
	 * stretches every edge by the same margin so corners count. Example: left 390 and touch x 400
	 * gives |390-400| = 10 < 20, so with y inside top-20..bottom+20 the left bit is set.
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

	/**
	 * Copies rectF so mapRect never alters the stored oval, then rounds each side to the nearest
	 * pixel.
	 */
	private Rect computeLayout() {
		RectF r = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * Each handle is a black disc of radius 15 under a white disc of radius 10, centred on an edge
	 * midpoint of drawRect; corners get none.
	 */
	private void drawHandles(Canvas canvas) {
		int width = drawRect.right - drawRect.left;
		int height = drawRect.bottom - drawRect.top;
		int centerX = drawRect.left + width / 2;
		int centerY = drawRect.top + height / 2;

		canvas.drawCircle(drawRect.left, centerY, 15, handleOuterPaint);
		canvas.drawCircle(drawRect.left, centerY, 10, handleInnerPaint);

		canvas.drawCircle(centerX, drawRect.top, 15, handleOuterPaint);
		canvas.drawCircle(centerX, drawRect.top, 10, handleInnerPaint);

		canvas.drawCircle(drawRect.right, centerY, 15, handleOuterPaint);
		canvas.drawCircle(drawRect.right, centerY, 10, handleInnerPaint);

		canvas.drawCircle(centerX, drawRect.bottom, 15, handleOuterPaint);
		canvas.drawCircle(centerX, drawRect.bottom, 10, handleInnerPaint);
	}

	private float lastX, lastY;
	private int motionEdge;

	/**
	 * Returns true for every event so the view keeps receiving the gesture's moves and its final
	 * up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			gethitchild(event.getX(), event.getY());

			// A down that hits nothing leaves motionEdge unchanged; after a finished gesture
			// ACTION_UP has already set it to GROW_NONE.
			int edge = getHit(event.getX(), event.getY());
			if (edge != GROW_NONE) {
				motionEdge = edge;
				lastX = event.getX();
				lastY = event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:

			// Uses the delta since the last recorded point, so each move applies only its own
			// increment.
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
	 * Converts screen deltas into rectF units using the ratio of rectF's size to its mapped size,
	 * then moves or grows. The sign factors make an outward drag grow the box: on the left edge a
	 * drag of -30 becomes +30. With no edge bits both deltas come out zero, and growBy only
	 * reapplies its limits.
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
	 * Works on a copy and writes rectF only after every limit is applied. Vertical edges move only
	 * when dx is exactly 0, so a corner drag with any horizontal motion changes the width alone.
	 */
	private void growBy(int edge, float dx, float dy) {

		Log.d("dx", dx + "");
		Log.d("dy", dy + "");
		RectF r = new RectF(rectF);
		// Caps growth to the view; one edge moves, so height 1700 in a 1776 view with dy 90
		// becomes dy 76.
		if (dy > 0 && ((r.height() + dy) > getHeight()))
			dy = getHeight() - r.height();
		if (dx == 0) {

			if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE)
				r.top += -dy;
			else
				r.bottom += dy;

		}

		// Both sides move, so width 1000 in a 1080 view with dx 50 becomes dx 40 and width 1080.
		if (dx > 0 && ((r.width() + 2 * dx) > getWidth()))
			dx = (getWidth() - r.width()) / 2;
		r.inset(-dx, 0);

		// Restores a minimum of 25 px evenly: width 19 gives an inset of -3 on each side.
		if (r.width() < 25) {
			r.inset(-(25 - r.width()) / 2, 0);
		}

		if (r.height() < 25) {
			r.inset(0, -(25 - r.height()) / 2);
		}

		// Shifts the box back inside the view rather than shrinking it, so its size is kept.
		if (r.left < 0) {
			r.offset(0 - r.left, 0);

		} else if (r.right > getWidth()) {
			r.offset(-(r.right - getWidth()), 0);
		}

		if (r.top < 0) {
			r.offset(0, 0 - r.top);

		} else if (r.bottom > getHeight()) {
			r.offset(0, -(r.bottom - getHeight()));
		}

		rectF.set(r);
		drawRect = computeLayout();
		invalidate();

	}

	/**
	 * Offsets first, then pushes the box back inside the view: left -20 produces an extra offset
	 * of +20, placing it at x 0 with its size unchanged.
	 */
	void moveBy(float dx, float dy) {

		Rect invalRectangle = new Rect(drawRect);
		rectF.offset(dx, dy);

		// Keep the oval inside the view bounds
		rectF.offset(Math.max(0, 0 - rectF.left), Math.max(0, 0 - rectF.top));

		rectF.offset(Math.min(0, getWidth() - rectF.right), Math.min(0,
				getHeight() - rectF.bottom));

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
	 * Half the width of rectF, truncated to an int; the height is not considered.
	 */
	protected int getRadious() {

		return (int) ((rectF.right - rectF.left) / 2);

	}

}
