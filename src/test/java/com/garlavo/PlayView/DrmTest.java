/*
 * Checks where and how licence requests for protected DASH streams are sent. A Robolectric shadow
 * of MediaDrm supports every scheme, opens a session and returns "key-request" as the request
 * data, so each test can find that body on the local server. The manifest carries a PSSH box for
 * the scheme, and licenceRequest idles until a request reaches the expected path. Widevine
 * requests go to the drmLicenseServer property; PlayReady requests go to the licence URL in the
 * manifest, sent as SOAP, with the bearer token in both.
 */
package com.garlavo.PlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaDrm;
import android.util.Base64;

import androidx.media3.common.C;
import androidx.media3.extractor.mp4.PsshAtomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.mockwebserver.RecordedRequest;

/** Licence requests of protected DASH streams, from a device DRM that asks for a key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrmTest.ShadowMediaDrm.class)
public class DrmTest extends PlayerTestBase {

    /** The device's DRM: supports every scheme and asks for the key "key-request". */
    @Implements(MediaDrm.class)
    public static class ShadowMediaDrm {
        /**
         * Answers true for every scheme, MIME type and level, so the player takes up whichever
         * scheme the manifest names.
         */
        @Implementation
        protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int level) {
            return true;
        }

        @Implementation
        protected byte[] openSessionNative(int level) {
            // Any non-empty id will do; the tests only need a session to exist.
            return new byte[] {1};
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType,
                int keyType, HashMap<String, String> optionalParameters) throws Exception {
            // The KeyRequest constructor is not accessible, so it is opened through reflection and
            // its fields are filled the same way.
            Constructor<MediaDrm.KeyRequest> constructor = MediaDrm.KeyRequest.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            MediaDrm.KeyRequest request = constructor.newInstance();
            set(request, "mData", "key-request".getBytes());
            set(request, "mDefaultUrl", "");
            return request;
        }

        private static void set(Object target, String name, Object value) throws Exception {
            // Only fields declared on MediaDrm.KeyRequest can be set through this helper.
            Field field = MediaDrm.KeyRequest.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        }
    }

    /** Scheme data: an empty PlayReady object (a length and no records), which Widevine takes too. */
    private static String contentProtection(UUID scheme, String licenceElement) {
        // The PSSH box is Base64 encoded without line breaks so it fits inside the single
        // cenc:pssh element.
        return "<ContentProtection schemeIdUri=\"urn:uuid:" + scheme + "\"><cenc:pssh>"
                + Base64.encodeToString(PsshAtomUtil.buildPsshAtom(scheme, new byte[] {8, 0, 0, 0, 0, 0, 0, 0}), Base64.NO_WRAP)
                + "</cenc:pssh>" + licenceElement + "</ContentProtection>";
    }

    private RecordedRequest licenceRequest(String path) {
        RecordedRequest[] found = new RecordedRequest[1];
        // Polls the requests recorded so far until one has exactly this path; found carries it out
        // of the lambda.
        idleUntil("a licence request to " + path, () -> {
            for (RecordedRequest request : requests) {
                if (request.getPath().equals(path)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void widevineKeyRequestsGoToTheLicenceServerWithTheToken() {
        // Served on the same server as the stream, under the path the drmLicenseServer property
        // points to.
        serve("/licence", "licence".getBytes());
        showPlayView(31, "drmScheme", "WIDEVINE", "drmInfo", "token-1",
                "drmLicenseServer", "http://127.0.0.1:" + server.getPort() + "/licence",
                "src", serveDash(false, contentProtection(C.WIDEVINE_UUID, ""), "en"));

        RecordedRequest request = licenceRequest("/licence");
        // The key request goes as a POST whose body is the data from the shadow's KeyRequest.
        assertEquals("POST", request.getMethod());
        assertEquals("key-request", request.getBody().readUtf8());
        // drmInfo appears as a bearer token in the authorization header.
        assertEquals("bearer token-1", request.getHeader("authorization"));
        // No SOAPAction header, which sets Widevine requests apart from PlayReady ones.
        assertNull(request.getHeader("SOAPAction"));
    }

    @Test
    public void playReadyKeyRequestsGoToTheContentsLicenceUrlAsSoap() {
        // The URL returned here goes into the manifest's ms:laurl element.
        String contentsUrl = serve("/pr-licence", "licence".getBytes());
        // drmLicenseServer still points to /licence, yet the request is expected at /pr-licence,
        // so the manifest's licence URL is the one used.
        showPlayView(32, "drmScheme", "PLAYREADY", "drmInfo", "token-2",
                "drmLicenseServer", "http://127.0.0.1:" + server.getPort() + "/licence",
                "src", serveDash(false, contentProtection(C.PLAYREADY_UUID,
                        "<ms:laurl licenseUrl=\"" + contentsUrl + "\"/>"), "en"));

        RecordedRequest request = licenceRequest("/pr-licence");
        assertEquals("key-request", request.getBody().readUtf8());
        // PlayReady requests carry this SOAP action header and a text/xml content type.
        assertEquals("http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense",
                request.getHeader("SOAPAction"));
        assertEquals("text/xml", request.getHeader("Content-Type"));
        // The same bearer token as in the Widevine case is sent with the SOAP request.
        assertEquals("bearer token-2", request.getHeader("authorization"));
    }
}
