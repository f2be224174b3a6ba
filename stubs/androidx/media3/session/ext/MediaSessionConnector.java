/*
 * setPlayer moves a single listener to the new player, puts the session callback on a handler for
 * that player's application looper, then publishes state and metadata at once. After that, every
 * event batch republishes the playback state, while metadata is rebuilt only on metadata, timeline
 * or item changes. Metadata holds the title, the artist and a duration that is left out for live
 * items. Each transport callback does nothing while no player is set.
 */
package androidx.media3.session.ext;

import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;

/**
 * Stands in for the media3 fork's MediaSessionConnector (not served): mirrors a {@link Player}
 * into a {@link MediaSessionCompat} (playback state, position, speed, actions and metadata) and
 * routes the session's transport controls to the player.
 */
public final class MediaSessionConnector {

    private final MediaSessionCompat mediaSession;
    private final PlayerListener playerListener = new PlayerListener();
    private final SessionCallback sessionCallback = new SessionCallback();

    @Nullable
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /** Connects the player to the session; null disconnects it. */
    public void setPlayer(@Nullable Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player == null) {
            mediaSession.setCallback(null);
            return;
        }
        player.addListener(playerListener);
        mediaSession.setCallback(sessionCallback, new Handler(player.getApplicationLooper()));
        invalidateMediaSessionPlaybackState();
        invalidateMediaSessionMetadata();
    }

    public void invalidateMediaSessionPlaybackState() {
        Player player = this.player;
        if (player == null) {
            return;
        }
        int state;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_READY:
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
                break;
        }
        if (player.getPlayerError() != null) {
            state = PlaybackStateCompat.STATE_ERROR;
        }
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
        if (player.isCommandAvailable(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)) {
            actions |= PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_FAST_FORWARD
                    | PlaybackStateCompat.ACTION_REWIND;
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setBufferedPosition(player.getBufferedPosition())
                .setState(state, player.getCurrentPosition(),
                        player.isPlaying() ? player.getPlaybackParameters().speed : 0f);
        if (player.getPlayerError() != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, player.getPlayerError().getMessage());
        }
        mediaSession.setPlaybackState(builder.build());
    }

    public void invalidateMediaSessionMetadata() {
        Player player = this.player;
        if (player == null) {
            return;
        }
        MediaMetadata metadata = player.getMediaMetadata();
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (metadata.title != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, metadata.title.toString());
        }
        if (metadata.artist != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metadata.artist.toString());
        }
        long durationMs = player.getDuration();
        if (durationMs != C.TIME_UNSET && !player.isCurrentMediaItemLive()) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs);
        }
        mediaSession.setMetadata(builder.build());
    }

    private final class PlayerListener implements Player.Listener {

        @Override
        public void onEvents(Player player, Player.Events events) {
            if (events.containsAny(Player.EVENT_MEDIA_METADATA_CHANGED, Player.EVENT_TIMELINE_CHANGED,
                    Player.EVENT_MEDIA_ITEM_TRANSITION)) {
                invalidateMediaSessionMetadata();
            }
            invalidateMediaSessionPlaybackState();
        }
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            if (player == null) {
                return;
            }
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                player.prepare();
            } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekToDefaultPosition();
            }
            player.play();
        }

        @Override
        public void onPause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onStop() {
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public void onSeekTo(long positionMs) {
            if (player != null) {
                player.seekTo(positionMs);
            }
        }

        @Override
        public void onFastForward() {
            if (player != null) {
                player.seekForward();
            }
        }

        @Override
        public void onRewind() {
            if (player != null) {
                player.seekBack();
            }
        }

        @Override
        public void onSkipToNext() {
            if (player != null) {
                player.seekToNext();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (player != null) {
                player.seekToPrevious();
            }
        }
    }
}
