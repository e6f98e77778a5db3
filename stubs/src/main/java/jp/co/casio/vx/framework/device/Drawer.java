// Stand-in for jp.co.casio.vx.framework.device.Drawer (CASIO terminal device framework, not served
// by any registry): plain stand-in for the terminal's drawer port. There is no CASIO drawer on this
// machine, so open answers a non-zero (failure) code, as the framework does when the device is
// absent.
package jp.co.casio.vx.framework.device;

public class Drawer {

    private static final int ERROR_NO_DEVICE = -1;

    private boolean opened;

    public int open(int mode, String host) {
        opened = false;
        return ERROR_NO_DEVICE;
    }

    public int setOpen(int drawer) {
        return opened ? 0 : ERROR_NO_DEVICE;
    }

    public int close() {
        opened = false;
        return 0;
    }
}
