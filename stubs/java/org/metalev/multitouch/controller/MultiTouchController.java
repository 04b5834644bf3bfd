// Replacement for the multitouch-controller library (org.metalev.multitouch.controller), which is
// not served here. Written only from how com.brarono.xmlparsing.CollageViewMaker calls it: one
// finger drags the touched object; two fingers scale it (by the change in their distance) and turn
// it (by the change in their angle) about their midpoint.
package org.metalev.multitouch.controller;

import android.view.MotionEvent;

public class MultiTouchController<T> {

	private final MultiTouchObjectCanvas<T> objectCanvas;
	private final PointInfo currPt = new PointInfo();
	/** Fingers and object placement when the drag started or the fingers last changed. */
	private final PointInfo startPt = new PointInfo();
	private final PositionAndScale startPos = new PositionAndScale();
	private final PositionAndScale newPos = new PositionAndScale();
	private T selectedObject;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	/** Returns false only for a first finger that touches no object. */
	public boolean onTouchEvent(MotionEvent event) {
		currPt.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			if (selectedObject == null)
				return false;
			objectCanvas.selectObject(selectedObject, currPt);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			if (selectedObject != null)
				anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedObject != null)
				move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (selectedObject != null) {
				selectedObject = null;
				objectCanvas.selectObject(null, currPt);
			}
			break;
		}
		return true;
	}

	private void anchor() {
		startPt.set(currPt);
		objectCanvas.getPositionAndScale(selectedObject, startPos);
	}

	/**
	 * Places the object so that it keeps its place relative to the fingers' midpoint, scaled and
	 * turned with the fingers. With one finger that is the start position plus the finger's move.
	 * A refused move leaves the object where it was; the next move is again measured from the start.
	 */
	private void move() {
		final boolean twoFingers = currPt.getNumTouchPoints() == 2 && startPt.getNumTouchPoints() == 2;
		final PositionAndScale p = startPos;
		float ratio = 1, turn = 0;
		if (twoFingers && (p.updateScale || p.updateScaleXY) && startPt.getDistance() > 0)
			ratio = currPt.getDistance() / startPt.getDistance();
		if (twoFingers && p.updateAngle)
			turn = currPt.getAngle() - startPt.getAngle();
		final float ox = (p.xOff - startPt.getX()) * ratio, oy = (p.yOff - startPt.getY()) * ratio;
		final float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
		newPos.set(currPt.getX() + ox * cos - oy * sin, currPt.getY() + ox * sin + oy * cos,
				p.updateScale, p.updateScale ? p.scale * ratio : p.scale,
				p.updateScaleXY, p.updateScaleXY ? p.scaleX * ratio : p.scaleX,
				p.updateScaleXY ? p.scaleY * ratio : p.scaleY, p.updateAngle, p.angle + turn);
		objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
	}

	/** What the controller asks of the view whose objects it moves. */
	public interface MultiTouchObjectCanvas<T> {

		/** The object under the point, or null; asked when the first finger goes down. */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/** Fills in the object's placement; asked when a drag starts and when the fingers change. */
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Moves the object; false refuses the move. */
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** Called with the object when a drag starts and with null when it ends. */
		void selectObject(T obj, PointInfo touchPoint);
	}

	/** The fingers on the view (the first two), in view pixels. */
	public static class PointInfo {

		private static final int MAX_TOUCH_POINTS = 2;
		private final float[] xs = new float[MAX_TOUCH_POINTS], ys = new float[MAX_TOUCH_POINTS],
				pressures = new float[MAX_TOUCH_POINTS];
		private int numPoints;
		private boolean isDown;

		/** Takes the fingers from the event, leaving out one that is being lifted. */
		private void set(MotionEvent event) {
			final int action = event.getActionMasked();
			final int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < MAX_TOUCH_POINTS; i++) {
				if (i == lifted)
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				numPoints++;
			}
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(PointInfo other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_TOUCH_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_TOUCH_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_TOUCH_POINTS);
			numPoints = other.numPoints;
			isDown = other.isDown;
		}

		public boolean isDown() {
			return isDown;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		/** The finger's x, or the midpoint's with two fingers. */
		public float getX() {
			return numPoints == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		/** The finger's y, or the midpoint's with two fingers. */
		public float getY() {
			return numPoints == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		private float getDistance() {
			return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		}

		/** Direction from the first finger to the second, in radians. */
		private float getAngle() {
			return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}

	/**
	 * An object's placement: its centre (xOff, yOff), a uniform scale, separate x and y scales and
	 * an angle in radians. The update flags say which of them the fingers may change.
	 */
	public static class PositionAndScale {

		private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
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
	}
}
