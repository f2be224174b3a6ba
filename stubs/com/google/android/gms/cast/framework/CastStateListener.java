/*
 * Stand-in for com.google.android.gms.cast.framework.CastStateListener of the Google Cast
 * framework (play-services-cast-framework, not served): told of Cast state changes, on the main
 * thread.
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
