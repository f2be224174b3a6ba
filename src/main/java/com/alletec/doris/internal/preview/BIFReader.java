package com.alletec.doris.internal.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preview images from a BIF (base index frames) file: an 8-byte magic number, version, image
 * count and the ms per timestamp unit in a 64-byte header, then an index of (timestamp, offset)
 * pairs in little-endian, closed by a 0xFFFFFFFF timestamp, then the JPEG images. The file is
 * downloaded and indexed on a background thread; until then no image is given.
 */
public class BIFReader implements PreviewProvider {

    private static final String TAG = BIFReader.class.getSimpleName();
    private static final byte[] MAGIC = {(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a};
    private static final int HEADER_SIZE = 64;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Set once the file is indexed. */
    @Nullable
    private volatile Index index;
    /**
     * Index of the image in lastBitmap, or -1 for none. The cache avoids decoding the same JPEG on
     * every call while scrubbing.
     */
    private int lastImage = -1;
    @Nullable
    private Bitmap lastBitmap;

    public BIFReader(String url) {
        executor.execute(() -> load(url));
    }

    private void load(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // close() interrupts the thread. The flag is checked between reads, so the
                // download stops at the next chunk.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                out.write(buffer, 0, read);
            }
            // Published through the volatile field only after parsing succeeds, so getImage never
            // sees a partial index.
            index = Index.parse(out.toByteArray());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "BIF file not loaded: " + url, e);
        }
    }

    @Nullable
    @Override
    public synchronized Bitmap getImage(long positionMs) {
        Index index = this.index;
        // A file with zero images gives no image.
        if (index == null || index.timesMs.length == 0) {
            return null;
        }
        // The last image whose time is at or before the position.
        int image = 0;
        // Positions before the first timestamp give image 0.
        while (image + 1 < index.timesMs.length && index.timesMs[image + 1] <= positionMs) {
            image++;
        }
        if (image != lastImage) {
            int offset = index.offsets[image];
            // offsets has count + 1 entries, so image + 1 is always valid, and the image's length
            // is the gap up to the next offset.
            lastBitmap = BitmapFactory.decodeByteArray(index.data, offset, index.offsets[image + 1] - offset);
            lastImage = image;
        }
        return lastBitmap;
    }

    @Override
    public synchronized void close() {
        executor.shutdownNow();
        index = null;
        lastBitmap = null;
        lastImage = -1;
    }

    private static final class Index {

        final byte[] data;
        final long[] timesMs;
        /** One more than the images: the end of the last one. */
        final int[] offsets;

        private Index(byte[] data, long[] timesMs, int[] offsets) {
            this.data = data;
            this.timesMs = timesMs;
            this.offsets = offsets;
        }

        static Index parse(byte[] data) throws IOException {
            ByteBuffer bytes = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < MAGIC.length; i++) {
                // The length is checked before any byte is compared, so a file shorter than the
                // header is rejected here and the reads at 12 and 16 can't run past the end.
                if (data.length < HEADER_SIZE || data[i] != MAGIC[i]) {
                    throw new IOException("Not a BIF file");
                }
            }
            // The count sits after the 8-byte magic number and the 4-byte version. The ms per unit
            // follows it.
            int count = bytes.getInt(12);
            // Masked so the value is read as unsigned.
            long separationMs = bytes.getInt(16) & 0xFFFFFFFFL;
            if (separationMs == 0) {
                // A value of 0 means the default of 1000 ms per unit.
                separationMs = 1000;
            }
            // Multiplying by 8L keeps a large count from overflowing int. The index must hold
            // count + 1 entries, including the closing one.
            if (count < 0 || HEADER_SIZE + (count + 1) * 8L > data.length) {
                throw new IOException("Bad BIF index");
            }
            long[] timesMs = new long[count];
            int[] offsets = new int[count + 1];
            for (int i = 0; i <= count; i++) {
                int entry = HEADER_SIZE + i * 8;
                if (i < count) {
                    // For example, timestamp 5 with 1000 ms per unit gives 5000 ms.
                    timesMs[i] = (bytes.getInt(entry) & 0xFFFFFFFFL) * separationMs;
                }
                // The closing entry has no image; its offset is the end of the last image.
                offsets[i] = bytes.getInt(entry + 4);
                // Offsets must rise and lie inside the data, so the length computed in getImage is
                // never negative.
                if (offsets[i] < 0 || offsets[i] > data.length || (i > 0 && offsets[i] < offsets[i - 1])) {
                    throw new IOException("Bad BIF offset");
                }
            }
            return new Index(data, timesMs, offsets);
        }
    }
}
