/*
 * Shows the bitmap held in TransferUtil.toSet and lets the user pan and pinch-zoom it with two
 * fingers. When a second finger lands, onTouch records the finger midpoint, the finger spacing and
 * the current image matrix. On each move it rebuilds the matrix from that snapshot: it shifts by
 * how far the midpoint moved and scales by the spacing ratio around the starting midpoint. onDraw
 * maps the view's corners through the image matrix into m_transformedPoints.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomViewOnly extends ImageView implements View.OnTouchListener {

	/**
	 * After each draw, this holds the view's corners (0,0) and (width,height) mapped by the image
	 * matrix, as x,y pairs.
	 */
	public float[] m_transformedPoints = new float[4];
	float oldDistSpac = 1f;
	PointF oldDist = new PointF();
	Matrix matrixZoom = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF mid = new PointF();
	/**
	 * turn is set when a second finger lands and cleared when the last finger lifts; finish is
	 * cleared when any extra finger lifts, so moves transform the image only while the pinch is
	 * live.
	 */
	boolean turn = false, finish = false;

	Context context;

	public ZoomViewOnly(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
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

		getImageMatrix().mapPoints(m_transformedPoints);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Switches to matrix scaling on every touch, so the matrix set during a move is the one
		// actually applied.
		setScaleType(ScaleType.MATRIX);
		matrixZoom.set(getImageMatrix());

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger landing 5 px or less from the first starts no pinch, as a start
			// spacing near zero would give a huge scale.
			finish = spacing(event) > 5f;
			turn = true;

			oldDistSpac = spacing(event);
			midPoint(oldDist, event);
			midPoint(mid, event);
			savedMatrix.set(matrixZoom);
			break;

		case MotionEvent.ACTION_POINTER_UP:
			finish = false;
			break;

		case MotionEvent.ACTION_UP:
			turn = false;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:

			if (turn && finish) {

				// Each move starts again from the snapshot rather than from the last result, so
				// pan and zoom stay relative to the gesture start and don't compound frame by
				// frame.
				matrixZoom.set(savedMatrix);
				PointF newMid = new PointF();
				midPoint(newMid, event);

				matrixZoom.postTranslate(newMid.x - oldDist.x, newMid.y
						- oldDist.y);

				float newDistSpac = spacing(event);

				if (newDistSpac > 5f) {

					// For example, a start spacing of 100 px and a current spacing of 150 px give
					// a scale of 1.5 about the starting midpoint.
					float scale = newDistSpac / oldDistSpac;
					matrixZoom.postScale(scale, scale, mid.x, mid.y);

					setImageMatrix(matrixZoom);
					invalidate();
				}
			}

			break;
		}

		// Consuming every event keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Averages pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

}
