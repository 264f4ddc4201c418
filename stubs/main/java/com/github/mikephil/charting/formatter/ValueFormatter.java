// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.formatter;

/** Turns a value into the text shown for it: whole numbers without decimals, others with one. */
public abstract class ValueFormatter {
    /**
     * MPAndroidChart returns String.valueOf(value) here, so 3 shows as "3.0" there.
     */
    public String getFormattedValue(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }
}
