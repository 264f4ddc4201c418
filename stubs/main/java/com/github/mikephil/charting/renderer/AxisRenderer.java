// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Works out the label positions of an axis and draws its labels, grid, axis line and limit lines. */
public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final AxisBase mAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();
    protected final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Places the labels between min and max: about labelCount of them, at a round step no finer than the granularity. */
    public void computeAxis(float min, float max, boolean inverted) {
        // Unlike MPAndroidChart, zoom and the inverted flag are ignored here, so the labels always
        // span the whole min to max range rather than the visible part.
        computeAxisValues(min, max);
    }

    protected void computeAxisValues(float min, float max) {
        double range = Math.abs(max - min);
        int labelCount = mAxis.getLabelCount();
        if (range <= 0 || labelCount <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[] {};
            mAxis.mEntryCount = 0;
            return;
        }
        double interval = range / labelCount;
        if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) interval = mAxis.getGranularity();
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double step = magnitude * 10;
        for (double m : new double[] {1, 2, 5, 10}) {
            if (m * magnitude >= interval - 1e-9) { step = m * magnitude; break; }
        }
        if (mAxis.isGranularityEnabled() && step < mAxis.getGranularity()) step = mAxis.getGranularity();
        double first = Math.ceil(Math.min(min, max) / step) * step;
        double last = Math.floor(Math.max(min, max) / step) * step;
        int count = first > last ? 0 : (int) Math.round((last - first) / step) + 1;
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            double v = first + i * step;
            entries[i] = (float) (v == 0.0 ? 0.0 : v);
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = count;
    }

    protected void applyLabelPaint() {
        mAxisLabelPaint.setTypeface(mAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    protected void applyGridPaint() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
    }

    protected void applyAxisLinePaint() {
        mAxisLinePaint.setColor(mAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    public abstract void renderLimitLines(Canvas c);
}
