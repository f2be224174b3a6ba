// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the called members of its
// Util, handing the work to media3.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.graphics.Point;

import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class Util {
    private Util() {}

    /** The display's size in pixels in its current mode. */
    public static Point getPhysicalDisplaySize(Context context) {
        return androidx.media3.common.util.Util.getCurrentDisplayModeSize(context);
    }

    /** "applicationName/versionName (Linux;Android release) ..." for the User-Agent header. */
    public static String getUserAgent(Context context, String applicationName) {
        return androidx.media3.common.util.Util.getUserAgent(context, applicationName);
    }

    /**
     * POSTs data (none if null) to url with the given request headers (none if null) and returns
     * the response body; an HTTP error status throws an IOException.
     */
    public static byte[] executePost(String url, byte[] data, Map<String, String> requestProperties)
            throws IOException {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource.Factory().createDataSource();
        DataSpec dataSpec = new DataSpec.Builder()
                .setUri(url)
                .setHttpMethod(DataSpec.HTTP_METHOD_POST)
                .setHttpBody(data)
                .setHttpRequestHeaders(requestProperties == null
                        ? Collections.<String, String>emptyMap() : requestProperties)
                .build();
        try {
            dataSource.open(dataSpec);
            return DataSourceUtil.readToEnd(dataSource);
        } finally {
            dataSource.close();
        }
    }
}
