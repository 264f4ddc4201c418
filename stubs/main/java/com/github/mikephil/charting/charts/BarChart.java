// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A bar chart: x axis, left and right y axes, bars, a selected bar (tap), and horizontal scrolling
 * (drag) when fewer x values are visible than the data holds.
 */
public class BarChart extends View implements BarDataProvider {
    protected BarData mData = null;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Description mDescription;
    protected Legend mLegend;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected BarChartRenderer mRenderer;
    protected LegendRenderer mLegendRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected boolean mFitBars = false;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mMinOffset;
    protected float mExtraTopOffset = 0f, mExtraBottomOffset = 0f, mExtraLeftOffset = 0f, mExtraRightOffset = 0f;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    protected OnChartValueSelectedListener mSelectionListener;
    private final GestureDetector mGestureDetector;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
        mMinOffset = Utils.convertDpToPixel(15f);
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mDescription = new Description();
        mLegend = new Legend();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!mHighLightPerTapEnabled || mData == null) return false;
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                if (h == null || h.equalTo(valuesToHighlight() ? mIndicesToHighlight[0] : null))
                    highlightValue(null, true);
                else
                    highlightValue(h, true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mDragEnabled || mViewPortHandler.isFullyZoomedOutX()) return false;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                // Drag pans only along x, and no fling follows the release, unlike MPAndroidChart,
                // where drag deceleration is on by default and keeps the chart moving after the
                // finger lifts.
                mViewPortHandler.setTransX(mViewPortHandler.getTransX() - distanceX);
                invalidate();
                return true;
            }
        });
    }

    // ---- components and renderers ----

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public ChartAnimator getAnimator() { return mAnimator; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public BarChartRenderer getRenderer() { return mRenderer; }
    public void setRenderer(BarChartRenderer renderer) { if (renderer != null) mRenderer = renderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }

    // ---- settings ----

    public void setFitBars(boolean enabled) { mFitBars = enabled; }
    /**
     * These flags, like the double-tap flag below, are only stored: no pinch or double tap ever
     * zooms in this stub, while in MPAndroidChart both zoom gestures are on by default.
     */
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    /** Extra space under the chart, in dp. */
    public float getExtraBottomOffset() { return mExtraBottomOffset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }

    // ---- data ----

    public BarData getData() { return mData; }

    @Override
    public BarData getBarData() { return mData; }

    public void setData(BarData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    /** Recomputes ranges and the content area from the data; call after the data changed. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        calcMinMax();
        mLegendRenderer.setData(mData);
        calculateOffsets();
        invalidate();
    }

    protected void calcMinMax() {
        mData.calcMinMax();
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(dataYMin(YAxis.AxisDependency.LEFT), dataYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(dataYMin(YAxis.AxisDependency.RIGHT), dataYMax(YAxis.AxisDependency.RIGHT));
    }

    private float dataYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets())
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        return min == Float.MAX_VALUE ? mData.getYMin() : min;
    }

    private float dataYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets())
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        return max == -Float.MAX_VALUE ? mData.getYMax() : max;
    }

    /** Sets the content area inside the view and the value-to-pixel mapping of both axes. */
    protected void calculateOffsets() {
        float left = mMinOffset + mExtraLeftOffset + mAxisRendererLeft.getRequiredWidthSpace();
        float right = mMinOffset + mExtraRightOffset + mAxisRendererRight.getRequiredWidthSpace();
        float top = mMinOffset + mExtraTopOffset;
        float bottom = mMinOffset + mExtraBottomOffset + mLegendRenderer.getRequiredHeight();
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            XAxis.XAxisPosition p = mXAxis.getPosition();
            float labelHeight = mXAxisRenderer.getLabelHeight();
            if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) bottom += labelHeight;
            if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) top += labelHeight;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        if (mXAxis.mAxisRange > 0 && mVisibleXRangeMaximum < mXAxis.mAxisRange)
            mViewPortHandler.setScaleX(mXAxis.mAxisRange / mVisibleXRangeMaximum);
        else
            mViewPortHandler.setScaleX(1f);
        prepareValuePx();
    }

    protected void prepareValuePx() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** At most this many x units are visible; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        if (mData != null) calculateOffsets();
        invalidate();
    }

    /** Scrolls so that the given x value is at the left edge of the content (as far as the range allows). */
    public void moveViewToX(float xValue) {
        // The move is applied at once, while MPAndroidChart queues it as a viewport job that runs
        // once the chart has its size, so here a call made before onSizeChanged uses the content
        // bounds of that moment.
        float px = mLeftAxisTransformer.xValueToPixel(xValue) - mViewPortHandler.getTransX();
        mViewPortHandler.setTransX(mViewPortHandler.contentLeft() - px);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) notifyDataSetChanged();
        else mViewPortHandler.restrainViewPort(mMinOffset, mMinOffset, mMinOffset, mMinOffset);
    }

    // ---- highlight ----

    /** Selects the bar at x in the given data set (nothing when the set has no bar there) and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        Highlight h = null;
        if (mData != null) {
            BarDataSet set = mData.getDataSetByIndex(dataSetIndex);
            BarEntry e = set != null ? set.getEntryForXValue(x) : null;
            if (e != null && e.getX() == x) h = new Highlight(x, e.getY(), dataSetIndex);
        }
        highlightValue(h, true);
    }

    public void highlightValue(Highlight h, boolean callListener) {
        BarEntry e = null;
        if (h != null && mData != null) {
            BarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set != null) e = set.getEntryForXValue(h.getX());
        }
        if (h == null || e == null) {
            mIndicesToHighlight = null;
            if (callListener && mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            mIndicesToHighlight = new Highlight[] {h};
            if (callListener && mSelectionListener != null) mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** The bar under a touch point, or null when the point is off the content or no bar is near. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || !mViewPortHandler.isInBoundsX(x)) return null;
        float xValue = mLeftAxisTransformer.xPixelToValue(x);
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarEntry e = mData.getDataSetByIndex(i).getEntryForXValue(xValue);
            if (e == null) continue;
            float dist = Math.abs(e.getX() - xValue);
            if (dist < bestDist) {
                bestDist = dist;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        // A bar is picked only when its x value lies within half an x unit of the touch; for
        // example, with the nearest bar at 2, a touch at x 2.6 gives distance 0.6 and selects
        // nothing. MPAndroidChart instead accepts the nearest bar within its maximum highlight
        // distance, 500 dp by default.
        return bestDist <= 0.5f ? best : null;
    }

    // ---- drawing ----

    protected void drawGridBackground(Canvas c) {
        if (mDrawGridBackground) c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mDrawBorders) c.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
    }

    /** Fits the y axes to the bars currently visible. */
    protected void autoScale() {
        float from = mLeftAxisTransformer.xPixelToValue(mViewPortHandler.contentLeft());
        float to = mLeftAxisTransformer.xPixelToValue(mViewPortHandler.contentRight());
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets()) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (e.getX() < from || e.getX() > to) continue;
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (min > max) return;
        // Both axes get the combined range of all sets here, while MPAndroidChart fits each axis
        // only to the visible entries of the sets that depend on it.
        mAxisLeft.calculate(min, max);
        mAxisRight.calculate(min, max);
        prepareValuePx();
    }

    protected void drawDescription(Canvas c) {
        if (!mDescription.isEnabled() || mDescription.getText() == null || mDescription.getText().isEmpty()) return;
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        // The baseline sits yOffset above the view's bottom edge; MPAndroidChart also subtracts
        // the bottom offset, so its description sits above the bottom of the content area rather
        // than in the space below it.
        c.drawText(mDescription.getText(), mViewPortHandler.contentRight() - mDescription.getXOffset(),
                mViewPortHandler.getChartHeight() - mDescription.getYOffset(), mDescPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, while MPAndroidChart paints its "No chart data
        // available." text in the empty chart.
        if (mData == null) return;
        drawGridBackground(canvas);
        if (mAutoScaleMinMaxEnabled) autoScale();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restore();
        mXAxisRenderer.renderLimitLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        mRenderer.drawExtras(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return super.onTouchEvent(event);
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
