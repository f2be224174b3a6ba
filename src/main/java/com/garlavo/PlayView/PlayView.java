/*
 * Hosts a SurfaceView inside a layout inflated from R.layout.playview. Once the surface exists, it
 * asks the PlayerManager native module for a new player, reports that player's ID to JavaScript as
 * a playerIDAssigned event, and attaches the surface. The view then listens to that player:
 * aspect-ratio changes resize the AspectRatioFrameLayout, and a recoverable-error or idle state
 * hands the ID back to PlayerManager for removal. Stream and DRM settings live in static fields,
 * so the static getters used during player setup return the last value set by any PlayView.
 */
package com.garlavo.PlayView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.garlavo.R;

public class PlayView extends FrameLayout implements SurfaceHolder.Callback, Player.Listener {

    private static final String TAG = "PlayView";
    private static String m_propStreamProtocol = ""; //DASH (HLS is inferred by the url suffix)
    private static String m_propDrmScheme = "";      //Playready (for DASH), Widevine
    /**
     * Unlike the other static props, this one stays null until setDrmInfo is called.
     */
    private static String m_propDrmInfo;
    private static String m_propDrmLicenseServer = "";
    /**
     * Read only when surfaceCreated makes the player, so a source set after that does not reach
     * the current player.
     */
    private String m_propContentURL = null;

    private AspectRatioFrameLayout m_aspectRatioLayout;

    private SurfaceView m_surface;
    private FrameLayout m_playViewRoot;
    /**
     * Holds PLAYER_UNINITIALIZED while no player is owned. surfaceCreated creates a player only in
     * that state, and onStateChanged returns the field to it.
     */
    private int m_playerID = PlayerManager.PLAYER_UNINITIALIZED;

    public PlayView(Context context) {
        super(context);
        init();
    }

    public PlayView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init();
    }

    private void init() {
        // Inflated without a parent and then added as this view's only child. onLayout and
        // onAspectRatioChange size it to fill this view.
        m_playViewRoot = (FrameLayout) inflate(getContext(), R.layout.playview, null);

        m_surface = m_playViewRoot.findViewById(R.id.surface_view);
        m_surface.getHolder().addCallback(this);

        m_aspectRatioLayout = m_playViewRoot.findViewById(R.id.video_frame);

        addView(m_playViewRoot);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        System.out.println("layout: (" + (r - l) + "x" + (b - t) + ")");
        m_playViewRoot.layout(0, 0, r - l, b - t);
    }

    // SurfaceHolder.Callback methods
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        if (m_playerID == PlayerManager.PLAYER_UNINITIALIZED) {
            // getContext is cast to ReactContext, so this view must be built with a React context,
            // as PlayViewManager does.
            ReactContext reactContext = (ReactContext) getContext();

            PlayerManager playerManager = reactContext.getNativeModule(PlayerManager.class);
            m_playerID = playerManager.newPlayer(getContext(), m_propContentURL);
            Player player = playerManager.getPlayer(m_playerID);

            // Tell the JS side which player ID this view was given.
            String eventType = "playerIDAssigned";
            WritableMap event = Arguments.createMap();
            event.putInt("playerID", m_playerID);
            // The event is addressed by this view's id. PlayViewManager maps the event name to the
            // onPlayerIDAssigned prop.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventType, event);

            // The listener and the surface are attached before prepare, so callbacks raised while
            // preparing reach this view.
            player.addListener(this);

            player.setSurfaceHolder(holder);
            player.prepare();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    // END SurfaceHolder.Callback methods

    public void setSource(String source) {
        m_propContentURL = source;
    }

    public void setDrmInfo(String drmInfo) {
        m_propDrmInfo = drmInfo;
    }

    public void setDrmLicenseServer(String licenseServer) {
        m_propDrmLicenseServer = licenseServer;
    }

    public void setDrmScheme(String scheme) {
        m_propDrmScheme = scheme;
    }

    public void setStreamProtocol(String protocol) {
        m_propStreamProtocol = protocol;
    }

    public static String getDrmInfo() {
        return m_propDrmInfo;
    }

    public static String getDrmLicenseServer() {
        return m_propDrmLicenseServer;
    }

    public static String getDrmScheme() {
        return m_propDrmScheme;
    }

    public static String getStreamProtocol() {
        return m_propStreamProtocol;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG,"State Changed: " + playbackState);
        // Drop the player once it reports a recoverable error or goes idle.
        if (playbackState == Player.CUSTOM_PLAYER_STATE_RECOVER_ERROR || playbackState == Player.STATE_IDLE) {
            ReactContext reactContext = (ReactContext) getContext();
            // The ID is cleared before removePlayer. A repeated idle or error callback then finds
            // nothing to remove, and a later surfaceCreated can create a fresh player.
            if (m_playerID != PlayerManager.PLAYER_UNINITIALIZED) {
                int playerID = m_playerID;
                m_playerID = PlayerManager.PLAYER_UNINITIALIZED;
                PlayerManager playerManager = reactContext.getNativeModule(PlayerManager.class);
                playerManager.removePlayer(playerID);
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoLevelChanged(int bitrate, int videoWidth, int videoHeight) {
    }

    @Override
    public void onBandwidthEvent(long bitrate) {
    }

    @Override
    public void onSeekRangeChange(int index, long startPos, long endPos) {
    }
    @Override
    public void onAspectRatioChange(float aspectRatio) {
        // After the ratio is stored, the root is measured and laid out again at this view's
        // current size. This reruns AspectRatioFrameLayout.onMeasure with the new ratio right
        // away.
        m_aspectRatioLayout.setAspectRatio(aspectRatio);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        m_playViewRoot.measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
        m_playViewRoot.layout(0, 0, measuredWidth, measuredHeight);
    }
    @Override
    public void onPlayRateChange(double newRate) {
    }
    @Override
    public void onAudioTrackChange(int audioTrack) {
    }
    @Override
    public void onTrackInfoEvent(Player.TrackInformation[] info) {
    }
}
