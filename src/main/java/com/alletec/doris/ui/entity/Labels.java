/*
 * Immutable holder of thirteen display strings handed to the TV control view in one object. Each
 * value is set once in the constructor and read back through a matching getter, with no defaults,
 * validation or formatting in between. All parameters are Strings passed by position, so the call
 * site's argument order is the only thing that ties each text to its control.
 */
package com.alletec.doris.ui.entity;

/**
 * Localised texts of the TV control view: the content descriptions and focus labels of its
 * buttons, the live badge and the "now playing" line of live streams.
 */
public class Labels {

    /**
     * The fields are final and assigned only in the constructor, so an instance never changes
     * after creation and can be shared; a null passed in is stored and later returned as null.
     */
    private final String playLabel;
    private final String pauseLabel;
    private final String liveLabel;
    private final String favoriteLabel;
    private final String subtitlesLabel;
    private final String audioAndSubtitlesLabel;
    private final String rewindLabel;
    private final String fastForwardLabel;
    private final String infoLabel;
    private final String epgLabel;
    private final String annotationsLabel;
    private final String nowPlayingLabel;
    private final String playingLiveLabel;

    /**
     * @param nowPlayingLabel shown while a live stream plays behind its live edge.
     * @param playingLiveLabel shown while a live stream plays at its live edge.
     */
    public Labels(String playLabel, String pauseLabel, String liveLabel, String favoriteLabel,
                  String subtitlesLabel, String audioAndSubtitlesLabel, String rewindLabel,
                  String fastForwardLabel, String infoLabel, String epgLabel, String annotationsLabel,
                  String nowPlayingLabel, String playingLiveLabel) {
        // Each parameter is copied to the field of the same name. Swapping two adjacent arguments
        // at the call site still compiles and simply shows the wrong text, for example the play
        // and pause labels exchanged.
        this.playLabel = playLabel;
        this.pauseLabel = pauseLabel;
        this.liveLabel = liveLabel;
        this.favoriteLabel = favoriteLabel;
        this.subtitlesLabel = subtitlesLabel;
        this.audioAndSubtitlesLabel = audioAndSubtitlesLabel;
        this.rewindLabel = rewindLabel;
        this.fastForwardLabel = fastForwardLabel;
        this.infoLabel = infoLabel;
        this.epgLabel = epgLabel;
        this.annotationsLabel = annotationsLabel;
        this.nowPlayingLabel = nowPlayingLabel;
        this.playingLiveLabel = playingLiveLabel;
    }

    public String getPlayLabel() {
        return playLabel;
    }

    public String getPauseLabel() {
        return pauseLabel;
    }

    public String getLiveLabel() {
        return liveLabel;
    }

    public String getFavoriteLabel() {
        return favoriteLabel;
    }

    public String getSubtitlesLabel() {
        return subtitlesLabel;
    }

    public String getAudioAndSubtitlesLabel() {
        return audioAndSubtitlesLabel;
    }

    public String getRewindLabel() {
        return rewindLabel;
    }

    public String getFastForwardLabel() {
        return fastForwardLabel;
    }

    public String getInfoLabel() {
        return infoLabel;
    }

    public String getEpgLabel() {
        return epgLabel;
    }

    public String getAnnotationsLabel() {
        return annotationsLabel;
    }

    /**
     * The two live-line texts are alternatives, and these getters only return what was stored;
     * choosing between them by the stream's position is up to the caller.
     */
    public String getNowPlayingLabel() {
        return nowPlayingLabel;
    }

    public String getPlayingLiveLabel() {
        return playingLiveLabel;
    }
}
