// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.animation;

/** Animation phases of the chart; the app starts no animation, so the phase stays at 1 (fully drawn). */
public class ChartAnimator {
    protected float mPhaseY = 1f;

    public float getPhaseY() { return mPhaseY; }
}
