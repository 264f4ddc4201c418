/*
 * Pairs a fixed library filter with a strength value that can change. Nothing here applies the
 * percentage to the filter, so changing it does not on its own change how the filter renders.
 */
package com.lantatix.fineadscreensdk.view.gpuimage.filter;

/**
 * One photo effect: the GPUImage library filter that renders it and its strength in percent
 * (-1 when the effect has no strength).
 */
public class GPUImageFilter {
    private final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter;
    private int percentage;

    public GPUImageFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter, int percentage) {
        this.filter = filter;
        this.percentage = percentage;
    }

    public jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter getFilter() {
        return filter;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
