/*
 * Turns horizontal drags into whole-number changes of a 0..100 value and draws moving tick marks
 * for it. onTouchEvent converts finger travel into steps of stepPx. setValue clamps the value,
 * notifies the listener and redraws. onDraw derives the tick offset from the value alone. During a
 * drag the listener hears start, then any value changes, then stop.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal wheel holding a value from 0 to 100. Dragging right raises the value by one for
 * every STEP dp; the tick marks move with it, fading towards the ends.
 */
public class ScrollSeek extends View {

	private static final int STEP = 5;
	private static final int TICKS = 4;
	private final float stepPx;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnWheelChangeListener listener;
	private int value;
	private float lastX;

	public ScrollSeek(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// STEP converted from dp to pixels, so one unit needs the same physical drag on every
		// screen density.
		stepPx = STEP * density;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2 * density);
	}

	public void setOnWheelChangeListener(OnWheelChangeListener listener) {
		this.listener = listener;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		// Clamped to 0..100; the listener is still called when clamping leaves the value
		// unchanged, e.g. dragging further right at 100.
		this.value = Math.max(0, Math.min(100, value));
		if (listener != null) {
			listener.OnValueChanged(this, this.value);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float gap = stepPx * TICKS;
		float centre = getWidth() / 2f;
		// Ticks are TICKS steps apart and start at value * stepPx modulo that gap. Raising the
		// value by one shifts them right by stepPx, so the pattern repeats every TICKS values.
		for (float x = (value * stepPx) % gap; x < getWidth(); x += gap) {
			// near is 1 at the centre and 0 at each edge and sets both alpha and length, so an
			// edge tick is invisible and 30% of the height long.
			float near = 1f - Math.abs(x - centre) / centre;
			paint.setAlpha((int) (255 * Math.max(0f, near)));
			float half = getHeight() * (0.15f + 0.25f * near);
			canvas.drawLine(x, getHeight() / 2f - half, x, getHeight() / 2f + half, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only whole steps count, and lastX moves by exactly those, so the rest carries over,
			// e.g. 12 px with stepPx 5 gives 2 steps and keeps 2 px; dragging left gives negative
			// steps.
			int steps = (int) ((event.getX() - lastX) / stepPx);
			if (steps != 0) {
				lastX += steps * stepPx;
				setValue(value + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnWheelChangeListener {
		void onStartTrackingTouch(ScrollSeek seik);

		void OnValueChanged(ScrollSeek seik, int value);

		void onStopTrackingTouch(ScrollSeek seik);
	}
}
