package eu.quamera.baxi.io;

/**
 * The connection to the payment terminal that the link layer and BaxiCtrl use, whatever carries it
 * (TCP, PCL service or USB).
 */
public abstract class TerminalIO {

    public abstract void dispose();

    public abstract boolean connect();

    public abstract boolean disconnect();

    public abstract boolean open(int port, int baud, String deviceString);

    public abstract boolean close(boolean bUserClose);

    public abstract boolean isOpen();

    public abstract boolean sendMessage(byte[] buf, int length);
}
