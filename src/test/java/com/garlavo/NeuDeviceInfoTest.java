/*
 * Checks the answers NeuDeviceInfo gives through its callbacks: the Android id and the Fire TV
 * feature set in Robolectric, DRM support from a MediaDrm shadow that supports Widevine only, and
 * 4K capability from the configured screen size.
 */
package com.garlavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaDrm;
import android.provider.Settings;

import androidx.media3.common.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NeuDeviceInfoTest.WidevineOnlyDrm.class)
public class NeuDeviceInfoTest {

    /** A device whose MediaDrm has Widevine only. */
    @Implements(MediaDrm.class)
    public static class WidevineOnlyDrm {
        /**
         * Replaces the static MediaDrm check for the whole class, so every test here sees a device
         * with Widevine and nothing else.
         */
        @Implementation
        protected static boolean isCryptoSchemeSupported(UUID uuid) {
            return C.WIDEVINE_UUID.equals(uuid);
        }
    }

    @Test
    public void answersTheDeviceFactsAndDrmSchemes() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before JsSide starts so that the module reads this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Marks the device as a Fire TV, so checkFireTV is expected to answer true.
        shadowOf(app.getPackageManager()).setSystemFeature("amazon.hardware.fire_tv", true);
        JsSide js = new JsSide();
        assertEquals(Collections.singletonList("a1b2c3d4"), js.call("NeuDeviceInfo", "getAndroidId"));
        assertEquals(Collections.singletonList(true), js.call("NeuDeviceInfo", "checkFireTV"));
        assertEquals(Collections.singletonList(true), js.call("NeuDeviceInfo", "isWidevineSupported"));
        assertEquals(Collections.singletonList(false), js.call("NeuDeviceInfo", "isPlayReadySupported"));
        // True is expected because the shadow answers true only for C.WIDEVINE_UUID.
        assertEquals(Collections.singletonList(true),
                js.call("NeuDeviceInfo", "isCryptoSchemeSupported", "EDEF8BA9-79D6-4ACE-A3C8-27DCD51D21ED"));
    }

    @Test
    public void aMalformedUuidCallsBackFalse() {
        // A string that does not parse as a UUID still calls back, with false.
        assertEquals(Collections.singletonList(false),
                new JsSide().call("NeuDeviceInfo", "isCryptoSchemeSupported", "not-a-uuid"));
    }

    @Test
    @Config(qualifiers = "w3840dp-h2160dp-mdpi")
    public void a4KDisplayIs4KCapable() {
        assertEquals(Collections.singletonList(true), new JsSide().call("NeuDeviceInfo", "get4Kcapable"));
    }

    @Test
    @Config(qualifiers = "w3840dp-h2000dp-mdpi")
    public void a3840x2000DisplayIsNot() {
        assertEquals(Collections.singletonList(false), new JsSide().call("NeuDeviceInfo", "get4Kcapable"));
    }
}
