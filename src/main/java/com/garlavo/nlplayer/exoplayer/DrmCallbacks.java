/*
 * Adapts media3's MediaDrmCallback to a callback from the com.google.android.exoplayer.drm
 * package. newSessionManager builds a DefaultDrmSessionManager for the given scheme UUID on the
 * platform MediaDrm, and that manager calls this adapter for provisioning and licence requests.
 * Each request is rewrapped in the other package's request type with the same data and URL, and
 * any exception from the wrapped callback becomes a MediaDrmCallbackException.
 */
package com.garlavo.nlplayer.exoplayer;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import java.util.Collections;
import java.util.UUID;

/**
 * media3's DRM session manager for a scheme, its licence and provisioning requests going to the
 * app's ExoPlayer 1 style MediaDrmCallback.
 */
final class DrmCallbacks implements MediaDrmCallback {

    private final com.google.android.exoplayer.drm.MediaDrmCallback m_callback;

    /**
     * The constructor is private, so instances come only from newSessionManager.
     */
    private DrmCallbacks(com.google.android.exoplayer.drm.MediaDrmCallback callback) {
        m_callback = callback;
    }

    static DrmSessionManager newSessionManager(UUID uuid,
            com.google.android.exoplayer.drm.MediaDrmCallback callback) {
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .build(new DrmCallbacks(callback));
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
            throws MediaDrmCallbackException {
        try {
            return m_callback.executeProvisionRequest(uuid,
                    new com.google.android.exoplayer.drm.ExoMediaDrm.ProvisionRequest(
                            request.getData(), request.getDefaultUrl()));
        } catch (Exception e) {
            throw failed(request.getDefaultUrl(), e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
            throws MediaDrmCallbackException {
        try {
            // The licence server URL from the content becomes the wrapped request's default URL;
            // how an empty one is handled is up to the wrapped callback.
            return m_callback.executeKeyRequest(uuid,
                    new com.google.android.exoplayer.drm.ExoMediaDrm.KeyRequest(
                            request.getData(), request.getLicenseServerUrl()));
        } catch (Exception e) {
            // Catching Exception covers IOException and runtime failures alike, so the session
            // manager always receives the exception type it expects.
            throw failed(request.getLicenseServerUrl(), e);
        }
    }

    private static MediaDrmCallbackException failed(String url, Exception cause) {
        // A null URL becomes an empty Uri because the exception still needs a DataSpec. The
        // exception reports zero bytes loaded and no response headers.
        Uri uri = Uri.parse(url == null ? "" : url);
        return new MediaDrmCallbackException(new DataSpec.Builder().setUri(uri).build(), uri,
                Collections.emptyMap(), 0, cause);
    }
}
