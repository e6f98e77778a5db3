/*
 * Opens the drawer from a new background thread by calling Ioctl.activate(16, 1), waiting 50 ms
 * and calling Ioctl.activate(16, 0). openDrawer itself returns at once.
 */
package icg.android.device.cashdrawer;

import com.ctrl.gpio.Ioctl;

import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

public class T508A_Q_CashDrawer implements ICashDrawer {
    private OnCashDrawerListener listener;
    /**
     * Starts true; only setIsInitialized changes it.
     */
    private boolean isInitialized = true;
    private String errorMessage;

    public void setOnCashDrawerListener(OnCashDrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer() {

        new Thread() {
            public void run() {
                super.run();
                // Exceptions and LinkageError, such as a missing native library, are swallowed, so
                // such failures reach no listener.
                try {

                    int returnedCode = Ioctl.activate(16, 1);

                    Thread.sleep(50);

                    Ioctl.activate(16,0 );

                    // Only the first call's result is checked, and -1 goes to the listener on the
                    // worker thread.
                    if (returnedCode == -1 && listener != null)
                        listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));

                } catch (Exception | LinkageError ignored) { }

            }

            ;
        }.start();
    }

    @Override
    public void close() {
    }

    @Override
    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
