/*
 * A byte-level device link: open it, send raw byte sequences, read whole responses or a single
 * status byte, then close. Every I/O step may throw DeviceException.
 */
package icg.devices.connections;

public interface IConnection {
    void open() throws DeviceException;
    /**
     * The default does nothing, so implementations without a baud rate need not override it.
     */
    default void setBaudRate(int baudrate) {}
    void close() throws DeviceException;
    void sendByteSequence(byte[] byteSequence) throws DeviceException;
    byte[] recieveByteSequence() throws DeviceException;
    byte[] recieveByteSequence(byte ASB) throws DeviceException;
    byte recieveStatusResponse() throws DeviceException;
    void initializeInputStream();
    boolean hasPermission();
}
