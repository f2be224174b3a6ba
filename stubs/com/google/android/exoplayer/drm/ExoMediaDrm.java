// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the request types of its
// ExoMediaDrm that a MediaDrmCallback receives; the engine fills them from media3's requests.
package com.google.android.exoplayer.drm;

public interface ExoMediaDrm {

    final class KeyRequest {
        private final byte[] m_data;
        private final String m_defaultUrl;

        public KeyRequest(byte[] data, String defaultUrl) {
            m_data = data;
            m_defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return m_data;
        }

        /** The licence server URL the content names, or empty. */
        public String getDefaultUrl() {
            return m_defaultUrl;
        }
    }

    final class ProvisionRequest {
        private final byte[] m_data;
        private final String m_defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            m_data = data;
            m_defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return m_data;
        }

        public String getDefaultUrl() {
            return m_defaultUrl;
        }
    }
}
