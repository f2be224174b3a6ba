/*
 * Supplies two pieces for configuring an OkHttp client: a TLS socket factory paired with the X509
 * trust manager it was built from, and a CookieJar that bridges OkHttp cookies to java.net's
 * CookieHandler. The pair is returned together because OkHttp's sslSocketFactory builder method
 * takes both the factory and its trust manager. The cookie jar converts in both directions: saved
 * cookies become Set-Cookie header strings, and Cookie request headers are split back into
 * name/value cookies scoped to the request host.
 */
package com.alletec.doris.upstream;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * TLS and cookie support for the player's OkHttp client.
 */
public final class DorisOkhttpHelper {

    /**
     * The constructor is private because only static members and the nested class are used.
     */
    private DorisOkhttpHelper() {
    }

    /**
     * A TLS socket factory (TLS 1.2 and newer, as the platform allows) that trusts what the
     * platform's default trust manager trusts.
     */
    public static Pair<SSLSocketFactory, X509TrustManager> createSSLSocketFactory() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default set of trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // The first X509TrustManager found is used, and any others the factory returns are
            // ignored.
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager");
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // takes the provider's default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return Pair.create(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // Checked security failures are rethrown unchecked, so a caller gets a runtime
            // exception rather than a null pair.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps cookies in {@link CookieHandler#getDefault()}, or in a cookie manager of its own when
     * there is no default, so the player shares cookies with the app's other HTTP calls.
     */
    public static class JavaNetCookieJar implements CookieJar {

        private final CookieHandler cookieHandler;

        public JavaNetCookieJar() {
            CookieHandler handler = CookieHandler.getDefault();
            this.cookieHandler = handler != null ? handler : new CookieManager();
        }

        @Override
        public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
            // Each Cookie's toString output is in Set-Cookie syntax, so the handler can parse
            // domain, path and expiry from it.
            List<String> cookieStrings = new ArrayList<>();
            for (Cookie cookie : cookies) {
                cookieStrings.add(cookie.toString());
            }
            try {
                // Placing all the strings under a single Set-Cookie key stores every cookie of the
                // response in one call.
                cookieHandler.put(url.uri(), Collections.singletonMap("Set-Cookie", cookieStrings));
            } catch (IOException e) {
                // The cookies are not kept.
            }
        }

        @NonNull
        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            Map<String, List<String>> headers;
            try {
                // The handler returns request headers for this URI. An IOException sends the
                // request without cookies rather than failing it.
                headers = cookieHandler.get(url.uri(), Collections.emptyMap());
            } catch (IOException e) {
                return Collections.emptyList();
            }
            List<Cookie> cookies = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (!"Cookie".equalsIgnoreCase(key) && !"Cookie2".equalsIgnoreCase(key)) {
                    continue;
                }
                for (String header : entry.getValue()) {
                    // A header such as a=1; b="x" splits into a=1 and b=x after trimming and
                    // unquoting. Parts with no '=' or an empty name (index 0) are dropped.
                    for (String part : header.split(";")) {
                        int equalsIndex = part.indexOf('=');
                        if (equalsIndex <= 0) {
                            continue;
                        }
                        String name = part.substring(0, equalsIndex).trim();
                        String value = part.substring(equalsIndex + 1).trim();
                        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                            value = value.substring(1, value.length() - 1);
                        }
                        // A Cookie request header holds only name=value pairs, so the rebuilt
                        // cookies carry just name, value and the request host; path, expiry and
                        // flags are not recovered.
                        cookies.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
                    }
                }
            }
            return cookies;
        }
    }
}
