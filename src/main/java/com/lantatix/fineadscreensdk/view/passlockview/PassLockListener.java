package com.lantatix.fineadscreensdk.view.passlockview;

/**
 * Events of PassLockView's keypad.
 */
public interface PassLockListener {
    /** The pin reached the set length. */
    void onComplete(String pin);

    /** The last digit was deleted. */
    void onEmpty();

    /** A digit was added or deleted. */
    void onPinChange(int pinLength, String intermediatePin);
}
