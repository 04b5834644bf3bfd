/*
 * Checks that ScrollSeek keeps its value between 0 and 100, whether the value is set directly or
 * dragged, and that the listener hears every change, clamped ones included.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollSeekTest {

    @Test
    public void valueStaysWithinZeroToHundred() {
        // Built with a null attribute set, so the wheel runs on its defaults.
        ScrollSeek wheel = new ScrollSeek(RuntimeEnvironment.getApplication(), null);
        final List<Integer> told = new ArrayList<>();
        wheel.setOnWheelChangeListener(new ScrollSeek.OnWheelChangeListener() {
            public void onStartTrackingTouch(ScrollSeek seik) {}
            public void OnValueChanged(ScrollSeek seik, int value) { told.add(value); }
            public void onStopTrackingTouch(ScrollSeek seik) {}
        });

        // 101 is clamped to 100, and the listener is told 100.
        wheel.setValue(101);
        assertEquals(100, wheel.getValue());
        // a drag far to the left stops at 0
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, 10, 0));
        // A move 1000 px left of the down point would push the value below zero, so it stops at 0.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 10, 0));
        assertEquals(0, wheel.getValue());
        // Setting -1 while already at 0 still reaches the listener, as a second 0.
        wheel.setValue(-1);
        assertEquals(0, wheel.getValue());
        // The values arrive in order: 100 from setValue, 0 from the drag, 0 from setValue(-1).
        assertEquals(List.of(100, 0, 0), told);
    }
}
