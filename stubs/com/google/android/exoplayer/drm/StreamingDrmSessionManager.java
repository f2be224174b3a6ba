// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the DRM scheme UUIDs of its
// StreamingDrmSessionManager, taken from media3.
package com.google.android.exoplayer.drm;

import androidx.media3.common.C;

import java.util.UUID;

public final class StreamingDrmSessionManager {
    public static final UUID WIDEVINE_UUID = C.WIDEVINE_UUID;
    public static final UUID PLAYREADY_UUID = C.PLAYREADY_UUID;

    private StreamingDrmSessionManager() {}
}
