/*
 * Supplies the GIF converter with one save-path Uri, built once in the constructor through
 * ScreenBgGifPathProvider and returned unchanged on each call.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.net.Uri;

import com.lantatix.fineadscreensdk.theme.ScreenBgGifPathProvider;
import com.themesdk.feature.gif.ConvertGifDrawableToGif;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.ConvertListener;

public class ScreenConvertGifDrawableToGif extends ConvertGifDrawableToGif {
    private Uri mUri;

    public ScreenConvertGifDrawableToGif(Context context, KbdGifDrawable kbdGifDrawable, ConvertListener convertListener, Integer... drawResourceIds) {
        super(kbdGifDrawable, convertListener, drawResourceIds);
        // Resolved after the superclass constructor returns. The context is used only for this
        // lookup.
        mUri = ScreenBgGifPathProvider.createInstance(context).createScreenBgGifSavePathUri();
    }

    @Override
    public Uri createScreenBgGifSavePathUri() {
        return mUri;
    }
}
