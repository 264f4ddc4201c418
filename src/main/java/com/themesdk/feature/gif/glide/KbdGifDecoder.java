/*
 * Turns raw GIF bytes into a Glide resource that wraps a KbdGifDrawable. Each of the two nested
 * ResourceDecoder classes first peeks at the four-byte signature in handles. It then copies the
 * whole source into a byte array and passes that to the shared static decode. decode parses the
 * header and builds two decoders: a speed-aware one that drives the animation and a plain one for
 * reading frames on demand. It then decodes the first frame and wraps the drawable in a Resource
 * whose recycle stops and frees it.
 */
package com.themesdk.feature.gif.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Glide decoders from GIF bytes (a ByteBuffer or an InputStream) to KbdGifDrawable.
 */
public final class KbdGifDecoder {
    private KbdGifDecoder() {
    }

    /**
     * Checks for the prefix "GIF8" that GIF87a and GIF89a share. An array shorter than four bytes,
     * as handles passes for a short ByteBuffer, is rejected.
     */
    static boolean isGif(byte[] head) {
        return head.length >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
    }

    static Resource<KbdGifDrawable> decode(Context context, byte[] data) {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        // Callers get null rather than an exception when the header shows no frames or a status
        // other than OK, and also when the first frame cannot be decoded.
        if (header.getNumFrames() <= 0 || header.getStatus() != GifDecoder.STATUS_OK) {
            return null;
        }
        // Both decoders take their bitmaps and byte arrays from Glide's shared pools through one
        // provider.
        GifBitmapProvider provider = new GifBitmapProvider(Glide.get(context).getBitmapPool(), Glide.get(context).getArrayPool());
        // Each decoder gets its own ByteBuffer over the same array. Their read positions therefore
        // stay independent, and the bytes are not copied again.
        StandardGifDecoder animationDecoder = new KbdGifDrawable.SpeedGifDecoder(provider, header, ByteBuffer.wrap(data));
        animationDecoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        // advance moves from before the first frame to frame 0, so getNextFrame yields the bitmap
        // that the drawable shows at once.
        animationDecoder.advance();
        Bitmap firstFrame = animationDecoder.getNextFrame();
        if (firstFrame == null) {
            return null;
        }
        // This decoder is never advanced here, so a caller of getDecoder starts before frame 0 and
        // must call advance first. Sample size 1 keeps full resolution.
        StandardGifDecoder frameDecoder = new StandardGifDecoder(provider, header, ByteBuffer.wrap(data), 1);
        frameDecoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        final KbdGifDrawable drawable = new KbdGifDrawable(context, animationDecoder, frameDecoder,
                UnitTransformation.<Bitmap>get(), header.getWidth(), header.getHeight(), firstFrame);
        // getSize reports the length of the GIF bytes, for example 50000 for a 50000-byte file,
        // not the memory the decoded frames take.
        final int size = data.length;
        return new Resource<KbdGifDrawable>() {
            @NonNull
            @Override
            public Class<KbdGifDrawable> getResourceClass() {
                return KbdGifDrawable.class;
            }

            @NonNull
            @Override
            public KbdGifDrawable get() {
                return drawable;
            }

            @Override
            public int getSize() {
                return size;
            }

            @Override
            public void recycle() {
                // The animation is stopped before the drawable releases its frames.
                drawable.stop();
                drawable.recycle();
            }
        };
    }

    public static class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, KbdGifDrawable> {
        private final Context context;

        public ByteBufferDecoder(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
            // duplicate shares the bytes but has its own position, so peeking leaves the source
            // intact for decode. Fewer than four remaining bytes give a short array, which isGif
            // rejects.
            ByteBuffer b = source.duplicate();
            byte[] head = new byte[Math.min(4, b.remaining())];
            b.get(head);
            return isGif(head);
        }

        @Override
        public Resource<KbdGifDrawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) {
            // Copies from the current position to the limit, again through a duplicate so the
            // source position stays where it was.
            ByteBuffer b = source.duplicate();
            byte[] data = new byte[b.remaining()];
            b.get(data);
            return KbdGifDecoder.decode(context, data);
        }
    }

    public static class StreamDecoder implements ResourceDecoder<InputStream, KbdGifDrawable> {
        private final Context context;

        public StreamDecoder(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
            // Without mark and reset the peeked bytes could not be put back, so such streams are
            // declined rather than consumed.
            if (!source.markSupported()) {
                return false;
            }
            source.mark(4);
            byte[] head = new byte[4];
            int n = 0;
            // read may return fewer bytes than asked, so the loop runs until four bytes are in or
            // the stream ends. A 3-byte stream leaves n at 3 and is rejected.
            while (n < 4) {
                int r = source.read(head, n, 4 - n);
                if (r < 0) break;
                n += r;
            }
            // reset rewinds to the mark, so decode, or any other decoder, reads the stream from
            // its first byte.
            source.reset();
            return n == 4 && isGif(head);
        }

        @Override
        public Resource<KbdGifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
            // The whole stream is buffered in 16 KiB chunks up to its end, because decode works on
            // a complete byte array.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int r;
            while ((r = source.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            return KbdGifDecoder.decode(context, out.toByteArray());
        }
    }
}
