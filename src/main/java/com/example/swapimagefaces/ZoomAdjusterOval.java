/*
 * Shows a picture with a dashed oval on top that holds an overlay bitmap, and lets touch move,
 * resize, rotate, mirror or hide that overlay and pinch-zoom the picture under it. onTouch decides
 * per gesture what the finger acts on. getHit turns a press into edge or MOVE flags, handleMotion
 * feeds growBy or moveBy to change rectF, and rotation changes degree. onDraw reads these fields
 * and lays out the button rectangles through computeLayout. Because rectF, face, flip, cross and
 * rotate are first set in onDraw, touch handling depends on at least one draw having run;
 * getBitmap snapshots the view without the outline and hands it on through TransferUtil.toSet.
 */
package com.example.swapimagefaces;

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

import com.rallabex.facechanger.R;
import com.rallabex.facechanger.TransferUtil;

public class ZoomAdjusterOval extends ImageView implements
		View.OnTouchListener {
	/**
	 * View corners (0,0) and (width,height) mapped through the image matrix on each draw.
	 */
	public float[] m_transformedPoints = new float[4];
	/**
	 * Finger spacing at the start of a pinch; the divisor of the zoom scale.
	 */
	float oldDistSpac=1f;
	/**
	 * Midpoint of the two fingers at pinch start, used to measure how far the pinch has panned.
	 */
	PointF oldDist=new PointF();
	/**
	 * Hit flags are bits that getHit ORs onto GROW_NONE, so a corner yields two edge bits; result
	 * equal to GROW_NONE means no edge was hit.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (1 << 2);
	public static final int GROW_TOP_EDGE = (1 << 3);
	public static final int GROW_BOTTOM_EDGE = (1 << 4);
	public static final int MOVE = 32;
	public static final int MOVE_LEFT_EYE = 64;
	public static final int MOVE_RIGHT_EYE = 128;
	public static final int MOVE_MOUTH = 256;
	private static final int FACE = 0;

	/**
	 * matrixZoom is rebuilt from savedMatrix on each pinch move, so scale and pan always apply to
	 * the matrix held when the second finger landed.
	 */
	Matrix matrixZoom=new Matrix(),savedMatrix=new Matrix();
	PointF mid=new PointF();
	/**
	 * turn marks a second finger down; finish says whether its start spacing is large enough for
	 * the pinch to act.
	 */
	boolean turn=false,finish=false;
	/**
	 * Set to FACE by a press inside face and to 2 on release; moves and resizes act only while it
	 * is FACE.
	 */
	int turnToChange=0;
	private Matrix matrix = new Matrix();
	/**
	 * face bounds the oval plus its flip, cross and rotate buttons and is rebuilt at the end of
	 * each draw.
	 */
	Rect drawRotate,face,flip,cross,rotate,drawRect;
	RectF rectF = null;
	/**
	 * inverse picks the unmirrored overlay; cancel, set by the cross button, stops drawing the
	 * overlay and blocks edits until setName_Bitmap clears it.
	 */
	boolean inverse = true,cancel=false;
	Bitmap apple,appleInverse,flipBmp,crossBmp,rotateBmp;
	Handler handler;
	Matrix flipMatrix=new Matrix();
	Runnable runnable;
	Bitmap gBitmap;
	/**
	 * Static, so every instance shares it; it hides the overlay and outline while a pinch is in
	 * progress.
	 */
	static boolean lineVisible=true;
	/**
	 * valid marks a drag that began on the rotate button; first lets rotation zero degree once;
	 * validLine hides the outline and handles.
	 */
	boolean valid=false,first=false,validLine=false;
	PointF last=new PointF();
	float degree;
	/**
	 * Touch slack in pixels around each edge of the oval's rectangle.
	 */
	final float hysteresis = 20;
	private float lastX;
	private float lastY;
	Paint linePaint;
	private Paint handlePaint;
	private Paint handleBorderPaint;
	Context context;
	private int motionEdge;
	private Paint dashedOvalPaint;



	/**
	 * Also mirrors the default overlay with a horizontal scale of -1 so flipping only swaps which
	 * bitmap is drawn.
	 */
	public ZoomAdjusterOval(Context context, AttributeSet attr) {
		super(context, attr);
		setBackgroundColor(Color.BLACK);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		last=new PointF();
		linePaint = new Paint();
		handlePaint = new Paint();
		handleBorderPaint = new Paint();
		dashedOvalPaint = new Paint();
		handleBorderPaint.setColor(Color.BLACK);
		dashedOvalPaint.setStyle(Paint.Style.STROKE);
		dashedOvalPaint.setColor(Color.BLACK);
		dashedOvalPaint.setPathEffect(new DashPathEffect(new float[]{12,24},18));
		dashedOvalPaint.setStrokeWidth(6);
		handlePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.WHITE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{12,24},0));
		linePaint.setStrokeWidth(3);
		apple= BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		flipMatrix.preScale(-1, 1);
		appleInverse=Bitmap.createBitmap(apple,0,0,apple.getWidth(),apple.getHeight(), flipMatrix, false);
		flipBmp=BitmapFactory.decodeResource(getResources(), R.drawable.flip_new);
		crossBmp=BitmapFactory.decodeResource(getResources(), R.drawable.cross);
		rotateBmp=BitmapFactory.decodeResource(getResources(), R.drawable.rotate_new);
		gBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context =context;
		setImageBitmap(TransferUtil.toSet);
		setScaleType(ScaleType.FIT_CENTER);
		
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Mapping two opposite corners gives the picture's current on-screen extent after zoom.
		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();
		m_transformedPoints[3] = getHeight();
		getImageMatrix().mapPoints(m_transformedPoints);
