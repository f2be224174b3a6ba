package com.alletec.doris.custom.ui.view.plugin.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;

/**
 * Gives the UI the Cast state: the state when it was built, and the changes through listeners.
 * Built by the host and passed to DorisViewBuilder.build. Main thread only.
 */
public class ViewChromecastManager {

    private final CastContext castContext;
    private final int initialCastState;

    public ViewChromecastManager(Context context) {
        // Needs the main thread, as CastContext.getSharedInstance does.
        this.castContext = CastContext.getSharedInstance(context);
        // Read once here; later changes reach only the listeners, and this value keeps the
        // build-time state.
        this.initialCastState = castContext.getCastState();
    }

    public void addCastStateListener(CastStateListener listener) {
        castContext.addCastStateListener(listener);
    }

    /**
     * Takes the same listener instance that was added.
     */
    public void removeCastStateListener(CastStateListener listener) {
        castContext.removeCastStateListener(listener);
    }

    /** One of the CastState values. */
    public int getInitialCastState() {
        return initialCastState;
    }
}
