package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Mux Data SDK's player monitor (not served): it keeps what it is handed (the
 * customer data of the current view, the player view, the orientation and the errors) and sends
 * nothing anywhere.
 */
public class MuxStatsExoPlayer {

    private final ExoPlayer player;
    private final CustomerData customerData;
    private final List<String> errors = new ArrayList<>();
    private View playerView;
    private int orientation;
    private int viewCount = 1;
    private boolean released;

    public MuxStatsExoPlayer(Context context, ExoPlayer player, CustomerData customerData) {
        this.player = player;
        this.customerData = customerData;
    }

    /** Starts a new view with the given video data. */
    public void videoChange(CustomerVideoData videoData) {
        customerData.setCustomerVideoData(videoData);
        viewCount++;
    }

    public void setPlayerView(View view) {
        playerView = view;
    }

    public void orientationChange(int orientation) {
        this.orientation = orientation;
    }

    public void error(int code, String message) {
        errors.add(code + ": " + message);
    }

    public void release() {
        released = true;
    }

    public ExoPlayer getPlayer() { return player; }
    public CustomerData getCustomerData() { return customerData; }
    public View getPlayerView() { return playerView; }
    public int getOrientation() { return orientation; }
    public int getViewCount() { return viewCount; }
    public List<String> getErrors() { return errors; }
    public boolean isReleased() { return released; }
}