if(!cancel){		
		if (rectF == null) {

			// First draw places a 300 px square centred in the view; the view has a size by now.
			rectF = new RectF(getWidth()/2-150,getHeight()/2-150,getWidth()/2+150,getHeight()/2+150);
			drawRect = computeLayout();
		}
		canvas.save();
		// Rotation wraps only the overlay bitmap; the oval, handles and buttons after restore stay
		// upright.
		canvas.rotate(degree, drawRect.exactCenterX(),
				drawRect.exactCenterY());
		if(lineVisible){
			
			if(inverse){
				
				// The overlay is inset 40 px inside the oval on every side.
				canvas.drawBitmap(apple, null, new RectF(rectF.left+40,rectF.top+40,rectF.right-40,rectF.bottom-40), linePaint);
			}
			else{
				canvas.drawBitmap(appleInverse, null, new RectF(rectF.left+40,rectF.top+40,rectF.right-40,rectF.bottom-40), linePaint);
			}
		}
		canvas.restore();
		
		if(!validLine){
		if(lineVisible){
			// Two dashed strokes, white width 3 and black width 6 with a different dash phase,
			// keep the outline visible on light and dark pictures.
			canvas.drawOval(rectF, linePaint);
			canvas.drawOval(rectF, dashedOvalPaint);
			drawHandles(canvas);
			
		}
		}
		face=new Rect(cross.left, flip.top, rotate.right+20, rotate.bottom);
	}
}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// From the first touch onward the image is placed by matrixZoom rather than by FIT_CENTER.
		setScaleType(ScaleType.MATRIX);
		matrixZoom.set(getImageMatrix());

		float x = event.getX();
		float y = event.getY();
		// Masking with ACTION_MASK strips the pointer index bits, so a second finger arrives as
		// ACTION_POINTER_DOWN rather than as an unknown action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		if(!lineVisible){
			lineVisible=true;
		}
			if(!cancel && face.contains((int)event.getX(), (int)event.getY())){
				if(!cancel && face.contains((int)event.getX(), (int)event.getY())){
					Log.d("check","Face");
					turnToChange=FACE;
	      			// A press inside face shows a hidden outline again, or cancels the pending
	      			// hide from the last release.
	      			if(validLine){
	      				validLine=false;
	      			}
	      			else{
	      				if(handler!=null){
	      				handler.removeCallbacks(runnable);
	      			}
	      			}
					invalidate();
		if(rotate.contains((int)event.getX(), (int)event.getY())){
			valid=true;
			Log.d("check","onDown");
			last.x = x;
			last.y = y;
		}
		else{
			// getHit also toggles mirroring or sets cancel when the press lands on the flip or
			// cross button.
			gethitchild(event.getX(), event.getY());
			int edge = getHit(event.getX(), event.getY());
			// On a miss, motionEdge keeps its previous value, which ACTION_UP resets to GROW_NONE.
			if (edge != GROW_NONE) {

				motionEdge = edge;
				lastX = x;
				lastY = y;
			}
			
				}
			}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger landing 5 px or less from the first starts no pinch, as a start
			// spacing near zero would give a huge scale.
			finish = spacing(event) > 5f;
			turn = true;
			lineVisible=false;
			oldDistSpac = spacing(event);
			midPoint(oldDist, event);
			midPoint(mid, event);
			savedMatrix.set(matrixZoom);
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			finish = false;
			lineVisible=true;
			// The finger left down carries the drag on from where it is now.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			last.set(lastX, lastY);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (turn && finish) {
				matrixZoom.set(savedMatrix);
				PointF newMid = new PointF();
				midPoint(newMid, event);
				// The pan uses the current midpoint minus the starting one, so dragging two
				// fingers moves the picture.
				matrixZoom.postTranslate(newMid.x - oldDist.x, newMid.y - oldDist.y);
				float newDist = spacing(event);
				if (newDist > 5f) {
					// Example: fingers 200 px apart at start and 300 px now give scale 1.5 about
					// the starting midpoint.
					float scale = (newDist) / oldDistSpac;
					matrixZoom.postScale(scale, scale, mid.x, mid.y);
					setImageMatrix(matrixZoom);
					invalidate();
					
				}
				break;
			}
			else{
			if(!cancel){
				// Moves act only while turnToChange is FACE. A press inside face sets it to FACE and
				// ACTION_UP sets it to 2, so a gesture started outside face leaves the oval alone.
				if(turnToChange==FACE){
					
					if (valid) {
						
						Log.d("check","onMove");
						degree=rotation(event);
						Log.d("check","Degree="+degree);
						invalidate();
						
					} else {
						
						// Deltas are taken from the previous move event, not the press, because
						// lastX and lastY are updated after each step.
						handleMotion(motionEdge, x - lastX, y - lastY);
					}
					lastX = x;
					lastY = y;
				}
			}
			}
			break;
		case MotionEvent.ACTION_UP:
			turn=false;
			if(turnToChange==FACE){
				Log.d("check","Up-Face");
				motionEdge = GROW_NONE;
				turnToChange=2;
				valid=false;
				// One second after release the outline and handles are hidden by setting
				// validLine; a new press inside face removes this runnable.
				handler=new Handler();
				handler.postDelayed(runnable=new Runnable() {
					
					@Override
					public void run() {
						validLine=true;
						invalidate();
					}
				}, 1000);
			}
			invalidate();
			break;
		
		}
		
		return true;
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2f;
		float y = (event.getY(0) + event.getY(1)) / 2f;
		point.set(x, y);
	}

	private float spacing(MotionEvent motionevent) {
		float x = motionevent.getX(0) - motionevent.getX(1);
		float y = motionevent.getY(0) - motionevent.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns edge bits for a press within hysteresis of the oval's rectangle, MOVE for a press
	 * inside it, or GROW_NONE. Example with r = (390,490,690,790) and a press at (395,500): left
	 * is 5 px off and top 10 px off, both under 20, so the result is 1|2|8 = 11.
	 */
	public int getHit(float x, float y) {

		if(flip.contains((int)x,(int)y)){
			Log.d("abcd","flip");
			if(inverse)
			inverse=false;
			else{
				inverse=true;
			}
			
			invalidate();
		}
		if(cross.contains((int)x, (int)y)){
			Log.d("check","cross");
			cancel=true;
			invalidate();
		}
		Rect r = null;
		if (turnToChange == FACE) {
			r = computeLayout();
		}
		// The band reaches hysteresis beyond each end of an edge so a press just outside a corner
		// still catches both edges.
		boolean withinY = (y >= r.top - hysteresis)
				&& (y < r.bottom + hysteresis);
		boolean withinX = (x >= r.left - hysteresis)
				&& (x < r.right + hysteresis);

		int result = GROW_NONE;

		// Check for edge hits
		// If near an edge, move that side
		// If near corner, drag diagonal
		if ((Math.abs(r.left - x) < hysteresis) && withinY) {
			result |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < hysteresis) && withinY) {
			result |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < hysteresis) && withinX) {
			result |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < hysteresis) && withinX) {
			result |= GROW_BOTTOM_EDGE;
		}
		// MOVE is chosen only when no edge bit was added, so edge presses resize rather than drag.
		if (result == GROW_NONE && r.contains((int) x, (int) y)) {
			result = MOVE;
		}
		
		if(turnToChange==FACE){
		Log.d("abcd",withinX+","+flip.contains((int)x, (int)y));
		if(flip.contains((int)x, (int)y)){
			Log.d("abcd", "flptrue");
		}
		if(result==GROW_NONE&&!r.contains((int)x, (int)y) && withinX &&y>r.bottom&&x>rotate.left&&x<rotate.right){
			Log.d("check","Rotate");
			
			
				invalidate();
		}
		}
		return result;
	}

	/**
	 * Maps rectF through matrix and rounds it, then places the buttons around it: flip above the
	 * top-right corner, cross below the bottom-left, rotate below the bottom-right, each half the
	 * size of its bitmap. Example with rect right 690, top 490 and a flip bitmap 80 wide: flip is
	 * (690, 440, 740, 480).
	 */
	private Rect computeLayout() {
		RectF r = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
		matrix.mapRect(r);
		Rect rect = new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
		
		flip=new Rect(rect.right, rect.top-(flipBmp.getWidth()/2)-10, rect.right+(flipBmp.getWidth()/2)+10, rect.top-10);
		cross=new Rect(rect.left-(crossBmp.getWidth()/2), rect.bottom+10, rect.left, rect.bottom+(crossBmp.getHeight()/2)+10);
		rotate=new Rect(rect.right, rect.bottom+10, rect.right+(rotateBmp.getWidth()/2), rect.bottom+(rotateBmp.getHeight()/2)+10);

		drawRotate=new Rect(rect.right-70,rect.bottom+10,rect.right-10,rect.bottom+70);
		return rect;
	}
	private void drawHandles(Canvas canvas) {
		// Handles sit at the midpoints of the four sides, each a 15 px black disc under a 10 px
		// white one.
		int xMiddle = drawRect.left
				+ ((drawRect.right - drawRect.left) / 2);
		int yMiddle = drawRect.top
				+ ((drawRect.bottom - drawRect.top) / 2);

		// Draw the handles
		// Left
		canvas.drawCircle(drawRect.left, yMiddle, 15, handleBorderPaint);
		canvas.drawCircle(drawRect.left, yMiddle, 10, handlePaint);
		// Top
		canvas.drawCircle(xMiddle, drawRect.top, 15, handleBorderPaint);
		canvas.drawCircle(xMiddle, drawRect.top, 10, handlePaint);
		// Right
		canvas.drawCircle(drawRect.right, yMiddle, 15, handleBorderPaint);
		canvas.drawCircle(drawRect.right, yMiddle, 10, handlePaint);
		// Bottom
		canvas.drawCircle(xMiddle, drawRect.bottom, 15, handleBorderPaint);
		canvas.drawCircle(xMiddle, drawRect.bottom, 10, handlePaint);
		canvas.drawBitmap(flipBmp, null, flip, linePaint);
		canvas.drawBitmap(crossBmp, null, cross, linePaint);
		canvas.drawBitmap(rotateBmp, null, rotate, linePaint);
	}

	

	private int gethitchild(float x, float y){
		return motionEdge;
	}

	/**
	 * Converts a view-space drag into rectF space by the ratio of rectF size to its laid-out size,
	 * clears the delta along any axis with no grabbed edge, and flips the sign for left and top
	 * edges so pulling outward always gives a positive grow.
	 */
	private void handleMotion(int edge, float dx, float dy) {
		Rect r = null;
		if (turnToChange == FACE) {
			r = computeLayout();
		}
		float x;
		float y;
		if (edge == MOVE) {
			if (turnToChange == FACE) {
				// Convert to image space before sending to moveBy()
				moveBy(dx * (rectF.width() / r.width()),
						dy * (rectF.height() / r.height()));
			}
		} else {
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}

			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}
			if (turnToChange == FACE) {
				x = dx * (rectF.width() / r.width());
				y = (rectF.height() / r.height()) * dy;
			} else {
				x = 0;
				y = 0;
			}
			// Example: dragging the left edge 10 px left gives x = -10, negated to 10, which
			// widens the oval.
			growBy(edge, (((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * x,
					(((edge & GROW_TOP_EDGE) == 0) ? 1 : -1) * y);

		}
	}

	// Grows the oval's bounding rectangle by (dx, dy) in image space.
	private void growBy(int edge, float dx, float dy) {
		Log.d("dx", dx + "");
		Log.d("dy", dy + "");
		RectF r = null;
		if (turnToChange == FACE) {
			r = new RectF(rectF);
		}
		// Top or bottom moves only when there is no horizontal change, so a corner drag with any
		// horizontal movement resizes width alone.
		if (dx == 0) {
			if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE) {
				r.top += -dy;
			} else {
				r.bottom += dy;
			}
		}
		// A negative inset widens both sides by dx, so horizontal resizing stays centred.
		r.inset(-dx, 0);

		// keep a minimum size of 25 in each direction
		float widthCap = 25;
		if (r.width() < widthCap) {
			// Example: width 20 is inset by -2.5 on each side to reach 25.
			r.inset(-(widthCap - r.width()) / 2, 0);
		}
		float heightCap = 25;
		if (r.height() < heightCap) {
			r.inset(0, -(heightCap - r.height()) / 2);
		}
		if (turnToChange == FACE) {
			rectF.set(r);
			drawRect = computeLayout();
		}
		invalidate();
	}

	// Moves the (non-rotated) oval's bounding rectangle by (dx, dy) in image space.
	void moveBy(float dx, float dy) {

		Rect invalRect = null;
		if (turnToChange == FACE) {
			invalRect = new Rect(drawRect);
		}
		if (turnToChange == FACE) {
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
	 * Half the width only; the height of the oval does not enter.
	 */
	protected int getRadious() {
		return (int) ((rectF.right - rectF.left) / 2f);
	}
	/**
	 * Adds degrees in proportion to finger travel, using the side of rectF the finger is on to
	 * pick the sign so that circling clockwise increases the angle. Example: width 300 gives
	 * slopeX = 0.3 + 0.05 = 0.35, and moving 20 px right above the top adds 7 degrees. The first
	 * call after construction resets degree to 0.
	 */
	private float rotation(MotionEvent event) {
		float slopeX = (90f / rectF.width() + 0.05f);
		float slopeY = (90f / rectF.height() + 0.05f);
		if (event.getY() <= rectF.top) {
			degree += slopeX * (event.getX() - last.x);
		} else if (event.getX() <= rectF.left) {
			degree += slopeY * (last.y - event.getY());
		} else if (event.getX() >= rectF.right) {
			degree += slopeY * (event.getY() - last.y);
		} else if (event.getY() >= rectF.bottom) {
			degree += slopeX * (last.x - event.getX());
		}
		last.x = event.getX();
		last.y = event.getY();
		if (!first) {
			degree = 0;
			first = true;
		}
		
		return degree;
	}
	/**
	 * Replaces the overlay and its mirrored copy and clears cancel so a cancelled overlay shows
	 * again. With masked, the mask is stretched to b's size and b is drawn with SRC_IN, keeping
	 * b's pixels only where the mask has alpha and leaving the rest transparent.
	 */
	public void setName_Bitmap(Bitmap b,boolean masked){
		if(masked){
			Bitmap result=Bitmap.createBitmap(b.getWidth(),b.getHeight(),Bitmap.Config.ARGB_8888);  
			Bitmap bmMask = BitmapFactory.decodeResource(getResources(),R.raw.all_mask);
			Canvas mCanvas = new Canvas(result); 
			Matrix matrix = new Matrix();
			mCanvas.drawBitmap(bmMask, null, new Rect(0, 0, b.getWidth(), b.getHeight()),null);// 1. step draw the mask path
			Paint paint = new Paint(); 
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//2. step draw color image by masking existing pixels in mask path 
			// fill the remaining fields with transparency pixels
			mCanvas.drawBitmap(b, matrix, paint);
			this.apple=result;  
			appleInverse=Bitmap.createBitmap(apple,0,0,apple.getWidth(),apple.getHeight(), flipMatrix, false);
			cancel = false;
		}
		else{
			this.apple=b;
			appleInverse=Bitmap.createBitmap(apple,0,0,apple.getWidth(),apple.getHeight(), flipMatrix, false);
			cancel = false;
		}
		invalidate();
	}

	public Bitmap getBitmap() {
		// getDrawingCache renders the view when called, so the snapshot is taken while validLine
		// hides the outline and handles.
		validLine=true;
	invalidate();
	setDrawingCacheEnabled(true);
	setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
	Bitmap b=getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
	setDrawingCacheEnabled(false);
	destroyDrawingCache();
	// A separate copy goes to TransferUtil.toSet, so the caller owns b apart from it.
	TransferUtil.toSet=b.copy(Bitmap.Config.ARGB_8888, true);
	validLine=false;
	invalidate();
		return b;
	}

}
