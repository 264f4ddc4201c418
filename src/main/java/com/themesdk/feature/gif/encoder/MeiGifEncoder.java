/*
 * Encodes bitmaps into a looping GIF89a stream. encode writes the header and loop block, then
 * handles each frame in three steps: buildPalette makes a palette from sampled pixels, mapPixels
 * turns every pixel into a palette index, and writeLzw compresses the indices, packing codes
 * through emit. encodeByBitmaps runs encode for a file path on a new thread and posts progress and
 * the result to the main looper. encode reads the three settings, so set them before calling it.
 */
package com.themesdk.feature.gif.encoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.themesdk.feature.gif.encoder.error.MeiSDKException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list of bitmaps as an endlessly looping animated GIF (GIF89a), one local colour table per
 * frame. The colour table has 2^(colorLevel+1) entries, built from every quality-th pixel.
 * Encoding runs on its own thread; the listener is called on the main thread.
 */
public class MeiGifEncoder {
    /**
     * Default 7 gives bits = 8, a 256-colour table.
     */
    private int colorLevel = 7;
    /**
     * By default every 10th pixel is counted for the palette; mapping still covers every pixel.
     */
    private int quality = 10;
    /**
     * Milliseconds; encode writes hundredths of a second, so 100 becomes 10.
     */
    private int delay = 100;

    public MeiGifEncoder() {
    }

    /**
     * @param colorLevel 0..7: palette of 2^(colorLevel+1) colours
     */
    public void setColorLevel(int colorLevel) {
        // Clamped to 0..7, e.g. 9 becomes 7 and -1 becomes 0 (a 2-colour table).
        this.colorLevel = Math.max(0, Math.min(7, colorLevel));
    }

    /**
     * @param quality pixel sampling step for building the palette (1 = every pixel)
     */
    public void setQuality(int quality) {
        // Values below 1 become 1, so the sampling loop always moves forward.
        this.quality = Math.max(1, quality);
    }

    /**
     * @param delay delay of each frame in milliseconds
     */
    public void setDelay(int delay) {
        // Negative delays become 0.
        this.delay = Math.max(0, delay);
    }

