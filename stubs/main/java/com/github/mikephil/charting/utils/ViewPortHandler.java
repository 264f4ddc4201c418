// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The content area of the chart and its horizontal zoom and scroll. */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    /** Zoom along x: 1 shows the whole x range, 2 shows half of it. */
    private float mScaleX = 1f;
    /** Scroll along x in pixels, 0 or negative. */
    private float mTransX = 0f;

    /**
     * Only stores the size here, while MPAndroidChart's version also reapplies the current
     * offsets, so here the content rect is stale until restrainViewPort runs.
     */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        setTransX(mTransX);
    }

    public RectF getContentRect() { return mContentRect; }
    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentTop() { return mContentRect.top; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public float getChartHeight() { return mChartHeight; }

    public float getScaleX() { return mScaleX; }
    public float getTransX() { return mTransX; }

    public void setScaleX(float scaleX) {
        mScaleX = Math.max(1f, scaleX);
        setTransX(mTransX);
    }

    /** Sets the scroll, kept so the content never leaves the visible area. */
    public void setTransX(float transX) {
        float minTrans = -(contentWidth() * mScaleX - contentWidth());
        mTransX = Math.max(Math.min(transX, 0f), Math.min(minTrans, 0f));
    }

    public boolean isFullyZoomedOutX() { return mScaleX <= 1f; }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }
}
