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

import java.nio.file.Files;

import javax.net.ssl.SSLException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/** Both clients against a loopback HTTPS server with a self-signed certificate. */
@RunWith(RobolectricTestRunner.class)
public class UnsafeClientsTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startHttpsServer() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.start();
    }

    @After
    public void stopHttpsServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void okHttp2ClientTrustsTheServerThatTheDefaultClientRefuses() throws Exception {
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(server.url("/").url()).build();
        try {
            new com.squareup.okhttp.OkHttpClient().newCall(request).execute();
            fail();
        } catch (SSLException expected) {
        }
        server.enqueue(new MockResponse().setBody("hola"));
        assertEquals("hola", UnsafeOkHttpClient.getUnsafeOkHttpClient().newCall(request).execute().body().string());
    }

    @Test
    public void okHttp3ClientTrustsTheServerThatTheDefaultClientRefusesAndUsesItsCache() throws Exception {
        Request request = new Request.Builder().url(server.url("/")).build();
        try {
            new OkHttpClient().newCall(request).execute();
            fail();
        } catch (SSLException expected) {
        }
        server.enqueue(new MockResponse().setBody("hola").addHeader("Cache-Control", "max-age=60"));
        OkHttpClient client = UnsafeOkHttp3Client.getUnsafeOkHttp3Client(new Cache(Files.createTempDirectory("cache").toFile(), 1 << 20));
        for (int i = 0; i < 2; i++) {
            assertEquals("hola", client.newCall(request).execute().body().string());
        }
        assertEquals(1, server.getRequestCount());
    }
}
