package com.garlavo.PlayView;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.google.android.exoplayer.drm.ExoMediaDrm;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * PlayReady licence callback: key requests are posted as the SOAP AcquireLicense call a PlayReady
 * licence server takes, with the bearer token of drmInfo.
 */
@TargetApi(18)
public class SmoothStreamingMediaDrmCallback
    implements MediaDrmCallback
{

    private final Map<String, String> m_keyRequestProperties;
    private final String m_licenceServer;

    /**
     * The headers are fixed here and sent with every key request, so a new drmInfo token needs a
     * new callback.
     */
    public SmoothStreamingMediaDrmCallback(String licenceServer, String drmInfo)
    {
        m_licenceServer = licenceServer;
        m_keyRequestProperties = new HashMap<>();
        m_keyRequestProperties.put("Content-Type", "text/xml");
        m_keyRequestProperties.put("SOAPAction",
                "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        m_keyRequestProperties.put("authorization", "bearer " + drmInfo);
    }

    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
        throws IOException
    {
        return Util.executePost(request.getDefaultUrl() + "&signedRequest=" + new String(request.getData()), null, null);
    }

    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
        throws IOException
    {
        // The request data is the PlayReady challenge and goes as the POST body.
        String url = request.getDefaultUrl();
        // The licence URL in the content's PlayReady header wins over the licence server prop.
        if (TextUtils.isEmpty(url))
            url = m_licenceServer;
        return Util.executePost(url, request.getData(), m_keyRequestProperties);
    }
}
