package eu.quamera.baxi.threadIO;

/**
 * Boolean gate: set() opens it until reset() closes it again, letting waiters pass.
 */
public class ManualResetEvent {

    private final Object _monitor = new Object();

    private volatile boolean _signalled = false;

    public ManualResetEvent(boolean _signalled) {
        this._signalled = _signalled;
    }

    /**
     * Returns true only when already signalled; after a wait it returns false even if woken by
     * set(), and returns true if interrupted.
     */
    public boolean waitOne(int millisecondsTimeout) {
        try {
            synchronized (_monitor) {
                if (!_signalled) {
                    // A timeout of 0 waits until notified, with no limit.
                    _monitor.wait(millisecondsTimeout);
                    return false;
                }

                return true;
            }
        } catch (InterruptedException e) {
        }

        return true;
    }

    public void set() {
        synchronized (_monitor) {
            _signalled = true;
            // Only one waiting thread is woken.
            _monitor.notify();
        }
    }

    public void reset() {
        _signalled = false;
    }
}
