package icg.android.device.ibutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import icg.android.hwdetection.HWDetector;

import java.util.Arrays;

import jp.co.casio.vx.framework.device.IButton;

/**
 *
 * This class permit to manage the iButton device.
 */
public class IButtonService implements IButton.StatCallback {

    /**
     * Built only when the detected hardware is CASIO; on any other hardware INSTANCE is null and
     * every caller has to check it first.
     */
    public static final IButtonService INSTANCE = HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.CASIO) ? new IButtonService() : null;
    /**
     * Fixed once at class load from INSTANCE, so it can be read without a null check.
     */
    public static boolean isActive = INSTANCE != null;

    private OnIButtonServiceListener listener;
    private IButton iButton;

    private Activity loginActivity;
    private byte[] currentId;
    private Handler handler;
    /**
     * Defaults to true, so removing the iButton during a session sends the user back to login
     * unless a caller turns this off.
     */
    private boolean isReturnToLoginMode = true; // if true it will have to return to login activity when iButton is removed during a session.

    public void setOnIButtonServiceListener(OnIButtonServiceListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    /**
     * Registers the login activity and creates the handler on its UI thread.
     *
     * @param loginActivity
     */
    public void registerLoginActivity(Activity loginActivity) {
        this.loginActivity = loginActivity;
        // The Handler is created inside runOnUiThread so that it binds to the UI thread's looper;
        // until that runnable runs, handler stays null and device callbacks are dropped.
        this.loginActivity.runOnUiThread(new Runnable() {
            public void run() {
                handler = new Handler();
            }
        });
    }

    /**
     * Opens the iButton device and registers this service as its callback.
     */
    public void initIButton() {
        if (iButton == null) {
            iButton = new IButton();
            // A negative return code means the open failed; the device is then set back to null so
            // a later call can try again.
            int retCode = iButton.open(1, "localhost"); // Connect the iButton device
            if (retCode < 0) {
                if(listener != null)
                    listener.onException(getErrorMessage(retCode));
                iButton = null;
            } else {
                iButton.setCallback(this);
            }
        }
    }

    /**
     * Closes the iButton device.
     */
    public void closeIButton() {
        if (iButton != null) {
            // The callback is cleared before closing so that no change event reaches this service
            // once iButton is null.
            iButton.setCallback(null);
            iButton.close();
            iButton = null;
        }
    }

    /**
     * Register the identity data which corresponds to the current iButton.
     *
     * @param identityData
     */
    public void registerCurrentId(byte[] identityData) {
        this.currentId = identityData;
    }

    /**
     * Get the identity data registered.
     */
    public byte[] getCurrentId() {
        return currentId;
    }

    /**
     * Tell whether or not there is an identity registered for the current session.
     */
    public boolean isThereAnActiveSession() {
        // A session exists exactly when an identity is registered; registerCurrentId(null) ends
        // it.
        return this.currentId != null ? true : false;
    }

    /**
     * Check whether the current iButton corresponds to the one inserted
     */
    public boolean validateCurrentId() {

        boolean isValid = true;
        // Nine bytes are read each time, so registered identities have to be nine bytes long for
        // Arrays.equals to match them.
        byte[] data = new byte[9];
        boolean[] isThereIButton = new boolean[1];
        iButton.readData(data, isThereIButton);

        if (isThereIButton[0]) {
            // With no session, any inserted iButton counts as valid; with a session, only an
            // identical id does.
            if (isThereAnActiveSession() && Arrays.equals(this.currentId, data) == false) {
                returnToLoginActivity();
                isValid = false;
            }
        } else {
            // When no iButton is present the result is always false, but the login screen is
            // brought back only if a session exists.
            if (isThereAnActiveSession()) {
                returnToLoginActivity();
            }

            isValid = false;
        }

        return isValid;
    }

    /**
     * Get if the current iButton corresponds to the passed identity data.
     */
    public boolean isThisCurrentId(byte[] identityData) {
        return Arrays.equals(this.currentId, identityData);
    }

    /**
     * Sets the return to login activity flag.
     */
    public void setReturnToLoginMode(boolean isReturnToLoginMode) {
        synchronized (this) {
            this.isReturnToLoginMode = isReturnToLoginMode;
        }
    }

    /**
     * Get if the return to login mode is set or not.
     */
    public boolean isReturnToLoginMode() {
        return this.isReturnToLoginMode;
    }

    /**
     * Reads the iButton, if there is one, and passes its data to the listener.
     */
    public void readIButtonAsync() {

        // Without a listener the device is not read at all.
        if (listener != null) {
            byte[] data = new byte[9];
            boolean[] isThereIButton = new boolean[1];
            // iButton must be open; these reads dereference it without a null check.
            iButton.readData(data, isThereIButton);

            if (isThereIButton[0])
                listener.onIdentityDataReceived(data);
        }
    }

    /**
     * Reads the iButton synchronously; returns null if there is none.
     */
    public byte[] readIButtonSync() {
        byte[] data = new byte[9];
        boolean[] isThereIButton = new boolean[1];
        iButton.readData(data, isThereIButton);

        // With no iButton present this returns null instead of the zeroed buffer.
        if (isThereIButton[0] == false)
            data = null;

        return data;
    }

    /**
     * It tells whether or not there is an iButton connected.
     */
    public boolean isThereIButtonConnected() {
        byte[] data = new byte[9];
        boolean[] isThereIButton = new boolean[1];
        iButton.readData(data, isThereIButton);
        return isThereIButton[0];
    }

    /**
     * Implement onChangeIButton of the IButton object to manage the return to a
     * Logging activity.
     */
    public void onChangeIbutton(final boolean isThereIButton, final byte[] data) {
        synchronized (this) {
            // Events that arrive before registerLoginActivity has created the handler are ignored.
            if (handler != null) {
                // The work is posted to the UI thread because it can start an activity and call
                // the listener.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isThereIButton == false) {
                            // In login mode a removal with no active session does nothing and the
                            // listener is not told.
                            if (isReturnToLoginMode) {
                                if (isThereAnActiveSession()) { // We have to return to logout only if there is an active user
                                    returnToLoginActivity();
                                }
                            } else {
                                if (listener != null)
                                    listener.onIButtonRemoved();
                            }
                        } else {
                            if (isThereIButton && listener != null && iButton != null) {
                                byte[] data = new byte[9];
                                boolean[] isThereIButton = new boolean[1];
                                // The device is read again instead of using the callback's data
                                // argument; this inner isThereIButton hides the outer one.
                                iButton.readData(data, isThereIButton);
                                listener.onIdentityDataReceived(data);
                            }
                        }
                    }
                });
            }
        }
    }

    private String getErrorMessage(int errorCode) {

        String msg;
        switch (errorCode) {

            case 1:
                msg = "Success";
                break;

            case 2:
                msg = "iButton invalid paramter";
                break;

            case 3:
                msg = "iButton function called without open it";
                break;

            case 4:
                msg = "iButton yet open";
                break;

            case 5:
            case 6:
            case 7:
                msg = "iButton communication not working";
                break;

            case 8:
                msg = "iButton power down failure";
                break;

            case 9:
                msg = "iButton communication timeout";
                break;

            default:
                msg = "iButton unkown error";
        }

        return msg;
    }

    /**
     * Brings the registered login activity back to the front.
     */
    private void returnToLoginActivity() {
        Intent goToSellerSelectionIntent = new Intent(loginActivity, loginActivity.getClass());
        // REORDER_TO_FRONT brings the existing login activity forward rather than stacking a new
        // copy on top.
        goToSellerSelectionIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        loginActivity.startActivity(goToSellerSelectionIntent);
    }

}
