/*
 * Getter and setter pairs over nullable String fields: each setter overwrites one field,
 * unchecked, and each getter returns it.
 */
package com.mux.stats.sdk.core.model;

/**
 * Stands in for the Mux Data SDK's CustomerPlayerData (not served): the player fields of a Mux
 * view, held as plain values.
 */
public class CustomerPlayerData {

    private String environmentKey;
    private String viewerUserId;
    private String playerName;
    private String playerVersion;
    private String subPropertyId;
    private String experimentName;

    public String getEnvironmentKey() { return environmentKey; }
    public void setEnvironmentKey(String environmentKey) { this.environmentKey = environmentKey; }
    public String getViewerUserId() { return viewerUserId; }
    public void setViewerUserId(String viewerUserId) { this.viewerUserId = viewerUserId; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getPlayerVersion() { return playerVersion; }
    public void setPlayerVersion(String playerVersion) { this.playerVersion = playerVersion; }
    public String getSubPropertyId() { return subPropertyId; }
    public void setSubPropertyId(String subPropertyId) { this.subPropertyId = subPropertyId; }
    public String getExperimentName() { return experimentName; }
    public void setExperimentName(String experimentName) { this.experimentName = experimentName; }
}
