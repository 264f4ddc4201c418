/*
 * Shows the first character of a nickname on a background colour chosen from an eight-colour
 * palette by a small hash of the name. The text is white on dark backgrounds and black otherwise,
 * so the same name always gets the same look.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantatix.util.CommonUtil;

public class ProfilePictureView extends TextView {
    
    /**
     * Only this constructor presets the first palette colour; the other constructors leave
     * profileColor at 0 until setNickname runs.
     */
    public ProfilePictureView(Context context) {
        this(context, null);
        
        profileColor = PALETTE[0];
    }
    
    public ProfilePictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ProfilePictureView(Context context, AttributeSet attrs, int defVal) {
        super(context, attrs, defVal);
    }
    
    public int getProfileColor() {
        return profileColor;
    }
    
    public void setNickname(CharSequence nickname) {
        // A null nickname is treated as empty, which selects the first palette entry and shows
        // blank text.
        if (nickname == null) {
            nickname = "";
        }
        profileColor = colorFor(nickname);
        setBackgroundColor(profileColor);
        setTextColor(textColorFor(profileColor));
        if (nickname.length() > 0) {
            setText(String.valueOf(nickname.charAt(0)));
        } else {
            setText("");
        }
    }
    
    public int profileColor;
    
    public static final int[] PALETTE = new int[] {
        0xffba68c8, /* #ba68c8 */
        0xfff6bf26, /* #f6bf26 */
        0xffaed581, /* #aed581 */
        0xff9fa8da, /* #9fa8da */
        0xff2093cd, /* #2093cd */
        0xff805781, /* #805781 */
        0xff67bf74, /* #67bf74 */
        0xff59a2be  /* #59a2be */
    };
    
    /**
     * Starts from the length and, for each character, adds it, keeps the low 16 bits and takes the
     * remainder by 8. For example, "ab" gives (2 + 97) % 8 = 3, then (3 + 98) % 8 = 5, which
     * selects PALETTE[5].
     */
    public static int colorFor(CharSequence name) {
        int length = name.length();
        int hashCode = length;
        for (int i = 0; i < length; i++) {
            hashCode = ((hashCode + name.charAt(i)) & 0xffff) % PALETTE.length;
        }
        return PALETTE[hashCode];
    }
    
    public static int textColorFor(int bgColor) {
        return CommonUtil.isDarkColor(bgColor) ? 0xffffffff : 0xff000000;
    }
}
