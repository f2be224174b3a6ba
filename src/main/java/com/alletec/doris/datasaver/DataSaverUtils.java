package com.alletec.doris.datasaver;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.Nullable;

/**
 * Decides whether the video bitrate is capped to save data.
 */
public final class DataSaverUtils {

    private DataSaverUtils() {
    }

    /**
     * LOW always caps and HIGH never does. AUTO (or no quality) caps when Android's Data Saver
     * is on for the app or the active network is metered.
     */
    public static boolean shouldCapBandwidth(Context context, @Nullable PlaybackQuality playbackQuality) {
        if (playbackQuality == PlaybackQuality.LOW) {
            return true;
        }
        if (playbackQuality == PlaybackQuality.HIGH) {
            return false;
        }
        // AUTO and a null quality both reach here.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service nothing is capped.
        if (connectivityManager == null) {
            return false;
        }
        // Only ENABLED counts. An app on the Data Saver allow list gets WHITELISTED and is capped
        // only on a metered network.
        return connectivityManager.getRestrictBackgroundStatus()
                == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
                || connectivityManager.isActiveNetworkMetered();
    }
}
