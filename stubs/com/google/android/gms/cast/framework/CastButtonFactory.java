/*
 * Stand-in for com.google.android.gms.cast.framework.CastButtonFactory of the Google Cast
 * framework (play-services-cast-framework, not served). No Cast route ever exists here, so the
 * button keeps its empty route selector and finds no device.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        CastContext.getSharedInstance(context);
    }
}
