/*
 * Renders a PlaybackStats snapshot as multi-line text in a single TextView. updateStats rebuilds
 * the whole string on each call, so each call replaces the previous text. Two helpers scale bit
 * rates and byte counts into decimal units. init must run first, since it looks up the text view
 * that updateStats writes to.
 */
package com.alletec.doris.custom.ui.view.components.nerdstats;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.Format;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

import java.text.DateFormat;
import java.util.Date;

/**
 * The Nerd Stats view component. Contains useful playback statistics and debug information.
 */
public class DorisNerdStatsView extends BaseView {
    public TextView statsTextView;

    public DorisNerdStatsView(@NonNull ViewGroup parent, @NonNull MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_nerdstats, this);

        statsTextView = findViewById(R.id.text_view_stats);
    }

    public void updateStats(PlaybackStats playbackStats) {
        StringBuilder builder = new StringBuilder();

        builder.append("Uri: ").append(playbackStats.getUri()).append("\n");
        // Load time and last event time are treated as epoch milliseconds. They are formatted in
        // the default locale and time zone.
        builder.append("Load time: ").append(DateFormat.getDateTimeInstance().format(new Date(playbackStats.getLoadedTimeMs())))
                .append("\n");
        // The trailing "ps" turns formatBits' unit into a rate. For example, 2500000 becomes "2.50
        // Mbps".
        builder.append("Download speed: ").append(formatBits(playbackStats.getBitrateEstimate())).append("ps | ");
        builder.append("Data downloaded: ").append(formatBytes(playbackStats.getTotalBytes())).append(" | ");
        // Integer division drops the fraction, so 4500 ms shows as "4 s". The buffered duration
        // below is rounded the same way.
        builder.append("Playback time: ").append(playbackStats.getPlaybackTime() / 1000).append(" s\n");
        Format videoFormat = playbackStats.getVideoFormat();
        // Format details are appended only when a format is present. Otherwise the line shows just
        // the dropped-frame count. The bitrate uses integer division by 1024, so 3000000 shows as
        // 2929.
        builder.append("Video dropped: ").append(playbackStats.getVideoDroppedFrames())
                .append(videoFormat != null
                        ? " | Type: " + videoFormat.sampleMimeType
                                + " | Id: " + videoFormat.id
                                + " | Bitrate: " + videoFormat.bitrate / 1024 + " kbps"
                        : ""
                )
                .append("\n");
        Format audioFormat = playbackStats.getAudioFormat();
        builder.append("Audio dropped: ").append(playbackStats.getAudioDroppedFrames())
                .append(audioFormat != null
                        ? " | Type: " + audioFormat.sampleMimeType
                                + " | Id: " + audioFormat.id
                                + " | Sample rate: " + audioFormat.sampleRate + " Hz"
                                + " | Channel: " + audioFormat.channelCount
                        : ""
                )
                .append("\n");
        builder.append("Total buffered duration: ").append(playbackStats.getTotalBufferedDurationMs() / 1000).append(" s\n");
        // Width and height are printed as a bracketed pair, for example "[1920, 1080]".
        builder.append("Player size: ").append(String.format("[%d, %d]", playbackStats.getSurfaceWidth(), playbackStats.getSurfaceHeight())).append(" | ");
        builder.append("Video size: ").append(String.format("[%d, %d]", playbackStats.getVideoWidth(), playbackStats.getVideoHeight())).append("\n");
        builder.append("Last event time: ").append(DateFormat.getDateTimeInstance().format(new Date(playbackStats.getLastEventTimeMs())))
                .append("\n");
        builder.append("Stream session ID: ").append(playbackStats.getStreamSessionId()).append("\n");

        statsTextView.setText(builder.toString());
    }

    /**
     * Scales by powers of 1000, with the decimal separator taken from the default locale. Each
     * threshold is strict, so exactly 1000000 falls to the Kb branch and prints "1000.00 Kb". 1500
     * gives "1.50 Kb", and 1000 or less is printed as a whole number of bits.
     */
    private String formatBits(long speed) {
        if (speed > 1000000000) {
            return String.format("%.2f Gb", speed / 1000f / 1000f / 1000f);
        } else if (speed > 1000000) {
            return String.format("%.2f Mb", speed / 1000f / 1000f);
        } else if (speed > 1000) {
            return String.format("%.2f Kb", speed / 1000f);
        } else {
            return String.format("%d b", speed);
        }
    }

    /**
     * Uses the same decimal scaling as formatBits, but with byte units. For example, 2500000 gives
     * "2.50 MB", and exactly 1000 prints "1000 B".
     */
    private String formatBytes(long bytes) {
        if (bytes > 1000000000) {
            return String.format("%.2f GB", bytes / 1000f / 1000f / 1000f);
        } else if (bytes > 1000000) {
            return String.format("%.2f MB", bytes / 1000f / 1000f);
        } else if (bytes > 1000) {
            return String.format("%.2f KB", bytes / 1000f);
        } else {
            return String.format("%d B", bytes);
        }
    }
}
