package icg.android.device.ibutton;

/**
 * Callbacks from the device change event run on the login activity's UI thread.
 */
public interface OnIButtonServiceListener {
    /**
     * Notify that the iButton reader got an exception.
     */
    void onException(String errorMessage);

    /**
     * Notify the action from the user of removing the iButton.
     */
    void onIButtonRemoved();

    /**
     * Notify the action from the user of putting an iButton, return the
     * identity data.
     */
    void onIdentityDataReceived(byte[] identityData);
}
