/*
 * Performs Widevine DRM network requests for ExoPlayer's MediaDrm callback. Provisioning posts to
 * the request's own URL. License key requests post the key data with a bearer authorization header
 * built from the token given at construction.
 */
package com.garlavo.PlayView;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.google.android.exoplayer.drm.ExoMediaDrm;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * MediaDrm exists from API level 18 on, hence the target annotation.
 */
@TargetApi(18)
public class WidevineMediaDrmCallback
    implements MediaDrmCallback
{

    /**
     * This callback's own authorization header, so a newer callback's token does not replace it.
     */
    private final Map<String, String> keyRequestProperties;
    private final String defaultUri;

    public WidevineMediaDrmCallback(String defaultUri, String token)
    {
        this.defaultUri = defaultUri;
        keyRequestProperties = Collections.singletonMap("authorization", "bearer " + token);
    }

    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
        throws IOException
    {
        // The request data is appended to the default URL as the signedRequest query value, and
        // the POST is sent with no body and no extra headers.
        return Util.executePost(request.getDefaultUrl() + "&signedRequest=" + new String(request.getData()), null, null);
    }

    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
        throws IOException
    {
        String url = request.getDefaultUrl();
        byte[] data = request.getData();
        // TextUtils.isEmpty is true for null or zero length, and in that case the URI given to the
        // constructor is used.
        if (TextUtils.isEmpty(url))
            url = defaultUri;
        return Util.executePost(url, data, keyRequestProperties);
    }
}
