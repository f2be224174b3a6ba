// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): its MediaDrmCallback, which
// the app implements; the engine calls it from media3's DRM session manager.
package com.google.android.exoplayer.drm;

import java.util.UUID;

public interface MediaDrmCallback {
    /** Executes a provisioning request and returns the response. */
    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception;

    /** Executes a key request and returns the response. */
    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
