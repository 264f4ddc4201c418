/*
 * Sets a touch listener on a HorizontalScrollView that shifts its first child with translationX
 * while the user drags past either edge, then animates the child back on release. The platform
 * edge glow is turned off so only this effect shows. The drag start and the dragging flag persist
 * between events inside each listener.
 */
package com.lantatix.finechubsdk.util.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 가로 스크롤 끝에서 더 끌면 내용이 따라 밀렸다가, 손을 떼면 제자리로 돌아오게 한다.
 */
public class OverScrollHelper {
    /** 끈 거리 중 화면에 반영되는 비율 */
    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_MS = 200;

    @SuppressLint("ClickableViewAccessibility")
    public static void setUpOverScroll(final HorizontalScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View content = scrollView.getChildAt(0);
                // With no child there is nothing to move, so events go straight to the scroll
                // view.
                if (content == null) return false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        dragging = false;
                        // Returning false lets the scroll view see the down event and begin its
                        // normal scroll.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - startX;
                        // canScrollHorizontally(-1) being false means the left edge is reached,
                        // and pulling right there (dx > 0) overscrolls; the right edge works the
                        // same way with dx < 0. Consuming these moves stops the scroll view from
                        // scrolling. Example: an 80 px pull shifts the content 40 px.
                        boolean atStart = !scrollView.canScrollHorizontally(-1) && dx > 0;
                        boolean atEnd = !scrollView.canScrollHorizontally(1) && dx < 0;
                        if (atStart || atEnd) {
                            dragging = true;
                            content.setTranslationX(dx * DRAG_RATIO);
                            return true;
                        }
                        if (dragging) {
                            content.setTranslationX(0);
                            dragging = false;
                        }
                        // During normal scrolling the start resets on every move, so at an edge dx
                        // counts only from where the edge was reached.
                        startX = event.getX();
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            content.animate().translationX(0).setDuration(BOUNCE_BACK_MS).start();
                            dragging = false;
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
