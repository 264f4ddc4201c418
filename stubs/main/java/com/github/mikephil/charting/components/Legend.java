// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.components;

/** The legend: one colour box and label a data set, drawn under the chart. */
public class Legend extends ComponentBase {
}
