/*
 * Configures a legacy com.squareup.okhttp client so TLS uses the platform's default trust managers
 * and OkHttp's hostname verifier. getSSLSocketFactory builds the socket factory and exposes the
 * checked security exceptions; getUnsafeOkHttpClient combines it with the verifier and wraps any
 * of those exceptions in a RuntimeException. The factory and the verifier are also public, so
 * other code can reuse them.
 */
package com.pelvito.core.core.ws;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class UnsafeOkHttpClient {
    /**
     * A new SSLContext is built on every call, so each returned factory is independent; callers
     * must handle the three checked exceptions.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Trust managers that validate certificate chains against the system's trusted CAs
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("SSL");
        // Unlike the OkHttp 3 variant, an explicit SecureRandom is passed here instead of null.
        sslContext.init(null, trustManagers, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Both setters run on a fresh client, so no other client instance is affected.
            okHttpClient.setSslSocketFactory(getSSLSocketFactory());
            okHttpClient.setHostnameVerifier(getHostnameVerifier());
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns OkHttp's shared verifier instance, the same one getUnsafeOkHttpClient installs.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
