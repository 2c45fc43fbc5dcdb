/*
 * Points x's static probe host a_3 at loopback or at an unresolvable name, then checks that x.a()
 * pings it and x.b() connects to port 80 on it. tearDown restores the host because the field is
 * static and shared by every test.
 */
package c.t.m.g;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

public class XTest {

    private final String host = x.a_3;

    @After
    public void tearDown() {
        x.a_3 = host;
    }

    @Test
    public void pingsTheProbeHost() {
        x.a_3 = "127.0.0.1";
        assertTrue(x.a());
        x.a_3 = "nonexistent.invalid";
        assertFalse(x.a());
    }

    @Test
    public void connectsToPort80OfTheProbeHost() throws Exception {
        x.a_3 = "127.0.0.1";
        // A server listening on loopback port 80 gives x.b() something to connect to.
        try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(x.b());
        }
        // Once the server is closed nothing listens, so the connection is expected to fail.
        assertFalse(x.b());
    }
}
