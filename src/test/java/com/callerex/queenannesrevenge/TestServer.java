package com.callerex.queenannesrevenge;

import static org.junit.Assert.fail;

import com.callerex.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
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
