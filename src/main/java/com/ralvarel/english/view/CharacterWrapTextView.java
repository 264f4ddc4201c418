/*
 * Lets plain text wrap at any character by inserting a zero-width space after each char before
 * TextView receives it. Null, empty and Spanned text pass through unchanged, so span offsets stay
 * valid. getText() afterwards returns the expanded string.
 */
package com.ralvarel.english.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that may break lines between any two characters rather than only between words
 * (a zero-width space is put after every character of plain text).
 */
public class CharacterWrapTextView extends AppCompatTextView {

    private static final char ZERO_WIDTH_SPACE = '\u200B';

    public CharacterWrapTextView(Context context) {
        super(context);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text instanceof Spanned || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        // A capacity of twice the length covers the worst case of one added char for every input
        // char.
        StringBuilder builder = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c);
            // No break goes after an existing zero-width space or a newline, and none between the
            // halves of a surrogate pair, so characters outside the BMP stay whole. For example
            // "ab" becomes a, ZWSP, b, ZWSP.
            if (c != ZERO_WIDTH_SPACE && c != '\n' && !Character.isHighSurrogate(c))
                builder.append(ZERO_WIDTH_SPACE);
        }
        super.setText(builder.toString(), type);
    }
}
