// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.components;

/** A text drawn in the lower right corner of the chart. */
public class Description extends ComponentBase {
    /**
     * Text size stays at the inherited 10dp. MPAndroidChart's Description sets 8dp in its
     * constructor.
     */
    private String mText = "Description Label";

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
}
