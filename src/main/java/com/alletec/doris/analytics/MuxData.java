/*
 * Turns a loosely typed map of playback data into the Mux SDK's customer player and video data
 * objects. Each getter reads fixed keys and passes every value through one of the cast helpers,
 * which return null when the value is absent or of another type, so wrong-typed entries are
 * dropped without error. Player data also needs a String env key, while video data only needs a
 * non-null map. Equality and hashing follow the map's contents.
 */
package com.alletec.doris.analytics;

import android.content.Context;

import com.alletec.doris.ExoDorisLibraryInfo;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

import java.util.Map;
import java.util.Objects;

public class MuxData {

    private static final String KEY_ENV_KEY = "envKey";
    private static final String KEY_VIDEO_TITLE = "videoTitle";
    private static final String KEY_VIDEO_ID = "videoId";
    private static final String KEY_VIDEO_SERIES = "videoSeries";
    private static final String KEY_VIDEO_DURATION = "videoDuration";
    private static final String KEY_VIDEO_IS_LIVE = "videoIsLive";
    private static final String KEY_VIDEO_STREAM_TYPE = "videoStreamType";
    private static final String KEY_PLAYER_NAME = "playerName";
    private static final String KEY_PLAYER_VERSION = "playerVersion";
    private static final String KEY_SUB_PROPERTY_ID = "subPropertyId";
    private static final String KEY_USER_ID = "viewerUserId";
    private static final String KEY_EXPERIMENT_NAME = "experimentName";
    private static final String KEY_VIDEO_CDN = "videoCdn";
    private static final String DEFAULT_PLAYER_NAME = "ExoDoris";

    /**
     * Stored as given with no copy, so changing the map later changes what the getters return and
     * what equals and hashCode report.
     */
    private final Map<String, Object> playbackData;

    public MuxData(Map<String, Object> playbackData) {
        this.playbackData = playbackData;
    }

    /**
     * Get the playback data related with the user.
     *
     * @return a {@link CustomerPlayerData} built from the playback data,
     * or null if envKey not present into the map.
     */
    public CustomerPlayerData getCustomerPlayerData(Context context) {

        if (playbackData == null) {
            return null;
        }

        // A missing or non-String env key, such as the Integer 5, makes the whole method return
        // null, even if the other keys are present.
        String envKey = castToString(playbackData.get(KEY_ENV_KEY));
        if (envKey != null) {
            CustomerPlayerData customerPlayerData = new CustomerPlayerData();
            customerPlayerData.setEnvironmentKey(envKey);
            customerPlayerData.setViewerUserId(castToString(playbackData.get(KEY_USER_ID)));
            // Falls back to the default name when the entry is missing or not a String.
            customerPlayerData.setPlayerName(castToString(playbackData.get(KEY_PLAYER_NAME)) != null ?
                    castToString(playbackData.get(KEY_PLAYER_NAME)) : DEFAULT_PLAYER_NAME);
            // Falls back to the version string from a new library info instance when no String
            // version is supplied.
            customerPlayerData.setPlayerVersion(castToString(playbackData.get(KEY_PLAYER_VERSION)) != null ?
                    castToString(playbackData.get(KEY_PLAYER_VERSION)) : new ExoDorisLibraryInfo().getVersion());
            customerPlayerData.setSubPropertyId(castToString(playbackData.get(KEY_SUB_PROPERTY_ID)));
            customerPlayerData.setExperimentName(castToString(playbackData.get(KEY_EXPERIMENT_NAME)));
            return customerPlayerData;
        }
        return null;
    }

    /**
     * Get the video data related with the user.
     *
     * @return a {@link CustomerVideoData} built from the playback data,
     * or null if there is no playback data.
     */
    public CustomerVideoData getCustomerVideoData(String videoUrl) {

        if (playbackData == null) {
            return null;
        }

        CustomerVideoData customerVideoData = new CustomerVideoData();
        customerVideoData.setVideoTitle(castToString(playbackData.get(KEY_VIDEO_TITLE)));
        customerVideoData.setVideoId(castToString(playbackData.get(KEY_VIDEO_ID)));
        customerVideoData.setVideoSeries(castToString(playbackData.get(KEY_VIDEO_SERIES)));
        // Accepts a Long as is or a Double truncated toward zero, so 12.9 becomes 12. An Integer,
        // or any other type, yields null.
        customerVideoData.setVideoDuration(castToLong(playbackData.get(KEY_VIDEO_DURATION)));
        customerVideoData.setVideoIsLive(castToBoolean(playbackData.get(KEY_VIDEO_IS_LIVE)));
        customerVideoData.setVideoStreamType(castToString(playbackData.get(KEY_VIDEO_STREAM_TYPE)));
        customerVideoData.setVideoCdn(castToString(playbackData.get(KEY_VIDEO_CDN)));
        // The source URL comes from the caller, not from the map.
        customerVideoData.setVideoSourceUrl(videoUrl);

        return customerVideoData;
    }

    @Override
    public boolean equals(Object obj) {
        // The subclass check accepts MuxData subclasses as well, so comparison falls to the maps'
        // own equals.
        if (obj != null && MuxData.class.isAssignableFrom(obj.getClass())) {
            final MuxData other = (MuxData) obj;
            return this.playbackData.equals(other.playbackData);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(playbackData);
    }

    private String castToString(final Object value) {
        return value instanceof String ? (String) value : null;
    }

    private Long castToLong(final Object value) {
        // Only boxed Long and Double are recognised. Every other Number subtype falls through to
        // null.
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Double) {
            return ((Double) value).longValue();
        }
        return null;
    }

    private Boolean castToBoolean(final Object value) {
        return value instanceof Boolean ? (Boolean) value : null;
    }
}
