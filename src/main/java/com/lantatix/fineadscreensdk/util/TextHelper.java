/*
 * Text helpers for keyword search and highlighting in a TextView, plus a percent suffix.
 * searchText combines a case-insensitive substring check with SoundSearcher matching, each applied
 * to the text as is and with spaces removed. findText marks a case-sensitive keyword once the
 * TextView is about to draw.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class TextHelper {

    /**
     * The checks short-circuit in order. text must not be null, since replace is called on it.
     * Example: "Hello World" with "loWo" fails the first check but matches the spaceless
     * "HelloWorld".
     */
    public static boolean searchText(String text, String keyword) {
        return containsIgnoreCase(text, keyword) || containsIgnoreCase(text.replace(" ", ""), keyword) ||
                SoundSearcher.matchString(text, keyword) || SoundSearcher.matchString(text.replace(" ", ""), keyword);
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true; // Empty string is contained

        // Starts at the last possible start and steps back. If searchStr is longer than str, the
        // start is negative and the loop is skipped, giving false. Example: "Hello" and "LO" start
        // at i = 3, where "lo" matches ignoring case.
        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length)) {
                return true;
            }
        }
        return false;
    }

    public static boolean findText(final TextView tv, final CharSequence text, final String keyword, @ColorInt final int color, final boolean isBackground) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) return false;
        final String fullText = text.toString();
        // Case-sensitive, unlike searchText. When the keyword is absent, the view gets the plain
        // text and the method returns false; an empty keyword or text returns false with the view
        // untouched.
        if (fullText.contains(keyword)) {
            // Deferred to the next pre-draw so the TextView has a layout for line lookups. The
            // listener removes itself first so the highlighting runs once.
            tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tv.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Unpadded lowercase hex of the ARGB int, e.g. 0xFFFF0000 gives "ffff0000". It
                    // is used only by the font branch.
                    String hexColor = Integer.toHexString(color);

                    if (isBackground) {
                        final SpannableString string = new SpannableString(fullText);
                        BackgroundColorSpan[] spans = string.getSpans(0, string.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan span : spans) {
                            string.removeSpan(span);
                        }

                        int index = TextUtils.indexOf(string, keyword);
                        while (index >= 0) {
                            string.setSpan(new BackgroundColorSpan(color), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The next search resumes after the end of the last match, so
                            // overlapping matches are not marked: "aaa" with "aa" highlights only
                            // offsets 0 to 2.
                            index = TextUtils.indexOf(string, keyword, index + keyword.length());
                        }
                        tv.setText(string);
                    } else {
                        String colored = "<font color='#" + hexColor + "'><strong>" + keyword + "</strong></font>";
                        final int index = fullText.indexOf(keyword);
                        if (tv.getLayout() != null && index != -1) {
                            final int line = tv.getLayout().getLineForOffset(index);
                            final int lineStart = tv.getLayout().getLineStart(line);
                            // Keeps text from the start of the line holding the first match and
                            // drops earlier lines. Every match in the rest is wrapped in bold
                            // colored markup, with the keyword inserted into the HTML as is.
                            final String lineText = fullText.substring(lineStart).toString().replace(keyword, colored);
                            tv.setText(Html.fromHtml(lineText, Html.FROM_HTML_MODE_LEGACY));
                        }
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
            // true means highlighting is scheduled, not yet applied.
            return true;
        } else
            tv.setText(fullText);

        return false;
    }

    public static String appendPercentUnit(Context context, String value) {
        return value + getPercentUnit(context);
    }

    /**
     * Always "%" whatever the context, so appendPercentUnit(context, "50") gives "50%".
     */
    public static String getPercentUnit(Context context) {
        String strPercent = "%";
        return strPercent;
    }
}
