// Replacement for android_serialport_api.SerialPort (native serial-port library of the POS
// terminals, not served by any registry): opens the serial device file as plain read/write
// streams; line settings (speed, data bits, parity, stop bits, flow) are left as the device has
// them.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final File device;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        this.device = device;
        open();
    }

    public SerialPort(File device, int baudrate, int flags, int dataBits, int parity, int stopBits, int flowControl) throws IOException {
        this(device, baudrate, flags);
    }

    public void open() {
        try {
            if (inputStream == null)
                inputStream = new FileInputStream(device);
            if (outputStream == null)
                outputStream = new FileOutputStream(device);
        } catch (IOException e) {
            throw new SecurityException(e.getMessage());
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();
        } catch (IOException e) {
        }
        inputStream = null;
        outputStream = null;
    }
}
