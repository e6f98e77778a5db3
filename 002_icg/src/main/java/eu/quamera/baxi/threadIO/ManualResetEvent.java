/*
 * Boolean event that threads block on until another thread signals it; it stays signalled,
 * releasing every waiter, until reset is called.
 */
package eu.quamera.baxi.threadIO;

public class ManualResetEvent {

    private final Object _monitor = new Object();

    private volatile boolean _signalled = false;

    public ManualResetEvent(boolean _signalled) {
        this._signalled = _signalled;
    }

    /**
     * Returns true when signalled before the timeout elapses, false on timeout; if interrupted,
     * restores the interrupt status and returns the current signalled state.
     */
    public boolean waitOne(int millisecondsTimeout) {
        try {
            synchronized (_monitor) {
                if (!_signalled) {
                    // The deadline is kept in nanoseconds so a spurious wakeup does not restart
                    // the full timeout; for example, 500 ms after 200 ms waited leaves remaining
                    // at 300.
                    long deadline = System.nanoTime() + millisecondsTimeout * 1000000L;
                    long remaining = millisecondsTimeout;
                    while (!_signalled) {
                        _monitor.wait(remaining);
                        // A timeout of 0 means wait forever: wait(0) blocks until notified and the
                        // deadline is never checked.
                        if (millisecondsTimeout != 0) {
                            remaining = (deadline - System.nanoTime()) / 1000000L;
                            if (remaining <= 0 && !_signalled) {
                                return false;
                            }
                        }
                    }
                }

                return true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return _signalled;
    }

    public void set() {
        synchronized (_monitor) {
            _signalled = true;
            // All waiting threads are woken.
            _monitor.notifyAll();
        }
    }

    /**
     * Clears the flag without notifying anyone; later waitOne calls block until the next set.
     */
    public void reset() {
        _signalled = false;
    }
}
