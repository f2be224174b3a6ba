/*
 * Turns WebVTT thumbnail tracks into preview images for a position. start queues one load per
 * track on a single background thread. Each load parses the cues, downloads each image not already
 * held, then publishes a new cue list. getImage reads the latest published list and the shared
 * image map, cropping a sprite region when the cue has one.
 */
package com.alletec.doris.internal.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.UriUtil;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.extractor.text.webvtt.WebvttParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preview images from WebVTT thumbnail tracks: each cue's text names an image, relative to the
 * track, optionally a region of a sprite sheet ({@code sprite.jpg#xywh=x,y,w,h}). The tracks and
 * their images are loaded on a background thread through the playback data source factory, so
 * they carry the same headers and cookies; until then no image is given.
 */
public class VttThumbnailExtractor implements PreviewProvider {

    private static final String TAG = VttThumbnailExtractor.class.getSimpleName();

    private final DataSource.Factory dataSourceFactory;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The cues loaded so far, in the order of the tracks; replaced whole, never changed. */
    private volatile List<Thumbnail> thumbnails = new ArrayList<>();
    /**
     * Keyed by the image URI without its fragment, so a sprite sheet shared by many cues is
     * downloaded once. It is guarded by its own lock, since loads write it on the background
     * thread while getImage reads it on the caller's thread.
     */
    private final Map<Uri, Bitmap> images = new HashMap<>();

    public VttThumbnailExtractor(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Loads run one at a time in list order, so each track's cues are appended after those of the
     * tracks before it.
     */
    public void start(List<Uri> vttUris) {
        for (Uri vttUri : vttUris) {
            executor.execute(() -> load(vttUri));
        }
    }

    private void load(Uri vttUri) {
        try {
            // Working on a copy keeps readers on a complete list; any exception drops this track's
            // cues while keeping the earlier tracks.
            List<Thumbnail> loaded = new ArrayList<>(thumbnails);
            String[] lines = Util.fromUtf8Bytes(read(vttUri)).split("\\r?\\n");
            // The loop stops one line short because a cue's image is named on the line after its
            // timing line.
            for (int i = 0; i < lines.length - 1; i++) {
                int arrow = lines[i].indexOf("-->");
                if (arrow < 0 || lines[i + 1].trim().isEmpty()) {
                    continue;
                }
                // Only the first token after the arrow is the end time; any cue settings after it
                // are dropped.
                String end = lines[i].substring(arrow + 3).trim().split("\\s+")[0];
                Thumbnail thumbnail = new Thumbnail(
                        WebvttParserUtil.parseTimestampUs(lines[i].substring(0, arrow).trim()) / 1000,
                        WebvttParserUtil.parseTimestampUs(end) / 1000,
                        Uri.parse(UriUtil.resolve(vttUri.toString(), lines[i + 1].trim())));
                // An image that failed to decode is stored as null, so it counts as known and
                // getImage gives null for its cues.
                boolean known;
                synchronized (images) {
                    known = images.containsKey(thumbnail.imageUri);
                }
                if (!known) {
                    byte[] bytes = read(thumbnail.imageUri);
                    Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    synchronized (images) {
                        images.put(thumbnail.imageUri, image);
                    }
                }
                loaded.add(thumbnail);
            }
            thumbnails = loaded;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Thumbnail track not loaded: " + vttUri, e);
        }
    }

    private byte[] read(Uri uri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            // The xywh fragment only selects a region and is not part of the resource, so it is
            // removed before the request.
            dataSource.open(new DataSpec(uri.buildUpon().fragment(null).build()));
            return DataSourceUtil.readToEnd(dataSource);
        } finally {
            DataSourceUtil.closeQuietly(dataSource);
        }
    }

    @Nullable
    @Override
    public Bitmap getImage(long positionMs) {
        for (Thumbnail thumbnail : thumbnails) {
            // The end is exclusive: with cues 0–5000 and 5000–10000 ms, position 5000 falls in the
            // second cue. The first matching cue wins.
            if (positionMs >= thumbnail.startMs && positionMs < thumbnail.endMs) {
                Bitmap image;
                synchronized (images) {
                    image = images.get(thumbnail.imageUri);
                }
                return image == null ? null : thumbnail.crop(image);
            }
        }
        return null;
    }

    @Override
    public void close() {
        executor.shutdownNow();
        thumbnails = new ArrayList<>();
        synchronized (images) {
            images.clear();
        }
    }

    private static final class Thumbnail {

        final long startMs;
        final long endMs;
        /** The image without its fragment. */
        final Uri imageUri;
        /** x, y, w, h of the region, or null for the whole image. */
        @Nullable
        final int[] region;

        Thumbnail(long startMs, long endMs, Uri uri) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.imageUri = uri.buildUpon().fragment(null).build();
            String fragment = uri.getFragment();
            int[] region = null;
            // For example, xywh=10,20,160,90 gives a 160×90 region at (10, 20). Any count other
            // than four values leaves the whole image. A value that is not an integer throws, and
            // the load drops the track.
            if (fragment != null && fragment.startsWith("xywh=")) {
                String[] values = fragment.substring(5).split(",");
                if (values.length == 4) {
                    region = new int[4];
                    for (int i = 0; i < 4; i++) {
                        region[i] = Integer.parseInt(values[i].trim());
                    }
                }
            }
            this.region = region;
        }

        Bitmap crop(Bitmap image) {
            return region == null ? image : Bitmap.createBitmap(image, region[0], region[1], region[2], region[3]);
        }
    }
}
