// Stand-in for jp.co.casio.vx.framework.device.SerialCom (CASIO terminal device framework): plain
// stand-in for the terminal's "COM n" ports. This machine has none, so open answers a non-zero
// (failure) code and no data moves.
package jp.co.casio.vx.framework.device;

public class SerialCom {

    private static final int ERROR_NO_DEVICE = -1;

    public int open(int port, int mode, String host) {
        return ERROR_NO_DEVICE;
    }

    public int connectCom(int bauds, int dataBits, int parity, int stopBits, int flow) {
        return ERROR_NO_DEVICE;
    }

    public int readData(byte[] buffer) {
        return ERROR_NO_DEVICE;
    }

    public int writeData(byte[] data, int length) {
        return ERROR_NO_DEVICE;
    }

    public int disconnectCom() {
        return 0;
    }

    public int close() {
        return 0;
    }
}
