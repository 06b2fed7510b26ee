/*
 * Builds an OkHttp 3 client whose TLS checks certificates with the platform's default trust
 * managers and hostnames with OkHttp's own verifier, and optionally attaches a response cache. Any
 * failure while building is rethrown unchecked, so callers get either a ready client or a
 * RuntimeException.
 */
package com.pelvito.core.core.ws;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public class UnsafeOkHttp3Client {

    public static OkHttpClient getUnsafeOkHttp3Client(Cache cache) {
        try {
            // Trust managers that validate certificate chains against the system's trusted CAs
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers means no client certificate is offered; a null SecureRandom lets
            // the provider choose its default source.
            sslContext.init(null, trustManagers, null);
            // Create an ssl socket factory with those managers
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cast assumes the first trust manager returned is an X509TrustManager; if not,
            // the ClassCastException is wrapped by the catch below.
            builder.sslSocketFactory(sslSocketFactory,  (X509TrustManager)trustManagers[0]);
            builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);

            // With a null cache the client is built without HTTP response caching.
            if ( cache != null )
                builder.cache(cache);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
