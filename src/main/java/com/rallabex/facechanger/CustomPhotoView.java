/*
 * An ImageView that lays a sticker bitmap over its image and lets the user move, resize, rotate,
 * mirror or remove it. On first draw a 300-pixel square rectF is placed at the view centre.
 * computeLayout turns rectF into drawRect and places the flip, cross and rotate icon rectangles
 * around it. onDraw sets face from those rectangles, so touch handling depends on a draw having
 * run first. A down inside face starts a gesture: on the rotate icon it starts rotation, otherwise
 * getHit picks edges or interior. Moves then feed rotation or handleMotion, and lifting the finger
 * hides the frame one second later.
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
import android.widget.ImageView;

public class CustomPhotoView extends ImageView {
	/**
	 * Bit flags that getHit ORs together. GROW_NONE is 1, not 0, so a result equal to GROW_NONE
	 * means no edge bit was added; a touch near both the left and top edges gives 1|2|8 = 11.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 1 << 1;
	public static final int GROW_RIGHT_EDGE = 1 << 2;
	public static final int GROW_TOP_EDGE = 1 << 3;
	public static final int GROW_BOTTOM_EDGE = 1 << 4;
	public static final int MOVE = 1 << 5;
	public static final int MOVE_LEFT_EYE = 1 << 6;
	public static final int MOVE_RIGHT_EYE = 1 << 7;
	public static final int MOVE_MOUTH = 1 <<8;
	private float lastX,lastY;
	private int motionEdge;
	Rect drawRect,flip,cross,rotate,drawRotate;
	/**
	 * Equals FACE (0) only during a gesture that began inside face. ACTION_UP sets it to 1, which
	 * turns off the move, resize and layout branches until the next such down.
	 */
	int turnToChange=0;
	private Matrix matrix = new Matrix();
	RectF rectF=null;
	Runnable runnable;
	/**
	 * inverse true draws apple as is, false draws the mirrored copy; cancel true hides the sticker
	 * and ignores touches until setName_Bitmap clears it.
	 */
	boolean inverse=true,cancel=false;
	Bitmap apple,appleInverse,flipBmp, crossBmp, rotateBmp,gBitmap;
	Matrix flipMatrix = new Matrix();
	/**
	 * valid marks a drag that began on the rotate icon; first lets rotation reset degree to 0
	 * once, on its first call for this view.
	 */
	boolean valid=false,first=false;
	/**
	 * When true, onDraw skips the frame, handles and icons.
	 */
	boolean validLine=false;
	/**
	 * Tolerance in pixels around each frame edge for edge hits.
	 */
	final float hysteresis = 20;
	PointF last;
	Handler handler;
	float degree;
	private Paint whitePaint,blackPaint;
	Paint linePaint;
	private Paint dashPaint;
	private static final int FACE=0;
	Rect face;

	public CustomPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setScaleType(ScaleType.FIT_CENTER);
		last = new PointF();

			linePaint = new Paint();
			whitePaint = new Paint();
			blackPaint = new Paint();
			dashPaint = new Paint();
			blackPaint.setColor(Color.BLACK);
			dashPaint.setStyle(Paint.Style.STROKE);
			dashPaint.setColor(Color.BLACK);
			dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 24}, 18));
			dashPaint.setStrokeWidth(6);
			whitePaint.setColor(Color.WHITE);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(Color.WHITE);
			linePaint.setPathEffect(new DashPathEffect(new float[]{12, 24}, 0));
			linePaint.setStrokeWidth(3);
		apple = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		// Horizontal mirror, reused every time apple changes to rebuild appleInverse.
		flipMatrix.preScale(-1, 1);
		appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(),
				flipMatrix, false);

		flipBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flip_new);
		crossBmp = BitmapFactory.decodeResource(getResources(), R.drawable.cross);
		rotateBmp = BitmapFactory.decodeResource(getResources(), R.drawable.rotate_new);
		gBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!cancel) {
			if (rectF == null) {
				// A 300 by 300 square at the view centre; a 1080 by 1920 view gives (390, 810,
				// 690, 1110).
				rectF = new RectF(getWidth()/2-150,getHeight()/2-150,getWidth()/2+150,getHeight()/2+150);
				drawRect = computeLayout();
			}

				canvas.save();
				// Only the sticker is rotated, about drawRect's centre; the frame, handles and
				// icons are drawn unrotated.
				canvas.rotate(degree, drawRect.exactCenterX(),
						drawRect.exactCenterY());
				if (inverse) {
					// A 40-pixel inset on each side keeps the sticker inside the frame, so the 300
					// square shows a 220 square image.
					canvas.drawBitmap(apple, null, new RectF(
							rectF.left + 40, rectF.top + 40, rectF.right - 40,
							rectF.bottom - 40), linePaint);
				} else {
					canvas.drawBitmap(appleInverse, null, new RectF(
							rectF.left + 40, rectF.top + 40, rectF.right - 40,
							rectF.bottom - 40), linePaint);
				}
				canvas.restore();
			if(!validLine) {
				if (lineVisible) {

					canvas.drawRect(rectF, linePaint);
					canvas.drawRect(rectF, dashPaint);
					drawHandles(canvas);
				}
			}
			// Touch area for gestures: from the cross icon's left edge to 20 pixels past the
			// rotate icon, and from the flip icon's top to the rotate icon's bottom.
			face=new Rect(cross.left,flip.top,rotate.right+20,rotate.bottom);

		}
	}

	/**
	 * Before testing edges this toggles the mirror on a flip-icon hit and sets cancel on a
	 * cross-icon hit. frame is only built when turnToChange is FACE, which onTouchEvent sets just
	 * before calling.
	 */
	public int getHit(float x, float y) {
		Rect frame = null;

		if(flip.contains((int)x,(int)y))
		{Log.d("abcd","flip");
			if(inverse){
				inverse = false;
			}
			else {
				inverse = true;
			}
			invalidate();
		}
		if(cross.contains((int)x,(int)y)) {
			Log.d("check", "cross");
			cancel = true;
			invalidate();
		}
		if(turnToChange==FACE) {
			frame = computeLayout();
		}

		boolean withinY= y >= frame.top - hysteresis && y < frame.bottom + hysteresis;
		boolean withinX= x >= frame.left - hysteresis && x < frame.right + hysteresis;

		int result = GROW_NONE;

		// With frame.left 390, a touch at x 400 inside the widened vertical band gives |390 - 400|
		// = 10 < 20, so result becomes 1|2 = 3.
		if (Math.abs(frame.left - x) < hysteresis && withinY) {
			result |= GROW_LEFT_EDGE;
		}
		if (Math.abs(frame.right - x) < hysteresis && withinY) {
			result |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(frame.top - y) < hysteresis && withinX) {
			result |= GROW_TOP_EDGE;
		}
		if (Math.abs(frame.bottom - y) < hysteresis && withinX) {
			result |= GROW_BOTTOM_EDGE;
		}
		// MOVE replaces the result only for an interior touch that is near no edge.
		if (result == GROW_NONE && frame.contains((int) x, (int) y)) {
			result = MOVE;
		}

		if(turnToChange==FACE) {
			Log.d("abcd", withinX+","+flip.contains((int)x,(int)y));

			if(flip.contains((int)x,(int)y)){
				Log.d("abcd", "flptrue");
			}
			// A touch below the frame in the rotate icon's column only logs and redraws; rotation
			// itself starts in onTouchEvent.
			if (result == GROW_NONE && !frame.contains((int) x, (int) y) && withinX && y>frame.bottom && x>rotate.left && x<rotate.right) {
				Log.d("check", "Rotate");
				invalidate();
			}
		}
		return result;
	}

	/**
	 * The matrix field is never changed in this class, so r is rectF rounded to whole pixels. The
	 * icon rectangles sit 10 pixels outside the frame and are sized from half the icon bitmaps;
	 * flip's height also uses the flip bitmap's width.
	 */
	private Rect computeLayout() {
		RectF r = new RectF(rectF.left, rectF.top, rectF.right,
				rectF.bottom);
		matrix.mapRect(r);
		Rect rect = new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
		flip=new Rect(rect.right,rect.top-(flipBmp.getWidth()/2)-10,rect.right+(flipBmp.getWidth()/2)+10,rect.top-10);
		cross=new Rect(rect.left-(crossBmp.getWidth()/2),rect.bottom+10,rect.left,rect.bottom+(crossBmp.getHeight()/2)+10);
		rotate=new Rect(rect.right,rect.bottom+10,rect.right+(rotateBmp.getWidth()/2),rect.bottom+(rotateBmp.getHeight()/2)+10);
		drawRotate=new Rect(rect.right-70,rect.bottom+10,rect.right-10,rect.bottom+70);


		return rect;
	}

	private void drawHandles(Canvas canvas) {
		int left = drawRect.left;
		int top = drawRect.top;
		int right = drawRect.right;
		int bottom = drawRect.bottom;

		// Integer midpoints of the edges, where the drag handles sit.
		int left_midx = left + ((right - left) / 2);
		int top_midy = top + ((bottom - top) / 2);


			// Draw small circles at the edge midpoints to indicate they are draggable.
			canvas.drawCircle(left, top_midy, 15, blackPaint);
			// A black circle of radius 15 under a white one of radius 10 draws a ringed handle.
			canvas.drawCircle(left, top_midy, 10, whitePaint);

			canvas.drawCircle(left_midx, top, 15, blackPaint);
			canvas.drawCircle(left_midx, top, 10, whitePaint);

			canvas.drawCircle(right, top_midy, 15, blackPaint);
			canvas.drawCircle(right, top_midy, 10, whitePaint);

			canvas.drawCircle(left_midx, bottom, 15, blackPaint);
			canvas.drawCircle(left_midx, bottom, 10, whitePaint);

			//flip icon
			canvas.drawBitmap(flipBmp,null, flip,linePaint);

			//Cross
			canvas.drawBitmap(crossBmp,null, cross,linePaint);

			canvas.drawBitmap(rotateBmp,null, rotate,linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// lineVisible is static, so this value is shared by every instance.
			if(!lineVisible)
			{lineVisible=true;
			}

			if(!cancel) {
				if (face.contains((int) event.getX(), (int) event.getY())) {
					if (!cancel) {
						if (face.contains((int) event.getX(), (int) event.getY())) {
						Log.d("check", "Face");

						turnToChange = FACE;

						// A tap while the frame is hidden shows it again; otherwise a pending hide
						// from the last lift is cancelled.
						if (validLine) {
							validLine = false;
						} else {
							if(handler!=null) {
								handler.removeCallbacks(runnable);
							}
						}
						invalidate();
						// The rotate icon is checked before getHit, so a down on it starts
						// rotation and resizes nothing.
						if (rotate.contains((int) event.getX(), (int) event.getY())) {
							valid = true;
							Log.d("check", "onDown");
							last.x = event.getX();
							last.y = event.getY();
						} else {
							// Returns motionEdge with no other effect; the result is dropped.
							gethitchild(event.getX(),event.getY());
							int edge = getHit(event.getX(), event.getY());

							// On GROW_NONE motionEdge keeps its value, which ACTION_UP set to
							// GROW_NONE.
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
			if(!cancel) {
				if(turnToChange==FACE) {
					if (valid) {
						Log.d("check", "onMove");
						degree = rotation(event);
						Log.d("check", "Degree=" + degree);
						invalidate();
					} else {
						// Deltas are measured from the last event, because lastX and lastY are
						// updated on every move.
						handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
					}
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if(turnToChange==FACE) {
				Log.d("check", "Up-Face");
				motionEdge = GROW_NONE;
				turnToChange = FACE + 1;
				valid = false;
				// A new Handler is made on each lift; only the latest runnable is kept, so
				// removeCallbacks on the next down cancels that one.
				handler = new Handler();
				// Hide the frame lines one second after the finger is lifted
				handler.postDelayed(runnable = new Runnable() {
					@Override
					public void run() {

						validLine = true;
						invalidate();
					}
				}, 1000);
			}
			break;
		}
		return true;
	}

	private int gethitchild(float x,float y){
		return motionEdge;
	}

	static boolean lineVisible=true;

	/**
	 * Turns view-pixel deltas into rectF units by the rectF-to-frame size ratio, which is about 1
	 * here because the mapping only rounds.
	 */
	private void handleMotion(int edge, float dx, float dy) {
		Rect frame = null;
		if(turnToChange==FACE) {
			frame = computeLayout();
		}

		if (edge == MOVE) {
			if (turnToChange==FACE){
			moveBy(dx * (rectF.width() / frame.width()), dy * (rectF.height() / frame.height()));}

		} else {
			// Axes not covered by the edge flags are zeroed; an edge of plain GROW_NONE ends up
			// growing by nothing.
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}

			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}

			if(turnToChange==FACE) {
				dx = dx * (rectF.width() / frame.width());
				dy = dy * (rectF.height() / frame.height());
			} else {
				dx = 0;
				dy = 0;
			}
			// Left and top drags flip sign so that dragging outward grows the box: a left-edge
			// drag of -10 becomes +10.
			float xDelta = (edge & GROW_LEFT_EDGE) != 0 ? -dx : dx;
			float yDelta = (edge & GROW_TOP_EDGE) == 0 ? dy : -dy;


			growBy(edge, xDelta, yDelta);
		}
	}

	/**
	 * When dx is 0, only the top or the bottom moves, by dy. Otherwise inset(-dx, 0) widens both
	 * sides by dx and dy is ignored: dx 10 adds 10 on each side, 20 in all.
	 */
	private void growBy(int edge, float dx, float dy) {
		Log.d("dx",""+dx);
		Log.d("dy",""+dy);
		RectF r=null;
		if(turnToChange==FACE) {
			r = new RectF(rectF);
		}
		if (dx == 0){
			if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE) {
				r.top += -dy;
			} else {
				r.bottom += dy;
			}
		}

		r.inset(-dx, 0);

		float widthCap = 25;
		// Keeps both sides at least 25; a width of 15 is inset by -5 on each side to reach 25.
		if (r.width() < widthCap) {
			r.inset(-(widthCap - r.width()) / 2, 0);
		}
		float heightCap = 25;

		if (r.height() < heightCap) {
			r.inset(0, -(heightCap - r.height()) / 2);
		}

		if(turnToChange==FACE) {
			rectF.set(r);
			drawRect = computeLayout();
		}
		invalidate();
	}

	void moveBy(float dx, float dy) {
		Rect invalRect = null;
		if(turnToChange==FACE) {
			invalRect = new Rect(drawRect);
		}

		if(turnToChange==FACE) {
			// Moves the model rectangle, then rebuilds drawRect and the icon rectangles to match.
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
	 * Half of rectF's width, truncated to an int.
	 */
	protected int getRadious() {
		return (int) ((rectF.right - rectF.left) / 2);
	}

	/**
	 * Scale factors are taken per axis, so the aspect ratio can change; 100x50 to 200x200 scales
	 * by 2 and 4.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
	}

	/**
	 * Degrees per pixel are 90 / side + 0.05; a 300-wide box gives 0.35, so a 20-pixel drag above
	 * the top adds 7. Which side of the unrotated rectF the finger is on picks the axis and sign.
	 * Circling the box clockwise raises degree, and canvas.rotate turns clockwise for positive
	 * degrees. Touches inside rectF add nothing.
	 */
	private float rotation(MotionEvent event) {
		float stepx = 90 / rectF.width() + 0.05f;

		float stepy = 90 / rectF.height() + 0.05f;

		if (event.getY() <= rectF.top) {
			degree += stepx * (event.getX() - last.x);

		} else if (event.getX() <= rectF.left) {
			degree += stepy * (last.y - event.getY());

		} else if (event.getX() >= rectF.right) {
			degree += stepy * (event.getY() - last.y);

		} else if (event.getY() >= rectF.bottom) {
			degree += stepx * (last.x - event.getX());
		}
		last.x = event.getX();
		last.y = event.getY();

		// Only the first call in the view's life resets the total to 0.
		if (!first) {

			degree = 0;
			first = true;
		}
		return degree;
	}


	/**
	 * getDrawingCache renders while validLine is true, so the capture leaves out the frame,
	 * handles and icons. The copy is mutable ARGB_8888 and is kept after the cache is turned off.
	 */
	public Bitmap getBitmap() {
		validLine=true;
		invalidate();

		 setDrawingCacheEnabled(true);
		Bitmap finalBitmap = getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
		setDrawingCacheEnabled(false);
		validLine=false;
		return finalBitmap;
	}

	/**
	 * Both paths rebuild the mirrored copy and clear cancel so the new sticker shows again.
	 */
	public void setName_Bitmap(Bitmap bm,boolean masked){
		if(masked){
			Bitmap outputBmp = Bitmap.createBitmap(bm.getWidth(),
					bm.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap mask = BitmapFactory.decodeResource(getResources(), R.raw.all_mask);
			Canvas canvas = new Canvas(outputBmp);

			Matrix matrix = new Matrix();
			// The mask is stretched to bm's size; SRC_IN then keeps bm's pixels only where the
			// mask has alpha.
			canvas.drawBitmap(mask, null, new Rect(0, 0, bm.getWidth(),	bm.getHeight()), null);
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, matrix, paint);

			apple=outputBmp;
			appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(),
					flipMatrix, false);
			cancel=false;
		}
		else{
			apple=bm;
			appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(),
					flipMatrix, false);
			cancel=false;
		}
		invalidate();
	}

}
