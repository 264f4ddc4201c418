// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mDrawZeroLine = false;
    private boolean mInverted = false;
    /** Space above the largest value, in percent of the range. */
    private float mSpaceTop = 10f;
    /** Space below the smallest value, in percent of the range. */
    private float mSpaceBottom = 10f;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
        mXOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    public YAxisLabelPosition getLabelPosition() { return mPosition; }
    public void setPosition(YAxisLabelPosition position) { mPosition = position; }

    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }

    /**
     * There is no setter here, so this is always false. MPAndroidChart's YAxis has setInverted.
     */
    public boolean isInverted() { return mInverted; }

    public float getSpaceBottom() { return mSpaceBottom; }
    public void setSpaceBottom(float percent) { mSpaceBottom = percent; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin, max = dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        float range = Math.abs(max - min);
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : min - range / 100f * mSpaceBottom;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : max + range / 100f * mSpaceTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
