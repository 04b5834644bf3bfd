package com.brarono.xmlparsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.metalev.multitouch.controller.MultiTouchController;
import org.metalev.multitouch.controller.MultiTouchController.MultiTouchObjectCanvas;
import org.metalev.multitouch.controller.MultiTouchController.PointInfo;
import org.metalev.multitouch.controller.MultiTouchController.PositionAndScale;

/**
 * Holds a stack of Img objects, draws them in list order so later entries sit on top, and lets
 * MultiTouchController drag, scale and rotate whichever one is touched.
 */
public class CollageViewMaker extends View implements MultiTouchObjectCanvas<CollageViewMaker.Img> {

	Context context;
	/**
	 * The modes are bit flags: bit 1 enables rotation and bit 2 enables separate X and Y scaling,
	 * so 0 means uniform scale without rotation.
	 */
	private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;
	private int stateToSave;
	/**
	 * Index of the image found by the last hit test, or -1 when the last touch missed every image.
	 */
	private int position = -1;
	public ArrayList<Img> mImages = new ArrayList<CollageViewMaker.Img>();
	private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(this);
	private PointInfo currTouchPoint = new PointInfo();
	private boolean mShowDebugInfo = false;
	private int mUIMode = UI_MODE_ROTATE;

	private Paint mLinePaintTouchPointCircle = new Paint();

