package com.alletec.doris.datasaver;

/**
 * HIGH never caps the video bitrate, LOW always does, AUTO caps it when the device saves data.
 */
public enum PlaybackQuality {
    HIGH,
    LOW,
    /**
     * DataSaverUtils.shouldCapBandwidth treats a null quality like AUTO.
     */
    AUTO
}
