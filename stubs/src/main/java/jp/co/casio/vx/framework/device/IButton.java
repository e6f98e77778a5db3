// Stand-in for jp.co.casio.vx.framework.device.IButton (CASIO terminal device framework): plain
// stand-in for the iButton (Dallas key) reader. This machine has no reader: open fails and a read
// finds no key.
package jp.co.casio.vx.framework.device;

public class IButton {

    private static final int ERROR_NO_DEVICE = -1;

    private StatCallback callback;

    public interface StatCallback {
        void onChangeIbutton(boolean isThereIButton, byte[] data);
    }

    public int open(int mode, String host) {
        return ERROR_NO_DEVICE;
    }

    public int setCallback(StatCallback callback) {
        this.callback = callback;
        return 0;
    }

    public int readData(byte[] data, boolean[] isThereIButton) {
        isThereIButton[0] = false;
        return ERROR_NO_DEVICE;
    }

    public int close() {
        return 0;
    }
}
