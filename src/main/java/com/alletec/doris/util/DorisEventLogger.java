package com.alletec.doris.util;

import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.util.EventLogger;

import com.alletec.doris.ExoDorisLibraryInfo;
import com.alletec.doris.entity.Source;

/**
 * Media3's event logger, tagged for ExoDoris, that also logs each source being loaded.
 */
public class DorisEventLogger extends EventLogger {

    public DorisEventLogger() {
        super(ExoDorisLibraryInfo.TAG);
    }

    /**
     * Logs at debug level under the same tag as the player events, using the source's toString.
     */
    public void onLoadSource(Source source) {
        Log.d(ExoDorisLibraryInfo.TAG, "load " + source);
    }
}
