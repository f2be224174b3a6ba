/*
 * Registers PlayView with React Native under the name RCTPlayView. It creates the views, forwards
 * the src, drmInfo, drmLicenseServer, drmScheme and streamProtocol props to PlayView setters, and
 * exports the playerIDAssigned event that PlayView emits. The commands map is empty, so
 * receiveCommand has no command IDs to handle.
 */
package com.garlavo.PlayView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class PlayViewManager extends ViewGroupManager<PlayView> {

    public static final String REACT_CLASS = "RCTPlayView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public PlayView createViewInstance(ThemedReactContext context) {
        return new PlayView(context);
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Maps the native event name to the JS handler props: onPlayerIDAssigned for bubbling and
        // onPlayerIDAssignedCapture for capture. The key must match the event name that PlayView
        // passes to receiveEvent.
        return MapBuilder.<String, Object>builder()
                .put("playerIDAssigned", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlayerIDAssigned", "captured", "onPlayerIDAssignedCapture")))
                .build();
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
        );
    }

    @Override
    public void receiveCommand(
            PlayView root,
            int commandId,
            @Nullable ReadableArray args) {
    }

    @ReactProp(name = "src")
    public void setSrc(PlayView view, @Nullable String source) {
        // The source takes effect only if it is set before the view's surface is created, because
        // PlayView reads it once when making the player.
        view.setSource(source);
    }

    @ReactProp(name = "drmInfo")
    public void setDrmInfo(PlayView view, @Nullable String drmInfo) {
        // The DRM and protocol setters write static PlayView fields, so they apply to whichever
        // player is built next, from any view.
        view.setDrmInfo(drmInfo);
    }

    @ReactProp(name = "drmLicenseServer")
    public void setDrmLicenseServer(PlayView view, @Nullable String licenseServer) {
        view.setDrmLicenseServer(licenseServer);
    }

    @ReactProp(name = "drmScheme")
    public void setDrmScheme(PlayView view, @Nullable String scheme) {
        view.setDrmScheme(scheme);
    }

    @ReactProp(name = "streamProtocol")
    public void setStreamProtocol(PlayView view, @Nullable String protocol) {
        view.setStreamProtocol(protocol);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, PlayView view) {
    }
}
