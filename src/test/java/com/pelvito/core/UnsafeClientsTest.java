/*
 * Checks that UnsafeOkHttpClient (OkHttp 2) and UnsafeOkHttp3Client verify certificates and host
 * names. Each test reads a body from the localhost server whose certificate is signed by a root
 * placed in a temporary trust store. It then expects an SSLException from the self-signed server
 * and from the server whose certificate names another host. JUnit builds a new instance per test,
 * so the root, the three servers and the store are fresh each time. @After removes the global
 * trust-store properties again.
 */
package com.pelvito.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelvito.core.core.ws.UnsafeOkHttp3Client;
import com.pelvito.core.core.ws.UnsafeOkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.SSLException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Both clients against loopback HTTPS servers: one whose certificate for localhost comes from a
 * root in the system's trust store (here a test store), one self-signed, one for another host.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsafeClientsTest {

    /**
     * A CA that may sign only end-entity certificates (zero intermediates below it). It signs the
     * trusted and other-host leaves, so only the self-signed server has no chain to it.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
    /**
     * Field initializers run top to bottom, so root must be declared above this line or signedBy
     * would receive null.
     */
    private final MockWebServer trusted = server(new HeldCertificate.Builder().signedBy(root).addSubjectAlternativeName("localhost"));
    private final MockWebServer selfSigned = server(new HeldCertificate.Builder().addSubjectAlternativeName("localhost"));
    /**
     * Same root as trusted, but named for example.com while the test requests localhost, so only
     * the host-name check can reject it.
     */
    private final MockWebServer otherHost = server(new HeldCertificate.Builder().signedBy(root).addSubjectAlternativeName("example.com"));

    private static MockWebServer server(HeldCertificate.Builder certificate) {
        MockWebServer server = new MockWebServer();
        // With false, there is no tunnel-proxy step, and TLS starts straight on connect.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate.build()).build().sslSocketFactory(), false);
        return server;
    }

    @Before
    public void trustTheRoot() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store, so the root added next is its only entry.
        store.load(null, null);
        store.setCertificateEntry("root", root.certificate());
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        // The clients are expected to trust whatever store these properties name; the properties
        // are set before each test body builds its client.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
    }

    @After
    public void stopServers() throws Exception {
        // Cleared so that later tests in the same JVM do not pick up this test's temporary store.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        for (MockWebServer server : new MockWebServer[]{trusted, selfSigned, otherHost}) {
            server.shutdown();
        }
    }

    @Test
    public void okHttp2ClientReadsTheTrustedServerAndRefusesAnUntrustedCertificateOrAnotherHostsOne() throws Exception {
        com.squareup.okhttp.OkHttpClient client = UnsafeOkHttpClient.getUnsafeOkHttpClient();
        trusted.enqueue(new MockResponse().setBody("hola"));
        // .url() turns the OkHttp 3 HttpUrl into the java.net.URL that the OkHttp 2 builder takes.
        assertEquals("hola", client.newCall(new com.squareup.okhttp.Request.Builder().url(trusted.url("/").url()).build()).execute().body().string());
        // The self-signed chain fails the handshake (SSLHandshakeException) and the example.com
        // name fails host verification (SSLPeerUnverifiedException); both are SSLExceptions, so
        // the one catch covers both.
        for (MockWebServer server : new MockWebServer[]{selfSigned, otherHost}) {
            server.enqueue(new MockResponse().setBody("hola"));
            try {
                client.newCall(new com.squareup.okhttp.Request.Builder().url(server.url("/").url()).build()).execute();
                // fail() throws an AssertionError, which the SSLException catch does not trap, so
                // a connection that succeeds fails the test.
                fail();
            } catch (SSLException expected) {
            }
        }
    }

    @Test
    public void okHttp3ClientReadsTheTrustedServerThroughItsCacheAndRefusesAnUntrustedCertificateOrAnotherHostsOne() throws Exception {
        // 1 << 20 gives a 1 MiB cache in a new temporary directory, so no entry is left from
        // another run.
        OkHttpClient client = UnsafeOkHttp3Client.getUnsafeOkHttp3Client(new Cache(Files.createTempDirectory("cache").toFile(), 1 << 20));
        // Only one response is queued; max-age=60 lets the second pass of the loop be answered
        // from the cache.
        trusted.enqueue(new MockResponse().setBody("hola").addHeader("Cache-Control", "max-age=60"));
        for (int i = 0; i < 2; i++) {
            assertEquals("hola", client.newCall(new Request.Builder().url(trusted.url("/")).build()).execute().body().string());
        }
        // One request at the server shows that the second read came from the cache and not the
        // network.
        assertEquals(1, trusted.getRequestCount());
        for (MockWebServer server : new MockWebServer[]{selfSigned, otherHost}) {
            server.enqueue(new MockResponse().setBody("hola"));
            try {
                client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
                fail();
            } catch (SSLException expected) {
            }
        }
    }
}
