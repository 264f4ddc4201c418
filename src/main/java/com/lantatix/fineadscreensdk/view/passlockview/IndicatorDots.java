/*
 * Draws a centred row of round dots sized from the screen density: outlined for empty positions
 * and filled for entered ones. PassLockView drives it through the two package-private setters.
 * setPinLength changes how many dots exist, and so the measured size, which needs a new layout.
 * updateDot only changes how many dots are filled, so a redraw is enough.
 */
package com.lantatix.fineadscreensdk.view.passlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the pin title: one dot per digit of the pin, filled for each digit entered.
 */
public class IndicatorDots extends View {

    /**
     * The default of 4 matches PassLockView's default pin length until that view pushes its own.
     */
    private int pinLength = 4;
    private int filled = 0;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotSpacing;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 14 * density;
        dotSpacing = 16 * density;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f * density);
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void updateDot(int length) {
        filled = length;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 4 dots of 14dp with 16dp gaps give 4*14 + 3*16 = 104dp of width plus padding.
        // The height is one dot.
        int w = (int) (pinLength * dotSize + (pinLength - 1) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = pinLength * dotSize + (pinLength - 1) * dotSpacing;
        // Centres the row in the width the parent actually granted, which can differ from the
        // measured width.
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        float r = dotSize / 2f;
        for (int i = 0; i < pinLength; i++) {
            float cx = left + r + i * (dotSize + dotSpacing);
            // The radius is reduced by the stroke width so the outline stays inside the dot's box,
            // and filled dots shrink the same way so both kinds match in size. A filled count
            // above pinLength just fills every dot.
            canvas.drawCircle(cx, cy, r - strokePaint.getStrokeWidth(), i < filled ? fillPaint : strokePaint);
        }
    }
}
