/*
 * An ImageView that shows a picture scaled to fit and lays an editable box over it, holding a
 * second bitmap that the user can move, resize, rotate, mirror or dismiss. On its first draw it
 * creates a 300 px box centred in the view, then each draw paints the overlay turned by degree,
 * with a dashed frame, four edge handles and flip, cross and rotate icons placed by computeLayout.
 * A single finger that lands inside the face area is routed through getHit, handleMotion, growBy,
 * moveBy and rotation. A second finger switches to pinch zoom and pan of the image matrix.
 * getBitmap captures the rendered view with the frame hidden.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomAdjuster extends ImageView implements View.OnTouchListener {

	/**
	 * Each draw refills this with the view's corners (0,0) and (width,height) as mapped through
	 * the current image matrix.
	 */
	public float[] m_transformedPoints = new float[4];

	Rect drawRect;
	Context context;
	float oldDistSpac = 1f;
	PointF oldDist = new PointF();
	Matrix matrixZoom = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF mid = new PointF();
	boolean turn = false, finish = false;
	/**
	 * FACE while the box is being edited; ACTION_UP sets it to 2, which matches no constant, so
	 * later moves are ignored until the next down inside face.
	 */
	int turnToChange = FACE;
	private Matrix matrix = new Matrix();

	RectF rectF = null;
	/**
	 * True draws apple and false draws the mirrored appleInverse; a tap on the flip icon toggles
	 * it.
	 */
	boolean inverse = true;
	/**
	 * A tap on the cross icon sets this, which stops both the overlay drawing and touch editing
	 * until setName_Bitmap clears it.
	 */
	boolean cancel = false;
	Matrix flipMatrix = new Matrix();

	/**
	 * valid marks a drag that began on the rotate icon, validLine hides the frame and handles, and
	 * first makes the first rotation call reset degree to 0.
	 */
	boolean valid = false, first = false, validLine = false;
	/**
	 * Bit flags that getHit ORs together; GROW_NONE is bit 0, so an edge hit also carries that
	 * bit.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (1 << 2);
	public static final int GROW_TOP_EDGE = (1 << 3);
	public static final int GROW_BOTTOM_EDGE = (1 << 4);
	/**
	 * MOVE equals 1 << 5 and is returned only when the touch hits no edge.
	 */
	public static final int MOVE = 32;
	private static final int FACE = 0;
	public static final int MOVE_LEFT_EYE = (1 << 6);
	public static final int MOVE_RIGHT_EYE = (1 << 7);
	public static final int MOVE_MOUTH = (1 << 8);
	/**
	 * The flags that getHit stores on ACTION_DOWN and handleMotion reads on each ACTION_MOVE.
	 */
	private int motionEdge;
	private float lastX;
	private float lastY;

	/**
	 * Distance in pixels from a box edge that still counts as a hit on that edge.
	 */
	final float hysteresis = 20;
	PointF last;
	Paint linePaint;
	private Paint handleInnerPaint;
	private Paint handleOuterPaint;
	private Paint borderPaint;
	Bitmap apple, appleInverse;
	Bitmap flipBmp, crossBmp, rotateBmp, gBitmap;
	Rect flip, cross, rotate, drawRotate;
	Rect face;
	float degree;
	Handler handler;
	Runnable runnable;
	/**
	 * Static, so it is shared by every instance; two-finger gestures clear it to hide the overlay
	 * and frame.
	 */
	static boolean lineVisible = true;

	public ZoomAdjuster(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		last = new PointF();
		linePaint = new Paint();
		handleInnerPaint = new Paint();
		handleOuterPaint = new Paint();
		borderPaint = new Paint();
		handleOuterPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setPathEffect(new DashPathEffect(new float[] { 12, 24 }, 18));
		borderPaint.setStrokeWidth(6);

		handleInnerPaint.setColor(Color.WHITE);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.WHITE);
		linePaint.setPathEffect(new DashPathEffect(new float[] { 12, 24 }, 0));
		linePaint.setStrokeWidth(3);

		apple = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		// Kept as a field so setName_Bitmap can mirror any later overlay in the same way.
		flipMatrix.preScale(-1.0f, 1.0f);
		appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(), flipMatrix, false);

		flipBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flip_new);
		crossBmp = BitmapFactory.decodeResource(getResources(), R.drawable.cross);
		rotateBmp = BitmapFactory.decodeResource(getResources(), R.drawable.rotate_new);
		gBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
		// getBitmap stores its capture in this same static field, so the next view built from it
		// shows the edited picture.
		setImageBitmap(TransferUtil.toSet);
		setScaleType(ScaleType.FIT_CENTER);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();
		m_transformedPoints[3] = getHeight();

		// With FIT_CENTER this gives where the view corners fall in image-matrix space.
		getImageMatrix().mapPoints(m_transformedPoints);

		if (!cancel) {
			if (rectF == null) {
				// The box is created lazily because the view size is only known at draw time; for
				// example, a 1080x1920 view gives (390, 810, 690, 1110).
				rectF = new RectF(getWidth() / 2 - 150, getHeight() / 2 - 150, getWidth() / 2 + 150, getHeight() / 2 + 150);
				// computeLayout also places the icon rects that drawHandles and the face hit area
				// use.
				drawRect = computeLayout();
			}
			canvas.save();
			// Only the overlay bitmap is rotated; the frame and handles are drawn after restore,
			// so they stay axis-aligned.
			canvas.rotate(degree, drawRect.exactCenterX(), drawRect.exactCenterY());
			if (lineVisible)
				if (inverse)
					canvas.drawBitmap(apple, null, new RectF(rectF.left + 40, rectF.top + 40, rectF.right - 40, rectF.bottom - 40), linePaint);
				else
					canvas.drawBitmap(appleInverse, null, new RectF(rectF.left + 40, rectF.top + 40, rectF.right - 40, rectF.bottom - 40), linePaint);

			canvas.restore();
			if (!validLine && lineVisible) {
				canvas.drawRect(rectF, linePaint);
				canvas.drawRect(rectF, borderPaint);
				drawHandles(canvas);
			}
			// The touch area runs from the cross icon's left edge to 20 px past the rotate icon
			// and from the flip icon's top to the rotate icon's bottom, so it covers the box and
			// all three icons.
			face = new Rect(cross.left, flip.top, rotate.right + 20, rotate.bottom);

		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Switching to MATRIX keeps the matrix FIT_CENTER produced, and matrixZoom copies it on
		// each event so a pinch starts from what is on screen.
		setScaleType(ScaleType.MATRIX);
		matrixZoom.set(getImageMatrix());

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			if (!lineVisible)
				lineVisible = true;

			if (!cancel) {
				if (face.contains((int) (event.getX()), (int) event.getY())) {

					if (!cancel) {
						if (face.contains((int) (event.getX()), (int) event.getY())) {
							Log.d("check", "Face");
							turnToChange = FACE;

							// A new touch either shows the frame again at once or cancels the
							// pending one-second hide.
							if (validLine) {
								validLine = false;
							} else {
								if (handler != null)
									handler.removeCallbacks(runnable);

							}

							invalidate();
							// A down on the rotate icon starts rotation; any other point is
							// classified by getHit, which may also act on a flip or cross tap.
							if (rotate.contains((int) (event.getX()), (int) event.getY())) {
								valid = true;
								Log.d("check", "onDown");
								last.x = event.getX();
								last.y = event.getY();
							} else {
								int child = gethitchild(event.getX(), event.getY());
								int edge = getHit(event.getX(), event.getY());
								// A miss leaves motionEdge at the GROW_NONE that ACTION_UP set,
								// and handleMotion turns that into a zero-size change.
								if (edge != GROW_NONE) {
									motionEdge = edge;
									lastX = event.getX();
									lastY = event.getY();
								}
							}
						}
					}
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// Both flags are set by a second finger going down more than 5 px from the first.
			// turn is cleared on ACTION_UP and finish on ACTION_POINTER_UP.
			if (turn && finish) {
				// Each move starts again from the snapshot taken at pointer-down, so changes never
				// pile up; fingers 100 px apart at the start and 150 px now give a scale of 1.5
				// about the starting midpoint.
				matrixZoom.set(savedMatrix);
				PointF midFinger = new PointF();
				midPoint(midFinger, event);
				matrixZoom.postTranslate(midFinger.x - oldDist.x, midFinger.y - oldDist.y);
				float newDist = spacing(event);
				if (newDist > 5f) {
					float scale = newDist / oldDistSpac;
					matrixZoom.postScale(scale, scale, mid.x, mid.y);
					setImageMatrix(matrixZoom);
					invalidate();
				}
			} else {
				if (!cancel)
					if (turnToChange == FACE) {
						if (valid) {
							Log.d("check", "onMove");
							degree = rotation(event);
							Log.d("check", "Degree=" + degree);
							invalidate();
						} else {
							handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
						}
						// Updating the last position on every move makes handleMotion receive
						// per-event deltas.
						lastX = event.getX();
						lastY = event.getY();
					}
			}
			break;

		case MotionEvent.ACTION_UP:
			turn = false;
			if (turnToChange == FACE) {
				Log.d("check", "Up-Face");
				motionEdge = GROW_NONE;
				turnToChange = 2;
				valid = false;
				// Each lift posts a fresh runnable and keeps its reference, so the next touch-down
				// can cancel that pending hide.
				handler = new Handler();
				// Hide the frame and handles one second after the finger is lifted
				handler.postDelayed(runnable = new Runnable() {

					@Override
					public void run() {
						validLine = true;
						invalidate();
					}
				}, 1000);

			}
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			finish = false;
			lineVisible = true;
			// The finger left down carries the drag on from where it is now.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			last.set(lastX, lastY);
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			// A second finger landing 5 px or less from the first starts no pinch, as a start
			// spacing near zero would give a huge scale.
			finish = spacing(event) > 5f;
			turn = true;
			lineVisible = false;
			// The start spacing is the divisor for the pinch scale, oldDist is the start for
			// panning, and mid is the fixed scale pivot.
			oldDistSpac = spacing(event);

			midPoint(oldDist, event);
			midPoint(mid, event);
			// Snapshot of the image matrix that each ACTION_MOVE resets to.
			savedMatrix.set(matrixZoom);
			invalidate();
			break;

		}

		return true;
	}

	/**
	 * Reads only pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public int getHit(float x, float y) {
		boolean verticalCheck;
		boolean horizCheck;

		// Flip and cross taps take effect here as side effects, before the hit is classified.
		if (flip.contains((int) x, (int) y)) {
			Log.d("abcd", "flip");

			if (inverse)
				inverse = false;
			else
				inverse = true;

			invalidate();

		}
		if (cross.contains((int) x, (int) y)) {
			Log.d("check", "cross");
			cancel = true;
			invalidate();

		}

		Rect r = null;
		if (turnToChange == FACE)
			r = computeLayout();

		// r is set here only because onTouch resets turnToChange to FACE before calling this.
		verticalCheck = (y >= (r.top - hysteresis)) && (y < (r.bottom + hysteresis));
		horizCheck = (x >= (r.left - hysteresis)) && (x < (r.right + hysteresis));

		// 3 is GROW_NONE | GROW_LEFT_EDGE
		int result = Math.abs(r.left - x) < hysteresis ? (verticalCheck ? 3 : GROW_NONE) : GROW_NONE;
		if (Math.abs(r.right - x) < hysteresis)
			result |= verticalCheck ? GROW_RIGHT_EDGE : GROW_NONE;

		if (Math.abs(r.top - y) < hysteresis)
			result |= horizCheck ? GROW_TOP_EDGE : GROW_NONE;

		if (Math.abs(r.bottom - y) < hysteresis)
			result |= horizCheck ? GROW_BOTTOM_EDGE : GROW_NONE;

		// The interior counts as a move only when no edge flag was set.
		if (result == GROW_NONE && r.contains((int) x, (int) y))
			result = MOVE;

		if (turnToChange == FACE) {

			Log.d("abcd", "" + horizCheck + "," + flip.contains((int) x, (int) y));
			if (flip.contains((int) x, (int) y))
				Log.d("abcd", "flptrue");
			if (result == GROW_NONE) {

				// A touch below the box over the rotate icon only logs and redraws here; onTouch
				// has already routed rotate-icon downs to rotation.
				if (!r.contains((int) x, (int) y)) {

					if (horizCheck && y > r.bottom) {

						if (x > rotate.left && x < rotate.right) {
							Log.d("check", "Rotate");
							invalidate();

						}
					}
				}

			}
		}
		return result;

	}

	/**
	 * The returned rect is rectF mapped and rounded; flip sits above the top-right corner, cross
	 * below the bottom-left and rotate below the bottom-right, each half its bitmap's size and 10
	 * px clear of the box.
	 */
	private Rect computeLayout() {
		RectF r = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);

		matrix.mapRect(r);
		Rect rect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
		flip = new Rect(rect.right, rect.top - (flipBmp.getWidth() / 2) - 10, rect.right + (flipBmp.getWidth() / 2) + 10, rect.top - 10);
		cross = new Rect(rect.left - crossBmp.getWidth() / 2, rect.bottom + 10, rect.left, rect.bottom + crossBmp.getHeight() / 2 + 10);

		rotate = new Rect(rect.right, rect.bottom + 10, rect.right + rotateBmp.getWidth() / 2, rect.bottom + rotateBmp.getHeight() / 2 + 10);
		drawRotate = new Rect(rect.right - 70, rect.bottom + 10, rect.right - 10, rect.bottom + 70);
		return rect;

	}

	/**
	 * Each handle is a 15 px black circle with a 10 px white dot at the middle of an edge.
	 */
	private void drawHandles(Canvas canvas) {
		int xMiddle = drawRect.left + ((drawRect.right - drawRect.left) / 2);
		int yMiddle = drawRect.top + ((drawRect.bottom - drawRect.top) / 2);
		canvas.drawCircle(drawRect.left, yMiddle, 15, handleOuterPaint);
		canvas.drawCircle(drawRect.left, yMiddle, 10, handleInnerPaint);
		canvas.drawCircle(xMiddle, drawRect.top, 15, handleOuterPaint);
		canvas.drawCircle(xMiddle, drawRect.top, 10, handleInnerPaint);
		canvas.drawCircle(drawRect.right, yMiddle, 15, handleOuterPaint);
		canvas.drawCircle(drawRect.right, yMiddle, 10, handleInnerPaint);
		canvas.drawCircle(xMiddle, drawRect.bottom, 15, handleOuterPaint);
		canvas.drawCircle(xMiddle, drawRect.bottom, 10, handleInnerPaint);
		canvas.drawBitmap(flipBmp, null, flip, linePaint);

		canvas.drawBitmap(crossBmp, null, cross, linePaint);
		canvas.drawBitmap(rotateBmp, null, rotate, linePaint);

	}

	private int gethitchild(float x, float y) {
		return motionEdge;
	}

	private void handleMotion(int edge, float dx, float dy) {
		Rect r = null;
		if (turnToChange == FACE)
			r = computeLayout();

		// The width and height ratios turn screen deltas into rectF units, and they equal 1 when
		// computeLayout's mapping keeps the size.
		if (edge == MOVE) {
			if (turnToChange == FACE)
				moveBy(dx * (rectF.width() / r.width()), dy * (rectF.height() / r.height()));

		} else {
			// Any axis not being grown is dropped, so a left-edge drag cannot change the height.
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}
			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}
			float x = (turnToChange == FACE) ? dx * (rectF.width() / r.width()) : 0;
			float y = (turnToChange == FACE) ? dy * (rectF.height() / r.height()) : 0;

			// Negating for the left and top edges makes a drag away from the box grow it.
			growBy(edge, ((edge & GROW_LEFT_EDGE) != 0) ? -x : x, ((edge & GROW_TOP_EDGE) == 0) ? y : -y);
		}

	}

	private void growBy(int edge, float dx, float dy) {
		Log.d("dx", "" + dx);
		Log.d("dy", "" + dy);
		RectF r = (turnToChange == FACE) ? new RectF(rectF) : null;
		// The height changes only when there is no horizontal change; the double negation for the
		// top edge lets it follow the finger.
		if (dx == 0) {
			if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE) {
				r.top += -dy;
			} else
				r.bottom += dy;

		}

		// Width grows on both sides at once; a left-edge drag of −10 px gives dx=10, so the width
		// grows by 20.
		r.inset(-dx, 0);

		final float minSize = 25;
		// Sizes under 25 px are widened evenly, so a width of 15 is inset by −5 on each side to
		// reach 25.
		if (r.width() < minSize) {
			r.inset(-(minSize - r.width()) / 2, 0);
		}
		if (r.height() < minSize) {
			r.inset(0, -(minSize - r.height()) / 2);
		}

		if (turnToChange == FACE) {
			rectF.set(r);
			drawRect = computeLayout();
		}
		invalidate();
	}

	void moveBy(float dx, float dy) {
		Rect invalRect = (turnToChange == FACE) ? new Rect(drawRect) : null;
		if (turnToChange == FACE) {
			// The box moves in rectF units, and computeLayout then moves the icons along with it.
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

	protected int getRadious() {
		return (int) ((rectF.right - rectF.left) / 2);

	}

	private float rotation(MotionEvent event) {

		float division = 0.05f;
		float roundspeed = 90;
		float hdegree, vdegree;
		// Degrees per pixel of drag; a 300 px box gives 90/300 + 0.05 = 0.35, so a 10 px drag
		// turns it 3.5°.
		hdegree = (roundspeed / rectF.width()) + division;
		vdegree = (roundspeed / rectF.height()) + division;

		// The side of the box the finger is on decides which drag direction turns it
		if (event.getY() <= rectF.top) {
			degree += hdegree * (event.getX() - last.x);
		} else if (event.getX() <= rectF.left) {
			degree += vdegree * (last.y - event.getY());
		} else if (event.getX() >= rectF.right) {
			degree += vdegree * (event.getY() - last.y);
		} else if (event.getY() >= rectF.bottom) {
			degree += hdegree * (last.x - event.getX());
		}
		last.x = event.getX();
		last.y = event.getY();
		// On the first call the increment just added is discarded and degree starts from 0.
		if (!first) {
			degree = 0;
			first = true;
		}
		return degree;

	}

	public void setName_Bitmap(Bitmap myBit, boolean masked) {

		if (masked) {
			// The mask is stretched to the bitmap's size, then SRC_IN draws myBit only where the
			// mask is opaque.
			Bitmap bmOverlay = Bitmap.createBitmap(myBit.getWidth(), myBit.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap mask = BitmapFactory.decodeResource(getResources(), R.raw.all_mask_new);
			Canvas canvas = new Canvas(bmOverlay);

			Matrix matrix = new Matrix();
			canvas.drawBitmap(mask, null, new Rect(0, 0, myBit.getWidth(), myBit.getHeight()), null);

			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(myBit, matrix, paint);

			apple = bmOverlay;
			appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(), flipMatrix, false);

			// Clearing cancel brings back an overlay that the cross icon had hidden.
			cancel = false;
		} else {
			apple = myBit;

			appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(), flipMatrix, false);

			cancel = false;

		}
		invalidate();
	}

	public Bitmap getBitmap() {
		// getDrawingCache renders the view while validLine is true, so the capture leaves out the
		// frame, handles and icons.
		validLine = true;
		invalidate();
		setDrawingCacheEnabled(true);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap scrap_bitmap = getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
		setDrawingCacheEnabled(false);
		destroyDrawingCache();
		// A second copy goes to the static field, so the bitmap this method returns is a separate
		// object from the stored one.
		TransferUtil.toSet = scrap_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		validLine = false;
		invalidate();
		return scrap_bitmap;

	}

}
