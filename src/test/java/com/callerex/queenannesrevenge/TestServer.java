package com.callerex.queenannesrevenge;

import static org.junit.Assert.fail;

import com.callerex.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Tests' access to the stub server: started once on the port of the system property ajz.server
 * (token lifetime 3600 s, data stubs/server/data.json).
 */
public final class TestServer {

    /**
     * Robolectric loads this class again in each sandbox; the server of an earlier sandbox is kept
     * here (as a JDK type every class loader shares) so it can be stopped and its port reused.
     */
    private static final String STOPPER = "ajz.stubserver.stop";

    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (sServer == null) {
            Object stopper = System.getProperties().get(STOPPER);
            try {
                if (stopper instanceof Closeable) {
                    ((Closeable) stopper).close();
                }
                sServer = StubServer.start(URI.create(url("")).getPort(), 3600, new File("stubs/server/data.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            StubServer server = sServer;
            System.getProperties().put(STOPPER, (Closeable) server::stop);
        }
        return sServer;
    }

    public static String url(String path) {
        return System.getProperty("ajz.server") + path;
    }

    /**
     * URL on a one-off local server that answers with 200 and Content-Length 1000, sends only
     * "%PDF-" and closes the connection: a download cut off partway.
     */
    public static String cutOffUrl(String path) throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket closing = server; Socket client = closing.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                }
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n%PDF-".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + path;
    }

    /**
     * Runs the main looper and sleeps in small steps until the condition holds; fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
