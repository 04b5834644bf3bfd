/*
 * A touch view shows an image fitted to the screen and lays a dimmed veil over it, with an oval
 * hole marking the area to keep. One finger drags the oval or pulls its edge handles. Two fingers
 * pan and zoom the image under it. The oval lives in rectF, and drawRect is its rounded copy used
 * for drawing and cropping. getCroppedBitmap renders the view without the veil, optionally runs
 * the sketch effects, cuts out drawRect, rounds it and stores the result in TransferUtil.toSet,
 * the same static field the constructor loads its image from.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.smartblur.effects.Snippet;
import com.example.swapimagefaces.TransferUtilPhoto;
import com.picediting.caricature.Effects;

public class ZoomCropper extends ImageView implements View.OnTouchListener {

	/**
	 * Bit flags that getHit can combine. For example, a touch near both the left and top edges
	 * gives GROW_NONE|GROW_LEFT_EDGE|GROW_TOP_EDGE = 11.
	 */
	public static final int GROW_BOTTOM_EDGE = 16;
	public static final int GROW_LEFT_EDGE = 2;
	public static final int GROW_NONE = 1;
	public static final int GROW_RIGHT_EDGE = 4;
	public static final int GROW_TOP_EDGE = 8;
	public static final int MOVE = 32;
	public static final int MOVE_LEFT_EYE = 64;
	public static final int MOVE_MOUTH = 256;
	public static final int MOVE_RIGHT_EYE = 128;
	/**
	 * When true, getCroppedBitmap sketches the whole view before cropping and also publishes the
	 * unrounded crop.
	 */
	public static boolean caricature = true;
	private Bitmap overlayBitmap = null;
	private Bitmap dimLayer = null;
	Rect drawRect;
	private Canvas overlayCanvas = null;
	private float lastX;
	private float lastY;
	Paint linePaint;
	private Paint handleInnerPaint;
	private Paint handleOuterPaint;
	private Paint borderPaint;
	/**
	 * The view's corners (0,0) and (width,height), mapped through the image matrix again on each
	 * draw.
	 */
	public float[] m_transformedPoints = new float[4];
	RectF rectF = null;
	/**
	 * Nothing here ever changes this matrix, so computeLayout returns rectF rounded to whole
	 * pixels.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * The GROW_/MOVE flags chosen on ACTION_DOWN. They stay in use until ACTION_UP resets them to
	 * GROW_NONE.
	 */
	private int motionEdge;
	private Paint clearPaint;
	private boolean valid = true;
	/**
	 * Finger spacing when the pinch began. Each move scales by the current spacing divided by this
	 * value.
	 */
	float oldDistSpac = 1.0f;
	/**
	 * Despite its name, this holds the midpoint of the two fingers at pinch start, which pan
	 * deltas are measured from.
	 */
	PointF oldDist = new PointF();
	Matrix matrixZoom = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF mid = new PointF();
	/**
	 * turn marks that a second finger came down during this gesture. finish marks that a pinch is
	 * live. A single-finger drag needs one of them to be false.
	 */
	boolean turn = false;
	boolean finish = false;
	Context context;

	public ZoomCropper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		this.linePaint = new Paint();
		this.handleInnerPaint = new Paint();
		this.handleOuterPaint = new Paint();
		this.borderPaint = new Paint();
		this.handleInnerPaint.setColor(Color.WHITE);
		this.handleOuterPaint.setColor(Color.BLACK);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setColor(Color.WHITE);
		this.borderPaint.setColor(Color.BLACK);
		this.linePaint.setPathEffect(new DashPathEffect(new float[] { 12.0f, 24.0f }, 0.0f));
		this.linePaint.setStrokeWidth(6.0f);
		this.borderPaint.setPathEffect(new DashPathEffect(new float[] { 12.0f, 24.0f }, 18.0f));
		this.borderPaint.setStrokeWidth(6.0f);
		this.clearPaint = new Paint();
		this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
		setImageBitmap(TransferUtil.toSet);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override // android.widget.ImageView, android.view.View
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.m_transformedPoints[0] = 0.0f;
		this.m_transformedPoints[1] = 0.0f;
		this.m_transformedPoints[2] = getWidth();
		this.m_transformedPoints[3] = getHeight();
		getImageMatrix().mapPoints(this.m_transformedPoints);
		if (this.rectF == null) {
			// The view size is only known at draw time, so the first draw centres a 300×300 square
			// here. It also builds the overlay bitmaps once at full view size.
			this.rectF = new RectF((getWidth() / 2) - 150, (getHeight() / 2) - 150, (getWidth() / 2) + 150, (getHeight() / 2) + 150);
			this.drawRect = computeLayout();
			this.overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			this.overlayCanvas = new Canvas(this.overlayBitmap);
			this.dimLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(this.dimLayer).drawColor(Color.parseColor("#9Dffffff"));
		}
		if (this.valid) {
			// The overlay is rebuilt each frame: clear it, lay the translucent white veil, then
			// erase the oval with the CLEAR mode so the image shows through.
			this.overlayBitmap.eraseColor(Color.TRANSPARENT);
			this.overlayCanvas.drawBitmap(this.dimLayer, 0.0f, 0.0f, null);
			this.overlayCanvas.drawOval(this.rectF, this.clearPaint);
			canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
			// Both dash paints use 12 on, 24 off. The black one's phase of 18 puts its dashes in
			// the white dashes' gaps, so the oval shows alternating white and black dashes.
			canvas.drawOval(this.rectF, this.linePaint);
			canvas.drawOval(this.rectF, this.borderPaint);
			drawHandles(canvas);
		}
	}

	@Override // android.view.View.OnTouchListener
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch switches to MATRIX scaling and seeds matrixZoom with the current image
		// matrix. The FIT_CENTER placement therefore becomes the starting point and the image does
		// not jump.
		setScaleType(ImageView.ScaleType.MATRIX);
		this.matrixZoom.set(getImageMatrix());
		// The mask drops the pointer index bits.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				gethitchild(event.getX(), event.getY());
				int hit = getHit(event.getX(), event.getY());
				// A miss leaves motionEdge unchanged. After an ACTION_UP that value is GROW_NONE,
				// so a later move matches no branch in handleMotion and moves nothing.
				if (hit != GROW_NONE) {
					this.motionEdge = hit;
					this.lastX = event.getX();
					this.lastY = event.getY();
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				this.motionEdge = GROW_NONE;
				this.turn = false;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.turn && this.finish) {
					// Two-finger gesture: pan and zoom the image
					this.matrixZoom.set(this.savedMatrix);
					PointF midFinger = new PointF();
					midPoint(midFinger, event);
					this.matrixZoom.postTranslate(midFinger.x - this.oldDist.x, midFinger.y - this.oldDist.y);
					float newDist = spacing(event);
					if (newDist > 5.0f) {
						float scale = newDist / this.oldDistSpac;
						this.matrixZoom.postScale(scale, scale, this.mid.x, this.mid.y);
						setImageMatrix(this.matrixZoom);
						invalidate();
						break;
					}
				} else {
					// This branch also runs after one of two fingers lifts, because finish is then
					// false. The finger left down keeps dragging the oval.
					Log.d("abcd", "Single");
					handleMotion(this.motionEdge, event.getX() - this.lastX, event.getY() - this.lastY);
					this.lastX = event.getX();
					this.lastY = event.getY();
					break;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger landing 5 px or less from the first starts no pinch, as a start
				// spacing near zero would give a huge scale.
				this.finish = spacing(event) > 5.0f;
				this.turn = true;
				this.oldDistSpac = spacing(event);
				midPoint(this.oldDist, event);
				midPoint(this.mid, event);
				// Snapshot of the image matrix that every later pinch move builds on.
				this.savedMatrix.set(this.matrixZoom);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.finish = false;
				// The finger left down carries the drag on from where it is now.
				int rest = event.getActionIndex() == 0 ? 1 : 0;
				this.lastX = event.getX(rest);
				this.lastY = event.getY(rest);
				break;
		}
		return true;
	}

	// Returns the edge flags within 20px of the touch point, or MOVE when inside the frame
	public int getHit(float x, float y) {
		Rect frame = computeLayout();
		int result;
		// Each edge counts as hit within 20 px of it, and only inside the other axis's range
		// widened by 20. For a frame spanning 100–400 on both axes, a touch at (110,250) gives 3
		// (left), (250,250) gives MOVE and (500,500) gives GROW_NONE.
		boolean yInRange = y >= frame.top - 20 && y < frame.bottom + 20;
		boolean xInRange = x >= frame.left - 20 && x < frame.right + 20;
		if (Math.abs(frame.left - x) >= 20.0f || !yInRange) {
			result = GROW_NONE;
		} else {
			result = GROW_NONE | GROW_LEFT_EDGE;
		}
		if (Math.abs(frame.right - x) < 20.0f && yInRange) {
			result |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(frame.top - y) < 20.0f && xInRange) {
			result |= GROW_TOP_EDGE;
		}
		if (Math.abs(frame.bottom - y) < 20.0f && xInRange) {
			result |= GROW_BOTTOM_EDGE;
		}
		// MOVE applies only when no edge flag was set and the point is strictly inside the frame.
		if (result == GROW_NONE && frame.contains((int) x, (int) y)) {
			result = MOVE;
		}
		return result;
	}

	private Rect computeLayout() {
		RectF r = new RectF(this.rectF.left, this.rectF.top, this.rectF.right, this.rectF.bottom);
		this.matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	private void drawHandles(Canvas canvas) {
		int left = this.drawRect.left;
		int right = this.drawRect.right;
		int centerX = left + ((right - left) / 2);
		int top = this.drawRect.top;
		int bottom = this.drawRect.bottom;
		int centerY = top + ((bottom - top) / 2);
		// Each handle sits at an edge midpoint: a black 15 px disc under a white 10 px one, which
		// shows as a white dot with a 5 px black ring.
		canvas.drawCircle(this.drawRect.left, centerY, 15.0f, this.handleOuterPaint);
		canvas.drawCircle(this.drawRect.left, centerY, 10.0f, this.handleInnerPaint);
		canvas.drawCircle(centerX, this.drawRect.top, 15.0f, this.handleOuterPaint);
		canvas.drawCircle(centerX, this.drawRect.top, 10.0f, this.handleInnerPaint);
		canvas.drawCircle(this.drawRect.right, centerY, 15.0f, this.handleOuterPaint);
		canvas.drawCircle(this.drawRect.right, centerY, 10.0f, this.handleInnerPaint);
		canvas.drawCircle(centerX, this.drawRect.bottom, 15.0f, this.handleOuterPaint);
		canvas.drawCircle(centerX, this.drawRect.bottom, 10.0f, this.handleInnerPaint);
	}

	/**
	 * Like spacing, this reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2.0f, y / 2.0f);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));
	}

	private int gethitchild(float x, float y) {
		return this.motionEdge;
	}

	private void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == MOVE) {
			// The width and height ratios turn a view-pixel delta into rectF units. With the
			// unchanged matrix they are about 1, apart from rounding.
			float xDelta = (this.rectF.width() / r.width()) * dx;
			float yDelta = (this.rectF.height() / r.height()) * dy;
			moveBy(xDelta, yDelta);
			return;
		}
		// Dragging the left or top edge outward gives a negative delta, so the sign is flipped to
		// mean growth.
		float yAmount = (edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0 ? 0.0f : dy;
		// Example: dragging the left edge by dx = -10 gives xSign -1, and growBy receives x = 10.
		// Dragging the top edge up by dy = -8 gives y = 8.
		int xSign = (edge & GROW_LEFT_EDGE) != 0 ? -1 : 1;
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0.0f;
		}
		dx *= this.rectF.width() / r.width();
		float ySign = (edge & GROW_TOP_EDGE) == 0 ? 1.0f : -1.0f;
		// Moves that shrink the frame arrive here as negative amounts.
		growBy(edge, xSign * dx, ySign * (yAmount * (this.rectF.height() / r.height())));
	}

	private void growBy(int edge, float x, float y) {
		Log.d("dx", "" + x);
		Log.d("dy", "" + y);
		RectF r = new RectF(this.rectF);
		// Growth is capped so the frame never exceeds the view. Only the dragged edge moves, so a
		// 300px-tall frame in a 400px view can grow by at most 100.
		if (y > 0.0f && r.height() + y > getHeight()) {
			y = getHeight() - r.height();
		}
		// Height changes only when the horizontal amount is zero. The top flag moves the top edge
		// up by y, and otherwise the bottom edge moves down.
		if (x == 0.0f) {
			if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE) {
				r.top += -y;
			} else {
				r.bottom += y;
			}
		}
		// Both sides widen, so a 300px-wide frame in a 400px view can grow by at most 50 per side.
		if (x > 0.0f && r.width() + (x * 2.0f) > getWidth()) {
			x = (getWidth() - r.width()) / 2.0f;
		}
		// Inset by -x widens both sides, so pulling one edge 10 px makes the frame 20 px wider and
		// keeps it centred horizontally.
		r.inset(-x, 0.0f);
		// Neither side may fall below 25 px. A frame shrunk to 15 wide is padded by 5 on each
		// side.
		if (r.width() < 25.0f) {
			r.inset(-((25.0f - r.width()) / 2.0f), 0.0f);
		}
		if (r.height() < 25.0f) {
			r.inset(0.0f, -((25.0f - r.height()) / 2.0f));
		}
		// After resizing, the frame is shifted back into the view, with the left and top edges
		// checked first.
		if (r.left < 0.0f) {
			r.offset(0.0f - r.left, 0.0f);
		} else if (r.right > getWidth()) {
			r.offset(-(r.right - getWidth()), 0.0f);
		}
		if (r.top < 0.0f) {
			r.offset(0.0f, 0.0f - r.top);
		} else if (r.bottom > getHeight()) {
			r.offset(0.0f, -(r.bottom - getHeight()));
		}
		this.rectF.set(r);
		this.drawRect = computeLayout();
		invalidate();
	}

	void moveBy(float dx, float dy) {
		Rect invalRect = new Rect(this.drawRect);
		this.rectF.offset(dx, dy);
		// Clamping is done by shifting, not resizing. A frame whose left reaches -15 moves right
		// by 15, and one past the right or bottom edge is pulled back by the overshoot.
		this.rectF.offset(Math.max(0.0f, 0.0f - this.rectF.left), Math.max(0.0f, 0.0f - this.rectF.top));
		this.rectF.offset(Math.min(0.0f, getWidth() - this.rectF.right), Math.min(0.0f, getHeight() - this.rectF.bottom));
		this.drawRect = computeLayout();
		invalRect.union(this.drawRect);
		invalRect.inset(-10, -10);
		invalidate();
	}

	protected float getCenterX() {
		return this.drawRect.centerX();
	}

	protected float getCenterY() {
		return this.drawRect.centerY();
	}

	protected Rect getRect() {
		return this.drawRect;
	}

	/**
	 * Half the frame's width, which fits the circle only while the oval is square.
	 */
	protected int getRadious() {
		return (this.drawRect.right - this.drawRect.left) / 2;
	}

	public Bitmap getCroppedBitmap() {
		// getDrawingCache renders the view through draw(), and with valid false onDraw leaves out
		// the veil, oval outline and handles, so only the image is captured.
		this.valid = false;
		invalidate();
		setDrawingCacheEnabled(true);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bitmap = getDrawingCache();
		if (caricature) {
			Bitmap colorpencilimage = Effects.applySaturation(bitmap.copy(bitmap.getConfig(), true));
			bitmap = Effects.applyPencilSketch(colorpencilimage, Snippet.GetBlurredBitmap(Effects.applyInvertBmp(Effects.applySaturation(bitmap.copy(bitmap.getConfig(), true))), 18));
		}
		// The crop uses drawRect in view pixels. It stays inside the view bitmap because growBy
		// and moveBy keep rectF within the view.
		Bitmap cropped = Bitmap.createBitmap(bitmap, this.drawRect.left, this.drawRect.top, this.drawRect.width(), this.drawRect.height());
		if (caricature) {
			// The sketched face under the oval, which the caricature filters start from.
			TransferUtilPhoto.fullBitmap = cropped.copy(Bitmap.Config.ARGB_8888, true);
		}
		Bitmap rounded = TransferUtilPhoto.getRoundedShape(cropped, this.drawRect);
		setDrawingCacheEnabled(false);
		destroyDrawingCache();
		// The stored copy becomes the image the next ZoomCropper loads in its constructor.
		TransferUtil.toSet = rounded.copy(Bitmap.Config.ARGB_8888, true);
		this.valid = true;
		invalidate();
		return rounded;
	}
}
