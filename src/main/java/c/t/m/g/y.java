package c.t.m.g;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the ping of x and hands its answer to connected[0]; the latch is always counted down.
 */
final class y implements Runnable {

    private final boolean[] connected;
    private final CountDownLatch latch;

    y(boolean[] connected, CountDownLatch latch) {
        this.connected = connected;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            connected[0] = x.ping();
        } catch (Throwable e) {
        } finally {
            latch.countDown();
        }
    }
}