    public void encodeByBitmaps(final List<Bitmap> bitmaps, final String path, final EncodingListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Copies the list but not the bitmaps, so later changes to the caller's list do not affect
        // this run; null becomes an empty list, which is reported through onError.
        final List<Bitmap> frames = bitmaps == null ? new ArrayList<Bitmap>() : new ArrayList<>(bitmaps);
        // Each call starts its own thread, which reads the bitmaps until the listener is called,
        // so they must not be recycled before then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (frames.isEmpty()) {
                        throw new MeiSDKException("no frame to encode");
                    }
                    if (path == null) {
                        throw new MeiSDKException("no output path");
                    }
                    // FileOutputStream truncates any existing file at path.
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
                    try {
                        encode(frames, out, new ProgressCallback() {
                            @Override
                            public void onProgress(final double value) {
                                if (listener != null) {
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(value);
                                        }
                                    });
                                }
                            }
                        });
                    } finally {
                        // Closed even when encode throws; a failure in close itself is also
                        // reported through onError.
                        out.close();
                    }
                    if (listener != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }
                } catch (final Throwable t) {
                    if (listener != null) {
                        // Any Throwable, including errors such as OutOfMemoryError, is wrapped, so
                        // the listener receives a MeiSDKException.
                        final MeiSDKException e = t instanceof MeiSDKException ? (MeiSDKException) t : new MeiSDKException("encoding failed", t);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        }, "MeiGifEncoder").start();
    }

    public interface ProgressCallback {
        void onProgress(double value);
    }

    /**
     * Needs at least one frame: frames.get(0) sets the canvas size, and an empty list throws. The
     * caller closes out.
     */
    public void encode(List<Bitmap> frames, OutputStream out, ProgressCallback progress) throws IOException {
        int width = frames.get(0).getWidth();
        int height = frames.get(0).getHeight();
        int bits = colorLevel + 1;
        // e.g. colorLevel 7 gives bits 8 and paletteSize 256; colorLevel 0 gives bits 1 and
        // paletteSize 2.
        int paletteSize = 1 << bits;

        writeString(out, "GIF89a");
        writeShort(out, width);
        writeShort(out, height);
        out.write(0x70); // no global colour table, 8-bit colour resolution
        // Background colour index 0, then 0 for no pixel aspect ratio.
        out.write(0);
        out.write(0);
        // NETSCAPE2.0 loop extension: loop forever
        out.write(0x21);
        out.write(0xff);
        // Block length 11 for the application identifier that follows.
        out.write(11);
        writeString(out, "NETSCAPE2.0");
        // A 3-byte sub-block of id 1 and a two-byte loop count, where 0 means loop forever; the 0
        // after it ends the extension.
        out.write(3);
        out.write(1);
        writeShort(out, 0);
        out.write(0);

        // Both buffers are reused for every frame, which works because each frame is brought to
        // the first frame's size.
        int[] pixels = new int[width * height];
        byte[] indexed = new byte[width * height];
        for (int f = 0; f < frames.size(); f++) {
            Bitmap frame = frames.get(f);
            if (frame.getWidth() != width || frame.getHeight() != height) {
                // A frame of a different size is scaled to the first frame's size.
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] palette = buildPalette(pixels, paletteSize);
            mapPixels(pixels, palette, indexed);

            // graphic control extension
            out.write(0x21);
            out.write(0xf9);
            // Block size 4, then a packed byte of 0: no transparency and no disposal method.
            out.write(4);
            out.write(0);
            // Delay in hundredths of a second: 100ms gives 10, and 25ms gives round(2.5) = 3.
            writeShort(out, Math.round(delay / 10f));
            // Transparent index, unused because the transparency flag is off, followed by the
            // block terminator.
            out.write(0);
            out.write(0);
            // image descriptor with a local colour table
            out.write(0x2c);
            writeShort(out, 0);
            writeShort(out, 0);
            writeShort(out, width);
            writeShort(out, height);
            // Local colour table flag plus a size field of bits-1, meaning 2^bits entries; bits 8
            // gives 0x87.
            out.write(0x80 | (bits - 1));
            // All paletteSize entries are written even if fewer bins were found; the unfilled ones
            // stay 0 (black).
            for (int i = 0; i < paletteSize; i++) {
                int c = palette[i];
                out.write((c >> 16) & 0xff);
                out.write((c >> 8) & 0xff);
                out.write(c & 0xff);
            }
            // GIF needs a minimum code size of at least 2, so a 2-colour table (bits 1) still uses
            // 2.
            int codeSize = Math.max(2, bits);
            out.write(codeSize);
            writeLzw(out, indexed, codeSize);
            // A zero-length block ends this frame's image data.
            out.write(0);
            if (progress != null) {
                // Reported after each finished frame, e.g. 3 of 4 frames gives 0.75.
                progress.onProgress((double) (f + 1) / frames.size());
            }
        }
        // The GIF trailer byte ends the stream.
        out.write(0x3b);
    }

    /** Popularity palette over 4-bit-per-channel bins, each entry the mean colour of its bin. */
    private int[] buildPalette(int[] pixels, int size) {
        // 4096 bins = 16 levels each of red, green and blue; alpha is ignored.
        long[] count = new long[4096];
        long[] r = new long[4096], g = new long[4096], b = new long[4096];
        // Only every quality-th pixel is counted: a 100x100 frame at quality 10 samples 1000
        // pixels.
        for (int i = 0; i < pixels.length; i += quality) {
            int c = pixels[i];
            int bin = bin(c);
            count[bin]++;
            r[bin] += (c >> 16) & 0xff;
            g[bin] += (c >> 8) & 0xff;
            b[bin] += c & 0xff;
        }
        int[] palette = new int[size];
        boolean[] used = new boolean[4096];
        // Each pass takes the most-counted unused bin; ties go to the lower bin index because the
        // comparison is strict.
        for (int p = 0; p < size; p++) {
            int best = -1;
            for (int i = 0; i < 4096; i++) {
                if (!used[i] && count[i] > 0 && (best < 0 || count[i] > count[best])) best = i;
            }
            // When there are fewer non-empty bins than palette slots, the loop stops and the
            // remaining entries stay 0.
            if (best < 0) break;
            used[best] = true;
            // Each entry is the mean of the sampled colours in its bin: 0x102030 and 0x1E2E3E
            // share bin 0x123 and average to 0x172737.
            palette[p] = (int) (r[best] / count[best]) << 16 | (int) (g[best] / count[best]) << 8 | (int) (b[best] / count[best]);
        }
        return palette;
    }

    private static int bin(int c) {
        // Keeps the top four bits of red, green and blue, e.g. 0xFFA0B0C0 gives 0xABC.
        return ((c >> 20) & 0xf) << 8 | ((c >> 12) & 0xf) << 4 | ((c >> 4) & 0xf);
    }

    private void mapPixels(int[] pixels, int[] palette, byte[] indexed) {
        // Each bin is matched once per frame and the result reused, so pixels in the same bin
        // always get the same index.
        int[] cache = new int[4096];
        java.util.Arrays.fill(cache, -1);
        for (int i = 0; i < pixels.length; i++) {
            int bin = bin(pixels[i]);
            int idx = cache[bin];
            if (idx < 0) {
                // The bin's centre as an 8-bit colour: nibble × 17 spreads 0..15 over 0..255, e.g.
                // 0xA gives 170.
                int cr = ((bin >> 8) & 0xf) * 17, cg = ((bin >> 4) & 0xf) * 17, cb = (bin & 0xf) * 17;
                int bestDist = Integer.MAX_VALUE;
                // Ties keep the lower palette index, because only a strictly smaller distance
                // replaces it.
                idx = 0;
                for (int p = 0; p < palette.length; p++) {
                    int dr = ((palette[p] >> 16) & 0xff) - cr;
                    int dg = ((palette[p] >> 8) & 0xff) - cg;
                    int db = (palette[p] & 0xff) - cb;
                    int d = dr * dr + dg * dg + db * db;
                    if (d < bestDist) {
                        bestDist = d;
                        idx = p;
                    }
                }
                cache[bin] = idx;
            }
            // The index fits a byte because the palette has at most 256 entries.
            indexed[i] = (byte) idx;
        }
    }

    /** GIF variable-length-code LZW, written in sub-blocks of at most 255 bytes. */
    private static void writeLzw(OutputStream out, byte[] data, int minCodeSize) throws IOException {
        // e.g. minCodeSize 8: clear is 256, eoi is 257, the first free code is 258, and codes
        // start 9 bits wide.
        final int clear = 1 << minCodeSize;
        final int eoi = clear + 1;
        // Keys are prefix × 256 + next index; prefixes stay below 4096, so every key fits an int.
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int codeSize = minCodeSize + 1;
        int next = eoi + 1;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Bit accumulator shared with emit: state[0] holds the pending bits and state[1] their
        // count.
        int[] state = {0, 0};
        state = emit(packed, state, clear, codeSize);
        // With no data, code 0 is still emitted as the only string.
        int prefix = data.length > 0 ? (data[0] & 0xff) : 0;
        for (int i = 1; i < data.length; i++) {
            int k = data[i] & 0xff;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            // The longer string is already in the table, so extend it and read on.
            if (code != null) {
                prefix = code;
                continue;
            }
            // An unknown string outputs the code of its known prefix, and prefix plus k then
            // becomes a new entry.
            state = emit(packed, state, prefix, codeSize);
            // widen at the same point where a decoder (one entry behind) widens
            if (next >= (1 << codeSize) && codeSize < 12) {
                // e.g. at 9 bits, once next reaches 512 every later code is written 10 bits wide;
                // the width stops at 12.
                codeSize++;
            }
            if (next < 4096) {
                table.put(key, next++);
            } else {
                // The table is full at 4096: a clear code at the current width resets the table
                // and the code width on both sides.
                state = emit(packed, state, clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = eoi + 1;
            }
            // The next string starts with the current index.
            prefix = k;
        }
        // Flushes the last pending string, then writes the end-of-information code.
        state = emit(packed, state, prefix, codeSize);
        state = emit(packed, state, eoi, codeSize);
        // Leftover bits short of a byte go out as one final zero-padded byte.
        if (state[1] > 0) {
            packed.write(state[0] & 0xff);
        }
        byte[] bytes = packed.toByteArray();
        // Splits the data into length-prefixed sub-blocks, e.g. 600 bytes become blocks of 255,
        // 255 and 90.
        for (int off = 0; off < bytes.length; off += 255) {
            int len = Math.min(255, bytes.length - off);
            out.write(len);
            out.write(bytes, off, len);
        }
    }

    private static int[] emit(ByteArrayOutputStream out, int[] state, int code, int codeSize) {
        // Codes are packed least-significant bit first after the pending bits; at most 7 + 12 = 19
        // bits are held, well inside an int.
        int buf = state[0] | (code << state[1]);
        int count = state[1] + codeSize;
        // Whole bytes go out at once, leaving fewer than 8 bits pending.
        while (count >= 8) {
            out.write(buf & 0xff);
            buf >>>= 8;
            count -= 8;
        }
        state[0] = buf;
        state[1] = count;
        // Returns the same array it updated.
        return state;
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        // Little-endian, as GIF requires: 300 writes 0x2C, then 0x01.
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void writeString(OutputStream out, String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Writes the low byte of each char, which suits the ASCII signatures used here.
            out.write((byte) s.charAt(i));
        }
    }
}
