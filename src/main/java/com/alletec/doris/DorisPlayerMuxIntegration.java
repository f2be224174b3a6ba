package com.alletec.doris;

import android.view.View;

/**
 * What the app tells the player for Mux data: the view the video is shown in and the device
 * orientation.
 */
public interface DorisPlayerMuxIntegration {

    void setVideoSurfaceView(View view);

    /**
     * Has the same shape as MuxStats.setDeviceOrientation, which hands the value to Mux unchanged.
     */
    void setDeviceOrientation(int deviceOrientation);
}
