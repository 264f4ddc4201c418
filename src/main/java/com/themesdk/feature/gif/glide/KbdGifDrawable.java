/*
 * A GifDrawable that keeps both decoders built by KbdGifDecoder.decode. The animation decoder goes
 * to the superclass, which plays it. The frame decoder is only handed out to callers. setSpeed
 * reaches into the animation decoder and changes the divisor that its getNextDelay applies; this
 * has an effect only when that decoder is a SpeedGifDecoder.
 */
package com.themesdk.feature.gif.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

/**
 * Animated GIF drawable of the theme SDK. Glide animates it with its own decoder; getDecoder() gives
 * a second decoder over the same data, so frames can be read (e.g. for editing) without disturbing
 * the animation. Glide loads it through KbdGifGlideModule.
 */
public class KbdGifDrawable extends GifDrawable {
    /**
     * The drawable never advances this decoder; callers control its position.
     */
    private final GifDecoder mFrameDecoder;
    /**
     * Kept so that setSpeed can reach the SpeedGifDecoder the superclass is animating.
     */
    private final GifDecoder mAnimationDecoder;

    public KbdGifDrawable(Context context, GifDecoder animationDecoder, GifDecoder frameDecoder,
                          Transformation<Bitmap> frameTransformation, int targetFrameWidth, int targetFrameHeight, Bitmap firstFrame) {
        super(context, animationDecoder, frameTransformation, targetFrameWidth, targetFrameHeight, firstFrame);
        mFrameDecoder = frameDecoder;
        mAnimationDecoder = animationDecoder;
    }

    /**
     * Plays the animation at speed times its own pace (2 twice as fast), where the animation
     * decoder is a SpeedGifDecoder.
     */
    public void setSpeed(float speed) {
        // Zero and negative speeds are ignored, which keeps the division in getNextDelay from
        // going by zero or producing negative delays. With any other decoder type the call does
        // nothing.
        if (mAnimationDecoder instanceof SpeedGifDecoder && speed > 0) {
            ((SpeedGifDecoder) mAnimationDecoder).speed = speed;
        }
    }

    /**
     * Animation decoder whose frame delays are divided by the drawable's speed.
     */
    public static class SpeedGifDecoder extends StandardGifDecoder {
        private float speed = 1f;

        public SpeedGifDecoder(BitmapProvider provider, GifHeader header, ByteBuffer data) {
            super(provider, header, data, 1);
        }

        @Override
        public int getNextDelay() {
            // With a 100 ms frame and speed 2 the delay is 50. Speed 3 gives 33.3, which rounds to
            // 33, and speed 0.5 gives 200.
            return Math.round(super.getNextDelay() / speed);
        }
    }

    /**
     * Decoder for reading the frames one by one (advance / getNextFrame), starting before frame 0.
     */
    public GifDecoder getDecoder() {
        return mFrameDecoder;
    }

    /**
     * Delay of the first frame in milliseconds.
     */
    public int getFrameDelay() {
        // An empty GIF gives 0. Otherwise frame 0 is read by index. The frame decoder built by
        // KbdGifDecoder.decode is a plain StandardGifDecoder, so this value ignores setSpeed.
        if (mFrameDecoder.getFrameCount() <= 0) {
            return 0;
        }
        return mFrameDecoder.getDelay(0);
    }
}
