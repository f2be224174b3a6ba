/*
 * Stand-in for com.google.android.gms.cast.framework.CastContext of the Google Cast framework
 * (play-services-cast-framework, not served). There is no Cast device or Play Services here: the
 * state is always CastState.NO_DEVICES_AVAILABLE and never changes, so listeners are only kept.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    private static CastContext instance;

    private final List<CastStateListener> listeners = new ArrayList<>();

    private CastContext() {
    }

    /** The one shared context; main thread only. */
    public static CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }
}
