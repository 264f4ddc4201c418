// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the bars: each from the axis floor (or 0) up to its value, one bar width wide, centred on its x. */
public class BarChartRenderer {
    protected final BarDataProvider mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) drawDataSet(c, set, i);
        }
    }

    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float barWidth = mChart.getBarData().getBarWidth();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            if (!barToPixel(trans, e, barWidth, mBarRect)) continue;
            mRenderPaint.setColor(dataSet.getColor(j));
            drawBar(c, mBarRect, mRenderPaint);
        }
    }

    /** Pixel rectangle of a bar; false when it lies wholly outside the content area. */
    protected boolean barToPixel(Transformer trans, BarEntry e, float barWidth, RectF out) {
        // Only phaseY is applied. MPAndroidChart also uses phaseX, drawing just the first share of
        // the bars while an X animation runs.
        float y = e.getY() * mAnimator.getPhaseY();
        out.set(e.getX() - barWidth / 2f, Math.max(y, 0f), e.getX() + barWidth / 2f, Math.min(y, 0f));
        trans.rectValueToPixel(out);
        out.bottom = Math.min(out.bottom, mViewPortHandler.contentBottom());
        out.top = Math.max(out.top, mViewPortHandler.contentTop());
        return out.right >= mViewPortHandler.contentLeft() && out.left <= mViewPortHandler.contentRight();
    }

    /** Draws one bar (data or highlight). */
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        c.drawRect(bar, paint);
    }

    /** Draws the selected bars again in the highlight colour of their data set. */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        if (data == null || indices == null) return;
        for (Highlight h : indices) {
            if (h == null) continue;
            BarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) continue;
            BarEntry e = set.getEntryForXValue(h.getX());
            if (e == null || e.getX() != h.getX()) continue;
            if (!barToPixel(mChart.getTransformer(set.getAxisDependency()), e, data.getBarWidth(), mBarRect)) continue;
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            drawBar(c, mBarRect, mHighlightPaint);
        }
    }

    /** The value of each bar above it, for data sets that draw values. */
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        float gap = Utils.convertDpToPixel(4.5f);
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            ValueFormatter formatter = set.getValueFormatter();
            if (formatter == null) formatter = new ValueFormatter() {};
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (!barToPixel(trans, e, data.getBarWidth(), mBarRect)) continue;
                // Value text takes the bar colour here. MPAndroidChart uses the data set's value
                // text colour, which is black by default.
                mValuePaint.setColor(set.getColor(j));
                // For a negative bar the text goes above the rectangle's top, which is the zero
                // line. MPAndroidChart by default puts it under the negative bar's end.
                c.drawText(formatter.getFormattedValue(e.getY()), mBarRect.centerX(), mBarRect.top - gap, mValuePaint);
            }
        }
    }

    /** Bars have nothing drawn over the data. */
    public void drawExtras(Canvas c) {
    }
}
