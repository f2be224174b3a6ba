/*
 * Reports device facts to JavaScript through callbacks. The Android ID, the presence of a vendor
 * TV hardware feature, and whether the physical display is at least 3840 by 2160 are read once in
 * the constructor and cached in fields. The getters only hand back these stored values. DRM
 * support is instead checked on each call by asking MediaDrm about a scheme UUID.
 */
package com.garlavo.NeuDeviceInfo;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaDrm;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NeuDeviceInfo extends ReactContextBaseJavaModule {

    @Override
    public String getName() {
        return "NeuDeviceInfo";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        return constants;
    }

    private String androidId;
    private Boolean m_4Kcapable;
    private Boolean isFireTV;

    public NeuDeviceInfo(ReactApplicationContext reactContext) {
        super(reactContext);
        androidId = Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        isFireTV =  getReactApplicationContext().getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
        check4Kcapable(reactContext);
    }

    @ReactMethod
    public void getAndroidId(Callback callback) {
        callback.invoke(androidId);
    }

    @ReactMethod
    public void checkFireTV(Callback callback) {
        callback.invoke(isFireTV);
    }

    @ReactMethod
    public void get4Kcapable(Callback callback) {
        callback.invoke(m_4Kcapable);
    }

    private void check4Kcapable(Context context) {
        // Both sides must reach the threshold: 3840 by 2160 gives true, while 1920 by 1080 or a
        // portrait 2160 by 3840 gives false.
        Point displaySize = Util.getPhysicalDisplaySize(context);
        if (displaySize.x >= 3840 && displaySize.y >= 2160) {
            m_4Kcapable = true;
        } else
            m_4Kcapable = false;
    }

    @ReactMethod
    private void isCryptoSchemeSupported(String uuidString, Callback callback) {
        boolean supported;
        // A string that UUID.fromString cannot parse throws IllegalArgumentException, which is
        // reported as unsupported instead of failing the call.
        try {
            supported = MediaDrm.isCryptoSchemeSupported(UUID.fromString(uuidString));
        } catch (IllegalArgumentException e) {
            supported = false;
        }
        callback.invoke(supported);
    }

    @ReactMethod
    private void isWidevineSupported(Callback callback) {
        // The library UUID is turned into a string and parsed back in isCryptoSchemeSupported, so
        // both DRM checks share its error handling and callback.
        String widevineUUIDString = StreamingDrmSessionManager.WIDEVINE_UUID.toString();
        isCryptoSchemeSupported(widevineUUIDString, callback);
    }

    @ReactMethod
    private void isPlayReadySupported(Callback callback) {
        String playreadyUUIDString = StreamingDrmSessionManager.PLAYREADY_UUID.toString();
        isCryptoSchemeSupported(playreadyUUIDString, callback);
    }

}
