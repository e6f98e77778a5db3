// Replacement for com.hoho.android.usbserial.driver.UsbSerialPort (the usb-serial-for-android
// library is not in the build): a serial port over a USB device connection; PclUtilities hands
// out the implementation.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /** Reads into dest; returns the number of bytes read, 0 on timeout. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /** Writes src; returns the number of bytes written. */
    int write(byte[] src, int timeoutMillis) throws IOException;
}
