package com.alletec.doris;

import androidx.media3.common.util.Log;

/**
 * Refers to the version of the ExoDoris library
 */
public final class ExoDorisLibraryInfo {

    /**
     * The name of the library.
     */
    public static final String TAG = "ExoDoris";

    /**
     * The version of the library, expressed as a string.
     */
    private String version;
    /**
     * The version of the library expressed as an integer.
     */
    private int versionCode;

    /**
     * Each new instance holds the same fixed version string and code.
     */
    public ExoDorisLibraryInfo() {
        try {
            version = "3.0.2-hotfix";
            versionCode = 30532;
        } catch (Exception e) {
            // Only logs; on failure the fields keep their Java defaults, null and 0.
            Log.e(TAG, e.getMessage());
        }
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
