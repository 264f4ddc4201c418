/*
 * Builds a grid of square text keys in code, four rows deep, and keeps the entered digits in one
 * string. Each digit or delete press changes that string, then refreshes the attached
 * IndicatorDots, then tells the listener. So the dots already show the new state when the callback
 * runs. The string is not cleared when the pin is complete; the owner calls resetPinLockView to
 * start again.
 */
package com.lantatix.fineadscreensdk.view.passlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numeric keypad (1-9, 0 and delete) that collects a pin of the set length, shows it on the
 * attached IndicatorDots and reports it to its PassLockListener.
 */
public class PassLockView extends LinearLayout {

    public static final String DELETE_LABEL = "\u232B";

    private String pin = "";
    private int pinLength = 4;
    private PassLockListener listener;
    private IndicatorDots indicatorDots;

    public PassLockView(Context context) {
        this(context, null);
    }

    public PassLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        buildKeys(context);
    }

    private void buildKeys(Context context) {
        // The empty label in the last row fills the cell to the left of 0, so 0 lines up under 8.
        // That cell gets no click handler.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE_LABEL}};
        // Each key is a 64dp square, converted to pixels for the current density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (final String key : row) {
                TextView button = new TextView(context);
                button.setText(key);
                button.setTag(key);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(Color.WHITE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                if (key.length() > 0) {
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DELETE_LABEL.equals(key)) {
                                onDeleteClicked();
                            } else {
                                onNumberClicked(key);
                            }
                        }
                    });
                }
                line.addView(button, new LayoutParams(size, size));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void onNumberClicked(String digit) {
        // Once the pin is full, further digits are ignored until a delete or a reset.
        if (pin.length() >= pinLength) {
            return;
        }
        pin = pin + digit;
        updateDots();
        if (listener != null) {
            // The digit that completes the pin sends onComplete instead of onPinChange, so each
            // press gives exactly one event. Example with length 4: pressing 1, 2, 3 reports
            // onPinChange with lengths 1 to 3, and pressing 4 reports onComplete("1234").
            if (pin.length() == pinLength) {
                listener.onComplete(pin);
            } else {
                listener.onPinChange(pin.length(), pin);
            }
        }
    }

    public void onDeleteClicked() {
        // Deleting from an empty pin does nothing and sends no event.
        if (pin.length() == 0) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        updateDots();
        if (listener != null) {
            // Removing the last digit sends onEmpty rather than onPinChange with length 0.
            if (pin.length() == 0) {
                listener.onEmpty();
            } else {
                listener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    /**
     * Brings the dots in line with the current length and fill at once, so they can be attached
     * after digits were already entered.
     */
    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        if (dots != null) {
            dots.setPinLength(pinLength);
            dots.updateDot(pin.length());
        }
    }

    public void setPinLockListener(PassLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        // A pin already longer than the new length is kept as it is. Further digits are rejected
        // until it gets shorter.
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
    }

    public void resetPinLockView() {
        // Sends no listener event; only the dots are refreshed.
        pin = "";
        updateDots();
    }
}
