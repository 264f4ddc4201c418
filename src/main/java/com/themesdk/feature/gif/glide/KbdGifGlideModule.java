/*
 * Glide module that adds the two KbdGifDecoder decoders to Glide's registry when Glide starts up.
 * It leaves the GlideBuilder options at their defaults.
 */
package com.themesdk.feature.gif.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Registers the KbdGifDrawable decoders so that Glide.with(..).as(KbdGifDrawable.class) loads GIFs.
 * Declared in the manifest as meta-data with the value "GlideModule".
 */
@SuppressWarnings("deprecation")
public class KbdGifGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // There is one decoder per source type, so a GIF arriving either as a ByteBuffer or as an
        // InputStream ends up as a KbdGifDrawable. append places these decoders after any already
        // registered for the same types.
        registry.append(ByteBuffer.class, KbdGifDrawable.class, new KbdGifDecoder.ByteBufferDecoder(context));
        registry.append(InputStream.class, KbdGifDrawable.class, new KbdGifDecoder.StreamDecoder(context));
    }
}
