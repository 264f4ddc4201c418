/*
 * The string depends on the view's dot count, so the same drawing gives different strings on
 * different grid sizes. A null pattern gives an empty string.
 */
package com.lantatix.fineadscreensdk.view.patternlockview.utils;

import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the string that is stored as the lock password: the id of each dot
 * (row * dot count + column) in drawing order, e.g. "0123".
 */
public class PatternStringConverter {

    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        int dotCount = patternLockView.getDotCount();
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            // Example with 3 dots per row: row 1, column 2 gives 1*3 + 2 = 5.
            builder.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return builder.toString();
    }
}
