/*
 * Probes network reachability against the host held in a_3. a() hands a task to an executor and
 * waits up to five seconds on a latch, b() opens a TCP connection to port 80, and ping() runs the
 * system ping command once. Each reports failure as false, and ping() may also throw.
 */
package c.t.m.g;

import c.t.m.g.w.a;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class x {

    static String a_3  = "info.3g.qq.com";
    /**
     * @return false 无网络
     */
    public static boolean a() {
        // connected is handed to the task, and after the wait, including a timeout or interrupt,
        // its current value is returned, which is false unless it was set.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] connected = {false};
        a.a().a.execute(new y(connected, latch));
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return connected[0];
    }

    private static boolean connect(final String host ) {
        Socket socket = null;
        try {
            socket = new Socket();
            // The socket is closed in finally even on success, so only reachability within five
            // seconds is reported.
            socket.connect(new InetSocketAddress(host, 80), 5000);
            return socket.isConnected();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean b() {
        return connect(a_3);
    }

    // sends a single ping to the probe host and reports whether it succeeded
    static boolean ping() throws Throwable {
        Process p = Runtime.getRuntime().exec("ping -c 1 -w 5 " + a_3);
        try {
            return p.waitFor() == 0;
        } finally {
            // closes the process's streams
            p.destroy();
        }
    }
}
