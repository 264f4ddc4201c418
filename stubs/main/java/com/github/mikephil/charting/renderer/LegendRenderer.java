// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a colour box and the label of each labelled data set along the bottom left of the chart. */
public class LegendRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Legend mLegend;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        mViewPortHandler = viewPortHandler;
        mLegend = legend;
    }

    public void setData(BarData data) {
        mData = data;
    }

    /** Height the legend takes under the chart. */
    public float getRequiredHeight() {
        if (!mLegend.isEnabled() || mData == null) return 0f;
        mLabelPaint.setTextSize(mLegend.getTextSize());
        return Utils.calcTextHeight(mLabelPaint, "Q") + mLegend.getYOffset() * 2f;
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || mData == null) return;
        mLabelPaint.setTextSize(mLegend.getTextSize());
        mLabelPaint.setColor(mLegend.getTextColor());
        mLabelPaint.setTypeface(mLegend.getTypeface());
        // The colour box is as large as the text. MPAndroidChart's Legend has its own form size,
        // 8dp by default.
        float box = mLegend.getTextSize();
        float x = mLegend.getXOffset();
        float y = mViewPortHandler.getChartHeight() - mLegend.getYOffset();
        for (BarDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getEntryCount() == 0) continue;
            // Only the first colour is drawn. MPAndroidChart gives a data set with several colours
            // one box per colour, with the label written once after the last box.
            mFormPaint.setColor(set.getColor(0));
            c.drawRect(x, y - box, x + box, y, mFormPaint);
            x += box + mLegend.getXOffset();
            c.drawText(set.getLabel(), x, y, mLabelPaint);
            x += mLabelPaint.measureText(set.getLabel()) + mLegend.getXOffset() * 2f;
        }
    }
}
