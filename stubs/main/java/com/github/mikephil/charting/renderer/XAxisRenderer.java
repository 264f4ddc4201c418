// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** When zoomed in, the labels are placed over the visible part of the range only. */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        // The inverted flag is not used here. MPAndroidChart swaps the visible left and right
        // values when it is set.
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            float left = mTrans.xPixelToValue(mViewPortHandler.contentLeft());
            float right = mTrans.xPixelToValue(mViewPortHandler.contentRight());
            min = Math.max(min, left);
            max = Math.min(max, right);
        }
        computeAxisValues(min, max);
    }

    /** Height of the label row, used by the chart for its bottom or top offset. */
    public float getLabelHeight() {
        applyLabelPaint();
        return Utils.calcTextHeight(mAxisLabelPaint, "Q") + mXAxis.getYOffset();
    }

    /**
     * TOP_INSIDE and BOTTOM_INSIDE match neither this check nor labelsAtTop, so no labels and no
     * axis line are drawn for them. MPAndroidChart draws the labels inside the content area for
     * those positions and draws the matching axis line.
     */
    protected boolean labelsAtBottom() {
        XAxis.XAxisPosition p = mXAxis.getPosition();
        return p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    protected boolean labelsAtTop() {
        XAxis.XAxisPosition p = mXAxis.getPosition();
        return p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        applyLabelPaint();
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float value = mXAxis.mEntries[i];
            float x = mTrans.xValueToPixel(value);
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            String label = mXAxis.getValueFormatter().getFormattedValue(value);
            if (labelsAtBottom())
                drawLabel(c, label, x, mViewPortHandler.contentBottom() + mXAxis.getYOffset() + textHeight);
            if (labelsAtTop())
                drawLabel(c, label, x, mViewPortHandler.contentTop() - mXAxis.getYOffset());
        }
    }

    protected void drawLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mAxisLabelPaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        applyGridPaint();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = mTrans.xValueToPixel(mXAxis.mEntries[i]);
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        applyAxisLinePaint();
        if (labelsAtBottom())
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        if (labelsAtTop())
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
    }

    /** Vertical lines at the limits of the x axis, dashed when the limit line asks for it. */
    @Override
    public void renderLimitLines(Canvas c) {
        for (LimitLine line : mXAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float x = mTrans.xValueToPixel(line.getLimit());
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(x, mViewPortHandler.contentTop());
            path.lineTo(x, mViewPortHandler.contentBottom());
            c.drawPath(path, mLimitLinePaint);
        }
    }
}