	public CollageViewMaker(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CollageViewMaker(final Context context) {
		this(context, null);
	}

	public CollageViewMaker(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(final Context context) {
		mLinePaintTouchPointCircle.setColor(Color.YELLOW);
		mLinePaintTouchPointCircle.setStrokeWidth(5);
		mLinePaintTouchPointCircle.setStyle(Style.STROKE);
		mLinePaintTouchPointCircle.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);
		this.context = context;
	}

	/**
	 * Appends an Img and centres it at scale 1 and angle 0 on the screen. Every loop pass
	 * acts only on the newest image. Returns the new image count.
	 */
	public int loadImages(Context context, Bitmap bitmap) {
		mImages.add(new Img(bitmap));
		final int numLoaded = mImages.size();
		Log.e("LoAD SIZE", "" + numLoaded);
		for (int i = 0; i < numLoaded; i++) {
			mImages.get(numLoaded - 1).load(bitmap);
		}
		invalidate();
		return numLoaded;
	}

	/**
	 * After centring, this applies the given placement. If setPos rejects it for leaving the
	 * margin, the image keeps the centred placement.
	 */
	public int loadImages(Context context, Bitmap bitmap, float centerX, float centerY, float scaleX, float scaleY,
			float angle) {
		mImages.add(new Img(bitmap));
		final int numLoaded = mImages.size();
		Log.e("LoAD SIZE", "" + numLoaded);
		for (int i = 0; i < numLoaded; i++) {
			mImages.get(numLoaded - 1).load(bitmap);
			mImages.get(numLoaded - 1).setPos(centerX, centerY, scaleX, scaleY, angle);
		}
		invalidate();
		return numLoaded;
	}

	public void deleteAll() {
		mImages.clear();
		position = -1;
		invalidate();
	}

	public Img getImage() {

		// Throws IndexOutOfBoundsException when no image is loaded.
		return mImages.get(0);
	}

	/**
	 * Removes the image picked by the last hit test and returns how many remain.
	 */
	public int deleteSelectedImage() {
		try {
			if (position != -1) {
				mImages.remove(position);
				position = -1;
			}
			invalidate();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Nothing to Delete", Toast.LENGTH_SHORT).show();
		}
		return mImages.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int numImages = mImages.size();
		Log.e("SIZE", "" + numImages);
		for (int i = 0; i < numImages; i++) {
			mImages.get(i).draw(canvas);
		}

		if (mShowDebugInfo)
			drawMultitouchDebugMarks(canvas);
	}

	// ------------------------------------------------------------------

	public void trackballClicked() {
		// Cycles 1 -> 2 -> 0 -> 1, so mode 3 (rotate plus anisotropic scale) is never reached from
		// here.
		mUIMode = (mUIMode + 1) % (UI_MODE_ANISOTROPIC_SCALE + 1);
		invalidate();
	}

	private void drawMultitouchDebugMarks(Canvas canvas) {
		if (currTouchPoint.isDown()) {
			final float[] xs = currTouchPoint.getXs();
			final float[] ys = currTouchPoint.getYs();
			final float[] pressures = currTouchPoint.getPressures();
			final int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < numPoints; i++)
				canvas.drawCircle(xs[i], ys[i], 50 + pressures[i] * 80, mLinePaintTouchPointCircle);
			if (numPoints == 2)
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	// ---------------------------------------------------------------
	// ---- These are the methods of the MultiTouchObjectCanvas interface
	// that we have to implement.
	// ---- Basically, we're given an object (Img in our case) and a point
	// (or two, for
	// ---- pinch-zoom), and we have to determine if the object is at that
	// point. If we're
	// ---- dragging or pinching, we also get informed of the selection
	// (i.e. the object getting
	// ---- dragged), and we get the new position and scale of the object.
	// We then have to update
	// ---- the object accordingly. So there are methods for hit-testing
	// and dragging/pinching
	// ---- below.
	// ----
	// ---------------------------------------------------------------

	@Override
	final public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		final float x = touchPoint.getX(), y = touchPoint.getY();
		final int n = mImages.size();
		// Walks from the end of the list so the topmost (last drawn) image wins. Each miss resets
		// position, and a hit leaves it at that index.
		for (int i = n - 1; i >= 0; i--) {

			final Img im = mImages.get(i);
			if (im.containsPoint(x, y)) {
				position = i;
				return im;
			} else {

				position = -1;

			}

		}
		return null;
	}

	/**
	 * Select an object for dragging. Called whenever an object is found to be
	 * under the point (non-null is returned by getDraggableObjectAtPoint()) and
	 * a drag operation is starting. Called with null when drag op ends.
	 */
	final public void selectObject(Img obj, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		invalidate();
	}

	// ------------------------------------------------------------------
	// ---- These methods are called by the MultiTouchController
	// during a drag
	// ----
	// ------------------------------------------------------------------

	/** Get the current position and scale of the selected image. Called whenever a drag starts or is reset. */
	@Override
	final public void getPositionAndScale(Img obj, PositionAndScale objPosAndScaleOut) {
		// With the anisotropic bit clear, the controller gets one uniform scale that averages both
		// axes. For example, scaleX 0.8 and scaleY 1.2 give 1.0.
		objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (obj
				.getScaleX() + obj.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, obj.getScaleX(),
				obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
	}

	/** Set the position and scale of the dragged/stretched image. */
	@Override
	final public boolean setPositionAndScale(Img img, PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// A false result means the move was rejected, so the image is unchanged and no redraw is
		// needed.
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok)
			invalidate();
		return ok;
	}

	public void setDrawable(Drawable drawable) {
		// Replaces the drawable of the first image only. Throws when the list is empty.
		mImages.get(0).setDrawable(drawable);
		invalidate();
	}

	public int getSize() {

		return mImages.size();
	}

	/**
	 * Position, scale and bounds are in pixels against the screen's size (its display metrics), which
	 * is known before the view is laid out.
	 */
	public class Img {

		// Ensure that this much of the image is always
		// visible so that you can always grab it, etc.
		private static final float SCREEN_MARGIN = 100;
		private int width, height, displayWidth = getResources().getDisplayMetrics().widthPixels,
				displayHeight = getResources().getDisplayMetrics().heightPixels;
		private float centerX, centerY;
		private float scaleX, scaleY, angle;

		private float minX, maxX, minY, maxY;
		private Drawable drawable;
		private boolean firstLoad = true;
		private Bitmap bitmap;

		public Img(Bitmap bmp) {
			this.bitmap = bmp;
		}

		public void load(Bitmap bmp) {

			// Builds the drawable from the bitmap passed to the constructor.
			this.drawable = new BitmapDrawable(getResources(), bitmap);
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();

			float sc = 1.0f;

			if (firstLoad) {
				sc = (Math.max(displayWidth, displayHeight) / (float) Math.max(width, height))
						* (float) (0.2 + 0.3 * Math.random());
			}

			// Every load resets the image to the screen centre at scale 1 with no rotation.
			setPos(displayWidth / 2, displayHeight / 2, 1, 1, 0);

			Log.i("image", "hello");

		}

		public void load() {

			this.drawable = new BitmapDrawable(getResources(), bitmap);
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();

			float scaleX, scaleY;

			if (firstLoad) {
				scaleX = (float) (Math.max(displayWidth, displayHeight) / (float) Math.max(width, height)
						* Math.random() * 0.3 + 0.2);
				scaleY = scaleX;

			} else {
				scaleX = this.scaleX;
				scaleY = this.scaleY;
			}

			setPos(displayWidth / 2 - scaleX / 2, displayHeight / 2 - scaleY / 2, scaleX * 1.5f, scaleY * 1.5f, 0);

			Log.i("image", "hello");

		}

		public void unload() {
			drawable = null;
		}

		public boolean setPos(PositionAndScale newImgPosAndScale) {
			// In uniform mode both axes take the single uniform scale.
			return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale
							.getScale(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale
							.getScale(), newImgPosAndScale.getAngle());
		}

		// Rejects positions that would move the image out of the visible margin.
		private boolean setPos(float newCenterX, float newCenterY, float newScaleX, float newScaleY, float newAngle) {

			// width / 2 is integer division before scaling. For example, width 301 at scale 2
			// gives a half-width of 150 * 2 = 300.
			final float ws = (width / 2) * newScaleX, hs = (height / 2) * newScaleY;

			float newMinX = newCenterX - ws, newMinY = newCenterY - hs, newMaxX = newCenterX + ws, newMaxY = newCenterY
					+ hs;

			// Keeps at least SCREEN_MARGIN (100 px) of the box on the screen. For example, on a 720 px
			// wide screen a box whose left edge passes 620 is rejected. A rejected call changes no field.
			if (newMinX > displayWidth - SCREEN_MARGIN || newMaxX < SCREEN_MARGIN
					|| newMinY > displayHeight - SCREEN_MARGIN || newMaxY < SCREEN_MARGIN)
				return false;

			this.centerX = newCenterX;
			this.centerY = newCenterY;
			this.scaleX = newScaleX;
			this.scaleY = newScaleY;
			this.angle = newAngle;

			// Cached bounds form an unrotated box, so containsPoint ignores the angle.
			this.minX = newMinX;
			this.minY = newMinY;
			this.maxX = newMaxX;
			this.maxY = newMaxY;

			return true;
		}

		public boolean containsPoint(float scrnX, float scrnY) {
			return ((scrnX >= minX && scrnX <= maxX) && (scrnY >= minY && scrnY <= maxY));
		}

		// ------------------------------------------------------------------

		public void draw(Canvas canvas) {

			// The save/restore pair stops this image's rotation from carrying over to the next
			// image.
			canvas.save();
			// The box midpoint equals centerX and centerY, so the rotation pivots on the image
			// centre.
			float mcx = (this.maxX + this.minX) / 2;

			float mcy = (this.maxY + this.minY) / 2;

			// Float bounds are truncated to whole pixels.
			this.drawable.setBounds((int) this.minX, (int) this.minY, (int) this.maxX, (int) this.maxY);
			canvas.translate(mcx, mcy);

			// The angle is kept in radians, while Canvas.rotate takes degrees.
			canvas.rotate(angle * 180 / 3.1415927f);

			canvas.translate(-mcx, -mcy);

			this.drawable.draw(canvas);

			canvas.restore();

		}

		// ------------------------------------------------------------------

		public Drawable getDrawable() {
			return drawable;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public float getMinX() {
			return minX;
		}

		public float getMaxX() {
			return maxX;
		}

		public float getMinY() {
			return minY;
		}

		public float getMaxY() {
			return maxY;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;

		}

	}

}
