/*
 * A custom ImageView that overlays a replaceable bitmap inside a movable, resizable, rotatable
 * oval on top of the displayed image, with flip and rotate handles drawn below it. The first
 * onDraw builds the selection rectangle rectF, its screen rectangle drawRect and the face hit
 * area; touch handling reads face, so it depends on at least one prior draw. onTouch routes
 * ACTION_DOWN through face, the rotate handle and getHit, then feeds ACTION_MOVE deltas into
 * rotation or handleMotion, which calls moveBy or growBy. Those update rectF, recompute drawRect
 * through computeLayout and invalidate. A parallel anthr_ field set serves a second overlay mode,
 * chosen by turnCustom.
 */
package com.example.swapimagefaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rallabex.facechanger.R;

public class CustomPhotoView extends ImageView implements View.OnTouchListener {

	/**
	 * Registers the view as its own touch listener and builds every paint and handle bitmap up
	 * front. The blur colour is sampled at x=5, mid-height of TransferUtilPhoto.cropBitmap1, so
	 * that bitmap must already exist and be at least 6 pixels wide when this view is inflated.
	 */
	public CustomPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnTouchListener(this);
		last = new PointF();
		anthr_last = new PointF();

		linePaint = new Paint();
		whitePaint = new Paint();
		blackPaint = new Paint();
		dashPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.BLACK);
		// The pattern matches linePaint's but with phase 18, so the dashes interleave: white is on
		// 0–12 and 36–48 along the path, black is on 18–30 and 54–66, giving alternating white and
		// black dashes with 6-pixel gaps.
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 12, 24 }, 18));
		dashPaint.setStrokeWidth(6);
		whitePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.WHITE);
		linePaint.setPathEffect(new DashPathEffect(new float[] { 12, 24 }, 0));
		linePaint.setStrokeWidth(6);

		alphaPaint = new Paint();
		alphaPaint.setAlpha(255);
		
		blurPaint = new Paint();
		// OUTER blur paints only the soft halo outside the shape, 20 px wide, in the sampled edge
		// colour, which feathers the oval's border into the photo.
		blurPaint.setMaskFilter(new BlurMaskFilter(20,BlurMaskFilter.Blur.OUTER));
       blurPaint.setColor(TransferUtilPhoto.cropBitmap1.getPixel(5, TransferUtilPhoto.cropBitmap1.getHeight()/2));
		apple = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		// A horizontal scale of -1 mirrors the bitmap left to right; appleInverse is the mirrored
		// copy that the flip handle switches to.
		flipMatrix.preScale(-1, 1);
		appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(),
				apple.getHeight(), flipMatrix, false);

		flipBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flip_new);
		crossBmp = BitmapFactory.decodeResource(getResources(), R.drawable.cross);
		rotateBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotate_new);
		gBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);


		anthr_linePaint = new Paint();
		anthr_whitePaint = new Paint();
		anthr_whitePaint.setColor(Color.WHITE);
		anthr_linePaint.setStyle(Paint.Style.STROKE);
		anthr_linePaint.setColor(Color.WHITE);
		anthr_linePaint.setPathEffect(new DashPathEffect(new float[] { 12, 24 }, 0));
		anthr_linePaint.setStrokeWidth(3);
		anthr_apple = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		anthr_flipMatrix.preScale(-1, 1);
		anthr_appleInverse = Bitmap.createBitmap(anthr_apple, 0, 0,
				anthr_apple.getWidth(), anthr_apple.getHeight(),
				anthr_flipMatrix, false);
		anthr_flipBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flip);
		anthr_crossBmp = BitmapFactory.decodeResource(getResources(), R.drawable.cross);
		anthr_rotateBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotate);
		anthr_gBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cancel)	return;
		// Lazily builds a 300×300 square centred in the view; for a 1080×1920 view that is (390,
		// 810, 690, 1110). This runs in onDraw rather than the constructor because getWidth() and
		// getHeight() are 0 before layout.
		if (rectF == null) {
			rectF = new RectF(getWidth() / 2 - 150, getHeight() / 2 - 150,
					getWidth() / 2 + 150, getHeight() / 2 + 150);
			drawRect = computeLayout();
		}
		canvas.save();
		// Only the bitmap and its blur oval are drawn inside this save/restore, so they turn with
		// degree while the outline and handles drawn afterwards stay axis-aligned.
		canvas.rotate(degree, drawRect.exactCenterX(), drawRect.exactCenterY());

		// rectd is inset 10 px and each draw call insets another 20, so a 300-px selection shows a
		// 240-px bitmap.
		rectd.set(rectF.left+10, rectF.top+10, rectF.right-10, rectF.bottom-10);
		
		// The two branches differ only in the Paint handed to drawBitmap.
		if(TransferUtilPhoto.CHECK==100){
		// inverse starts true, so the unmirrored bitmap is shown until the flip handle is tapped.
		if (inverse)
		{
			canvas.drawBitmap(apple, null, new Rect((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20), linePaint);	
			canvas.drawOval(new RectF((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20),blurPaint);
		    
		}
		else {
			canvas.drawBitmap(appleInverse, null, new Rect((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20), linePaint);
			canvas.drawOval(new RectF((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20),blurPaint);
	       
		}
		
		
		}else{
		if (inverse)
		{
			canvas.drawBitmap(apple, null, new Rect((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20), alphaPaint);	
			canvas.drawOval(new RectF((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20),blurPaint);
		    
		}
		else {
			canvas.drawBitmap(appleInverse, null, new Rect((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20), alphaPaint);
			canvas.drawOval(new RectF((int) rectd.left+20, (int) rectd.top+20, (int) rectd.right-20, (int) rectd.bottom-20),blurPaint);
	       
		}
		
		
		}

		canvas.restore();

		if (!validLine) {
			 canvas.drawOval(rectF, linePaint);	
			 canvas.drawOval(rectF, dashPaint);
			drawHandles(canvas);
		}
		// Touch hit area: from the flip handle's left edge to the rotate handle's right edge, and
		// from the top of the oval down to the bottom of the handles.
		face = new Rect(flip.left, drawRect.top, rotate.right, rotate.bottom);

	}

	@SuppressLint("DrawAllocation")
	public int getHit(float x, float y) {

		if (flip.contains((int) x, (int) y)) {
			Log.d("check", "flip");
			if (inverse)
				inverse = false;
			else
				inverse = true;
			invalidate();

		}
		int retval = GROW_NONE;
		Rect r = null;
		// computeLayout also refreshes the flip and rotate handle rectangles, so hit tests below
		// use current positions.
		if (turnCustom == FACE)
			r = computeLayout();
		if (turnCustom == SMOKE)
			r = anthr_computeLayout();

		boolean withinY, withinX;
		if (y >= r.top - hysteresis && y < r.bottom + hysteresis)
			withinY = true;
		else
			withinY = false;
		if (x >= r.left - hysteresis && x < r.right + hysteresis)
			withinX = true;
		else
			withinX = false;

		if ((Math.abs(r.left - x) < hysteresis) && withinY)
			retval |= GROW_LEFT_EDGE;

		if ((Math.abs(r.right - x) < hysteresis) && withinY)
			retval |= GROW_RIGHT_EDGE;

		if ((Math.abs(r.top - y) < hysteresis) && withinX)
			retval |= GROW_TOP_EDGE;

		if ((Math.abs(r.bottom - y) < hysteresis) && withinX)
			retval |= GROW_BOTTOM_EDGE;

		if (retval == GROW_NONE && r.contains((int) x, (int) y))
			retval = MOVE;

		// For the rotate handle this branch only logs and redraws; the rotate gesture itself is
		// started in onTouch.
		if (turnCustom == FACE)
			if (retval == GROW_NONE && !r.contains((int) x, (int) y)
					&& withinX == true && y > r.bottom)
				if (x > rotate.left && x < rotate.right) {
					Log.d("check", "Rotate");

					invalidate();
				}
		if (turnCustom == SMOKE) {
			if (retval == GROW_NONE && !r.contains((int) x, (int) y)
					&& withinX == true
					&& anthr_flip.contains((int) x, (int) y)) {
				Log.d("check", "flip");
				if (anthr_inverse)
					anthr_inverse = false;
				else
					anthr_inverse = true;
				invalidate();

			}
			if (retval == GROW_NONE && !r.contains((int) x, (int) y)
					&& withinX == true
					&& anthr_cross.contains((int) x, (int) y)) {
				Log.d("check", "cross");
				anthr_cancel = true;
				invalidate();

			}
			if (retval == GROW_NONE && !r.contains((int) x, (int) y)
					&& withinX == true && y > r.bottom)
				if (x > anthr_rotate.left && x < anthr_rotate.right) {
					Log.d("check", "Rotate");

					invalidate();
				}

		}

		return retval;
	}

	/**
	 * Each flag is a distinct bit, so a corner touch can carry two edges. GROW_NONE is bit 0, not
	 * zero, so "nothing hit" is tested by equality with GROW_NONE.
	 */
	public static final int GROW_NONE = (1 << 0);
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (1 << 2);
	public static final int GROW_TOP_EDGE = (1 << 3);
	public static final int GROW_BOTTOM_EDGE = (1 << 4);
	public static final int MOVE = 1 << 5;
	public static final int MOVE_LEFT_EYE = 1 << 6;
	public static final int MOVE_RIGHT_EYE = 1 << 7;
	public static final int MOVE_MOUTH = 1 << 8;

	/**
	 * Maps rectF through matrix, rounds it to integers and places the handles 10 px below it. Flip
	 * sits under the left edge and is sized from crossBmp; rotate sits under the right edge. For a
	 * 64×64 bitmap, flip is (left-32, bottom+10, left, bottom+42).
	 */
	private Rect computeLayout() {
		RectF r = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
		matrix.mapRect(r);
		Rect rect = new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
		flip = new Rect(rect.left - crossBmp.getWidth() / 2, rect.bottom + 10,
				rect.left, rect.bottom + crossBmp.getHeight() / 2 + 10);

		rotate = new Rect(rect.right, rect.bottom + 10, rect.right
				+ rotateBmp.getWidth() / 2, rect.bottom
				+ rotateBmp.getHeight() / 2 + 10);
		drawRotate = new Rect(rect.right - 70, rect.bottom + 10, rect.right - 10,
				rect.bottom + 70);

		return rect;
	}

	/**
	 * Same layout for the second overlay, except the cross and rotate handles sit inside the left
	 * and right edges rather than outside them.
	 */
	private Rect anthr_computeLayout() {
		Log.d("check", "another");
		RectF r = new RectF(anthr_rectF.left, anthr_rectF.top,
				anthr_rectF.right, anthr_rectF.bottom);
		anthr_matrix.mapRect(r);
		Rect rect = new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
		anthr_cross = new Rect(rect.left + 10, rect.bottom + 10, rect.left
				+ anthr_crossBmp.getWidth(), rect.bottom
				+ anthr_crossBmp.getHeight());
		anthr_rotate = new Rect(rect.right - anthr_rotateBmp.getWidth(),
				rect.bottom + 10, rect.right - 10, rect.bottom
						+ anthr_rotateBmp.getHeight());
		anthr_drawRotate = new Rect(rect.right - 70, rect.bottom + 10,
				rect.right - 10, rect.bottom + 70);

		return rect;
	}

	private static final int SMOKE = 1;
	private static final int FACE = 0;

	/**
	 * Draws a 15-px black circle under a 10-px white circle at each edge midpoint, giving a 5-px
	 * black ring. For drawRect (390,810,690,1110) the handles sit at (390,960), (540,810),
	 * (690,960) and (540,1110).
	 */
	private void drawHandles(Canvas canvas) {
		int left = drawRect.left + (drawRect.right - drawRect.left) / 2;
		int top = drawRect.top + (drawRect.bottom - drawRect.top) / 2;
		canvas.drawCircle(drawRect.left, top, 15, blackPaint);
		canvas.drawCircle(drawRect.left, top, 10, whitePaint);
		canvas.drawCircle(left, drawRect.top, 15, blackPaint);
		canvas.drawCircle(left, drawRect.top, 10, whitePaint);
		canvas.drawCircle(drawRect.right, top, 15, blackPaint);
		canvas.drawCircle(drawRect.right, top, 10, whitePaint);
		canvas.drawCircle(left, drawRect.bottom, 15, blackPaint);
		canvas.drawCircle(left, drawRect.bottom, 10, whitePaint);
		canvas.drawBitmap(flipBmp, null, flip, linePaint);
		canvas.drawBitmap(rotateBmp, null, rotate, linePaint);

	}

	private void anthr_drawHandles(Canvas canvas) {
		int left = anthr_drawRect.left
				+ (anthr_drawRect.right - anthr_drawRect.left) / 2;
		int top = anthr_drawRect.top
				+ (anthr_drawRect.bottom - anthr_drawRect.top) / 2;
		// anthr_flip is assigned only here, so getHit can test the second overlay's flip handle
		// only after this has been drawn at least once.
		anthr_flip = new Rect(left - anthr_flipBmp.getWidth() / 2,
				anthr_drawRect.bottom + 10, anthr_flipBmp.getWidth() / 2 + left,
				anthr_drawRect.bottom + anthr_flipBmp.getHeight());

		canvas.drawCircle(anthr_drawRect.left, top, 10, anthr_whitePaint);
		canvas.drawCircle(left, anthr_drawRect.top, 10, anthr_whitePaint);
		canvas.drawCircle(anthr_drawRect.right, top, 10, anthr_whitePaint);
		canvas.drawCircle(left, anthr_drawRect.bottom, 10, anthr_whitePaint);
		canvas.drawBitmap(anthr_flipBmp, null, anthr_flip, anthr_linePaint);
		canvas.drawBitmap(anthr_crossBmp, null, anthr_cross, anthr_linePaint);
		canvas.drawBitmap(anthr_rotateBmp, null, anthr_rotate, anthr_linePaint);

	}

	/**
	 * Ignores the coordinates and returns the stored edge; onTouch discards the result.
	 */
	private int gethitchild(float x, float y) {
		return motionEdge;
	}

	private int anthr_gethitchild(float x, float y) {
		return anthr_motionEdge;
	}

	/**
	 * Converts a screen drag into rectF units by the ratio of rectF's size to its mapped size. For
	 * a resize, it zeroes the axis whose edges were not grabbed and negates the delta for left and
	 * top edges, so dragging a left edge 10 px outward (dx=-10) becomes +10 of growth. When
	 * motionEdge is only GROW_NONE, both deltas become 0 and nothing changes.
	 */
	private void handleMotion(int motionEdge, float dx, float dy) {

		Rect r = null;
		if (turnCustom == FACE)
			r = computeLayout();
		if (turnCustom == SMOKE)
			r = anthr_computeLayout();

		if (motionEdge == MOVE) {
			if (turnCustom == FACE) {
				dx *= rectF.width() / r.width();
				dy *= rectF.height() / r.height();
				moveBy(dx, dy);
			}
			if (turnCustom == SMOKE) {
				dx *= anthr_rectF.width() / r.width();
				dy *= anthr_rectF.height() / r.height();
				moveBy(dx, dy);
			}

		} else {
			if ((motionEdge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0)
				dx = 0;

			if ((motionEdge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0)
				dy = 0;

			float xDelta = 0, yDelta = 0;
			if (turnCustom == FACE) {
				xDelta = dx * (rectF.width() / r.width());
				yDelta = dy * (rectF.height() / r.height());
			}
			if (turnCustom == SMOKE) {
				xDelta = dx * (anthr_rectF.width() / r.width());
				yDelta = dy * (anthr_rectF.height() / r.height());
			}

			if ((motionEdge & GROW_LEFT_EDGE) != 0)
				xDelta = -xDelta;

			if ((motionEdge & GROW_TOP_EDGE) != 0)
				yDelta = -yDelta;

			growBy(motionEdge, xDelta, yDelta);

		}
	}

	/**
	 * Horizontal growth is symmetric: inset(-dx, 0) moves both sides, so a 10-px drag widens by
	 * 20. Vertical change applies only when dx is 0 and moves just the grabbed edge; since top
	 * deltas were negated earlier, r.top += -dy restores the raw drag. Both sides are clamped to
	 * at least 25, so a width of 20 is inset by -2.5 on each side.
	 */
	private void growBy(int motionEdge, float dx, float dy) {
		
		Log.d("dx",""+dx);
		Log.d("dy",""+dy);
		RectF r = null;
		if (turnCustom == FACE)
			r = new RectF(rectF);

		if (dx == 0) {

			if ((motionEdge & GROW_TOP_EDGE) == GROW_TOP_EDGE) {

				r.top += -dy;
			} else {
				r.bottom += dy;
			}
		}
		r.inset(-dx, 0);
		if (r.width() < 25) {

			r.inset(-(25 - r.width()) / 2, 0);
		}
		if (r.height() < 25) {
			r.inset(0, -(25 - r.height()) / 2);
		}

		if (turnCustom == FACE) {
			rectF.set(r);
			drawRect = computeLayout();
		}
		invalidate();
	}

	/**
	 * Offsets the selection in rectF units and rebuilds drawRect so the handles and the face hit
	 * area follow it on the next draw.
	 */
	void moveBy(float dx, float dy) {
		Rect invalRect = null;
		if (turnCustom == FACE)
			invalRect = new Rect(drawRect);
		if (turnCustom == FACE) {
			rectF.offset(dx, dy);
			drawRect = computeLayout();
			invalRect.union(drawRect);
			invalRect.inset(-10, -10);
		}
		invalidate();
	}

	protected float getCenterX() {
		return rectF.centerX();
	}

	protected float getCenterY() {
		return rectF.centerY();

	}

	/**
	 * Half the horizontal extent only; for a non-square oval this differs from the vertical
	 * half-height.
	 */
	protected int getRadious() {
		return (int) ((rectF.right - rectF.left) / 2);

	}

	public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The float casts are needed: an int division such as 100/200 would give a scale of 0.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

	private float lastX, lastY;
	private float anthr_lastX, anthr_lastY;

	
	/**
	 * Pixel tolerance around each edge used by getHit, both for nearness to an edge and for
	 * extending the perpendicular span.
	 */
	final float hysteresis = 20;
	private int motionEdge;
	private int anthr_motionEdge;
	private Matrix matrix = new Matrix();
	private Matrix anthr_matrix = new Matrix();
	RectF rectF = null;
	RectF anthr_rectF;

	Bitmap apple, appleInverse;
	boolean inverse = true, cancel = false;
	boolean anthr_inverse = true, anthr_cancel = false;
	Paint linePaint;
	private Paint whitePaint;
	private Paint blackPaint;
	private Paint dashPaint;

	Paint anthr_linePaint, alphaPaint,blurPaint;
	private Paint anthr_whitePaint;
	Bitmap anthr_apple, anthr_appleInverse, anthr_flipBmp, anthr_crossBmp,
			anthr_rotateBmp;
	Bitmap flipBmp, crossBmp, rotateBmp,gBitmap,anthr_gBitmap;
	float degree;
	float anthr_degree;
	Rect face, drawRect, flip, rotate, drawRotate, anthr_drawRect,
			anthr_flip, anthr_cross, anthr_rotate, anthr_drawRotate;
	int turnCustom = FACE;
	boolean check = true;
	Matrix flipMatrix = new Matrix();
	Matrix anthr_flipMatrix = new Matrix();
	boolean valid = false, first = false, validLine = false;
	boolean anthr_valid, anthr_first, anthr_validLine;
	PointF last, anthr_last;

	Runnable runnable, anthr_runnable;
	Handler handler, anthr_handler;

	/**
	 * Turns finger motion along whichever side of rectF the finger lies beyond into degrees, so
	 * circling the oval rotates it. The slope is 90/size + 0.05: for a 300-px width that is
	 * 0.35°/px, so moving 10 px rightward above the top adds 3.5°. Inside the rectangle no branch
	 * applies and only last is updated. On the first call ever, degree is reset to 0 and first is
	 * set, so later gestures accumulate.
	 */
	private float rotation(MotionEvent e) {

		RectF r = rectF;
		float slopeX, slopeY;
		slopeX = ((90 / r.width()) + .05f);
		slopeY = ((90 / r.height()) + .05f);

		if (e.getY() <= r.top)
			degree = degree + slopeX * (e.getX() - last.x);
		else if (e.getX() <= r.left)
			degree = degree + slopeY * (last.y - e.getY());
		else if (e.getX() >= r.right)
			degree = degree + slopeY * (e.getY() - last.y);
		else if (e.getY() >= r.bottom)
			degree = degree + slopeX * (last.x - e.getX());
		last.x = e.getX();
		last.y = e.getY();
		if (!first) {
			degree = 0;
			first = true;
		}
		return degree;
	}

	private float anthr_rotation(MotionEvent e) {

		RectF r = anthr_rectF;
		float slopeX, slopeY;
		slopeX = ((90 / r.width()) + .05f);
		slopeY = ((90 / r.height()) + .05f);

		if (e.getY() <= r.top)
			anthr_degree = anthr_degree + slopeX * (e.getX() - anthr_last.x);
		else if (e.getX() <= r.left)
			anthr_degree = anthr_degree + slopeY
					* (anthr_last.y - e.getY());
		else if (e.getX() >= r.right)
			anthr_degree = anthr_degree + slopeY
					* (e.getY() - anthr_last.y);
		else if (e.getY() >= r.bottom)
			anthr_degree = anthr_degree + slopeX
					* (anthr_last.x - e.getX());
		anthr_last.x = e.getX();
		anthr_last.y = e.getY();
		if (!anthr_first) {
			anthr_degree = 0;
			anthr_first = true;
		}
		return anthr_degree;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			

			// Outside face, or while cancelled, turnCustom becomes 2, which matches neither mode,
			// so the following moves are ignored.
			if (!cancel && face.contains((int) event.getX(), (int) event.getY())) {

				if (!cancel
						&& face.contains((int) event.getX(), (int) event.getY())) {

					Log.d("check", "Face");
					// hit!
					turnCustom = FACE;

					invalidate();
					// A touch on the rotate handle arms rotation and seeds last so the first move
					// measures from the touch-down point.
					if (rotate.contains((int) event.getX(),
							(int) event.getY())) {
						valid = true;
						Log.d("check", "onDown");
						last.x = event.getX();
						last.y = event.getY();
					} else {

						gethitchild(event.getX(), event.getY());
						int edge = getHit(event.getX(), event.getY());
						// Keeps the previous motionEdge when nothing was hit; ACTION_UP resets it
						// to GROW_NONE so a stale edge does not carry over.
						if (edge != GROW_NONE) {
							motionEdge = edge;
							lastX = event.getX();
							lastY = event.getY();
						}

					}

				}
			} else {
				Log.d("check", "No region");
				turnCustom = FACE + 2;// For nothing
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (!cancel) {
				if (turnCustom == FACE) {
					if (valid) {
						Log.d("check", "onMove");
						degree = rotation(event);
						Log.d("check", "Degree=" + degree);
						invalidate();

					} else {
						handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
						
					}
					// Updating the last position after every move makes each delta incremental
					// rather than measured from the touch-down point.
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			if (!anthr_cancel) {
				if (turnCustom == SMOKE) {
					if (anthr_valid) {
						Log.d("check", "onMove");
						anthr_degree = anthr_rotation(event);
						Log.d("check", "Degree=" + anthr_degree);
						invalidate();

					} else {

						handleMotion(anthr_motionEdge, event.getX()
								- anthr_lastX, event.getY() - anthr_lastY);
					}
					anthr_lastX = event.getX();
					anthr_lastY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			// This block sets turnCustom to 2 before the FACE test below, so after a SMOKE release
			// that test falls to the "No-up" branch. The posted runnable sets anthr_validLine one
			// second later.
			if (turnCustom == SMOKE) {
				Log.d("check", "Up-Smoke");
				anthr_motionEdge = GROW_NONE;
				turnCustom = FACE + 2;// For nothing
				anthr_valid = false;
				anthr_handler = new Handler();
				anthr_runnable = new Runnable() {
					public void run() {
						anthr_validLine = true;
						invalidate();
					}
				};
				anthr_handler.postDelayed(anthr_runnable, 1000);

			}

			if (turnCustom == FACE) {

				Log.d("check", "Up-Face");
				motionEdge = GROW_NONE;
				turnCustom = FACE + 2;// For nothing
				valid = false;
			}

			else {
				Log.d("check", "No-up");
			}
			break;

		}
		// Returning false passes the event on to the view's own onTouchEvent. If nothing consumes
		// ACTION_DOWN, the rest of that gesture is not delivered to this listener.
		if(TransferUtilPhoto.CHECK==100){
		check= false;
		}
		else
			check= true;
		
		return check;
	}

	/**
	 * Scratch rectangle reused by every onDraw to avoid allocating one per frame.
	 */
	private RectF rectd = new RectF();
	
	/**
	 * Swaps in a new overlay bitmap together with its mirrored copy and clears cancel, so onDraw
	 * shows the overlay again; the current inverse state decides which copy appears.
	 */
	public void setName_Bitmap(Bitmap edit_bitmap, boolean flag) {

	              Matrix matrix = new Matrix();
				matrix.preScale(-1, 1);
				this.apple=edit_bitmap;
				 appleInverse = Bitmap.createBitmap(apple, 0, 0,
							apple.getWidth(), apple.getHeight(),
							matrix, false);

		cancel=false;
		invalidate();
		
	}
}
