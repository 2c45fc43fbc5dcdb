package c.t.m.g;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the ping of x and hands its answer to connected[0]; the latch is always counted down.
 */
final class y implements Runnable {

    private final boolean[] a;
    private final CountDownLatch b;

    y(boolean[] connected, CountDownLatch latch) {
        a = connected;
        b = latch;
    }

    @Override
    public void run() {
        try {
            a[0] = x.ping();
        } catch (Throwable e) {
        } finally {
            b.countDown();
        }
    }
}
