/*
 * Lays a SlideLock out inside a FrameLayout 1080 px wide and drags from the thumb's rest spot into
 * each release zone, sending every touch through the parent. Each listener appends its letter to
 * one shared builder, so each check covers the full firing history.
 */
package com.lantatix.fineadscreensdk.screen.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideLockTest {
    /**
     * Grows by one letter for each fired listener; for example, it holds "LR" after the left and
     * right drags.
     */
    private final StringBuilder fired = new StringBuilder();

    /** Releasing the thumb in the left, right or upper zone fires that side's listener, and only that one. */
    @Test
    public void releaseZonesFireTheirListeners() {
        Application app = ApplicationProvider.getApplicationContext();
        SlideLock slide = new SlideLock(app);
        slide.setLeftButton(android.R.drawable.ic_media_previous, v -> fired.append('L'));
        slide.setRightButton(android.R.drawable.ic_media_next, v -> fired.append('R'));
        slide.setMiddleButton("up", v -> fired.append('M'));
        FrameLayout parent = new FrameLayout(app);
        parent.addView(slide);
        // Exact width, with the height capped at 1920, so the slide picks its own height, which
        // the layout then uses.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        parent.layout(0, 0, 1080, slide.getMeasuredHeight());

        // A copy, so the start point stays fixed whatever the view later does with its own
        // rectangle.
        RectF rest = new RectF(slide.defaultThumbRect);
        // Five pixels inside the left zone's left edge, at the thumb's height.
        release(parent, slide, rest, slide.zoneRects[slide.indexLeft].left + 5, rest.centerY());
        assertEquals("L", fired.toString());
        release(parent, slide, rest, slide.zoneRects[slide.indexRight].right - 5, rest.centerY());
        assertEquals("LR", fired.toString());
        release(parent, slide, rest, rest.centerX(), slide.zoneRects[slide.indexTop].top + 1);
        assertEquals("LRM", fired.toString());
        // A touch outside the track starts no slide.
        release(parent, slide, new RectF(0, 0, 2, 2), slide.zoneRects[slide.indexLeft].left + 5, rest.centerY());
        assertEquals("LRM", fired.toString());
    }

    /** Through the parent, which hands the gesture on only when the slide took its DOWN. */
    private static void release(FrameLayout parent, SlideLock slide, RectF from, float x, float y) {
        // All three events share one down time, with MOVE at 10 ms and UP at 20 ms after it.
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
