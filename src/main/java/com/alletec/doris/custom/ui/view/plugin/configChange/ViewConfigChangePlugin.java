/*
 * Turns configuration changes into a landscape-or-not flag for one registered Output. Nothing is
 * reported until setOutput has been called.
 */
package com.alletec.doris.custom.ui.view.plugin.configChange;

import android.content.res.Configuration;

import androidx.media3.common.util.Log;

public class ViewConfigChangePlugin {

    private static final String TAG = ViewConfigChangePlugin.class.getName();

    private Output output;

    public ViewConfigChangePlugin() {
        Log.d(TAG, ViewConfigChangePlugin.class.getSimpleName() + " created.");
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /**
     * Any orientation other than landscape, including portrait and undefined, is reported as
     * false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (output != null) {
            output.onRotation(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation);
        }
    }

    public interface Output {
        void onRotation(boolean isLandscape);
    }
}
