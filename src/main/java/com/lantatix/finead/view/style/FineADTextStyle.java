/*
 * Wraps one colour int, fixed at construction, for one text of a native ad.
 */
package com.lantatix.finead.view.style;

/**
 * The look of one text of a native ad.
 */
public class FineADTextStyle {
    private final int textColor;

    public FineADTextStyle(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
