// Replacement for com.alnolix.pclutilities.PclUtilities (the terminal maker's PCL utilities
// library, which no registry serves). It keeps the activated companion (a Bluetooth address, a
// serial device path or a USB device name) in the pairing file of the app's files folder, lists
// the paired Bluetooth devices, the serial device files and the attached USB devices, and opens
// serial and USB ports. The USB port moves bytes over the device's first bulk endpoints.
package com.alnolix.pclutilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import android_serialport_api.lib.SerialPort;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PclUtilities {

    private static final int SERIAL_BAUDRATE = 115200;
    private static final String[] SERIAL_DEVICE_PREFIXES = {"ttyS", "ttyUSB", "ttyACM"};

    private final Context context;
    private final File pairingFile;

    public PclUtilities(Context context, String packageName, String fileName) {
        this.context = context;
        this.pairingFile = new File(context.getFilesDir(), fileName);
    }

    /** Stores the companion as the activated one; 0 on success, -1 when it cannot be stored. */
    public int ActivateCompanion(String companion) {
        try (FileOutputStream out = new FileOutputStream(pairingFile)) {
            out.write(companion.getBytes("UTF-8"));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The activated companion, or null when none has been activated. */
    public String getActivatedCompanion() {
        if (!pairingFile.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(pairingFile)) {
            byte[] buffer = new byte[(int) pairingFile.length()];
            int read = in.read(buffer);
            String companion = read > 0 ? new String(buffer, 0, read, "UTF-8").trim() : "";
            return companion.isEmpty() ? null : companion;
        } catch (IOException e) {
            return null;
        }
    }

    /** The paired Bluetooth devices, or null when the device has no Bluetooth adapter. */
    public Set<BluetoothCompanion> GetPairedCompanions() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        String activated = getActivatedCompanion();
        Set<BluetoothCompanion> companions = new HashSet<BluetoothCompanion>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            companions.add(new BluetoothCompanion(device, device.getAddress().equals(activated)));
        }
        return companions;
    }

    /** Paths of the serial device files present under /dev. */
    public List<String> getSerialPortDevices() {
        List<String> devices = new ArrayList<String>();
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                for (String prefix : SERIAL_DEVICE_PREFIXES) {
                    if (file.getName().startsWith(prefix)) {
                        devices.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return devices;
    }

    /** Opens the serial device; null when it cannot be opened. */
    public SerialPortCompanion getSerialPortCompanion(String fileDevice) {
        try {
            return new SerialPortCompanion(fileDevice, new SerialPort(new File(fileDevice), SERIAL_BAUDRATE));
        } catch (IOException e) {
            return null;
        }
    }

    public Collection<UsbDevice> getUsbDevices() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return manager != null ? manager.getDeviceList().values() : new ArrayList<UsbDevice>();
    }

    public UsbCompanion getUsbCompanion(UsbDevice device) {
        return new UsbCompanion(device, device.getDeviceName().equals(getActivatedCompanion()));
    }

    public List<UsbCompanion> getUsbCompanions() {
        List<UsbCompanion> companions = new ArrayList<UsbCompanion>();
        for (UsbDevice device : getUsbDevices()) {
            companions.add(getUsbCompanion(device));
        }
        return companions;
    }

    /** A port on the device's first interface with bulk endpoints; null when it has none. */
    public UsbSerialPort getUsbSerialPort(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        in = endpoint;
                    } else {
                        out = endpoint;
                    }
                }
            }
            if (in != null && out != null) {
                return new BulkUsbSerialPort(usbInterface, in, out);
            }
        }
        return null;
    }

    public static class BluetoothCompanion {
        private final BluetoothDevice device;
        private final boolean activated;

        BluetoothCompanion(BluetoothDevice device, boolean activated) {
            this.device = device;
            this.activated = activated;
        }

        public BluetoothDevice getBluetoothDevice() {
            return device;
        }

        public boolean isActivated() {
            return activated;
        }
    }

    public static class SerialPortCompanion {
        private final String fileDevice;
        private final SerialPort serialPort;

        SerialPortCompanion(String fileDevice, SerialPort serialPort) {
            this.fileDevice = fileDevice;
            this.serialPort = serialPort;
        }

        public SerialPort getSerialPortDevice() {
            return serialPort;
        }

        @Override
        public String toString() {
            return fileDevice;
        }
    }

    public static class UsbCompanion {
        private final UsbDevice device;
        private final boolean activated;

        UsbCompanion(UsbDevice device, boolean activated) {
            this.device = device;
            this.activated = activated;
        }

        public UsbDevice getUsbDevice() {
            return device;
        }

        public boolean isActivated() {
            return activated;
        }

        public String getName() {
            return device.getDeviceName();
        }
    }

    private static class BulkUsbSerialPort implements UsbSerialPort {
        private final UsbInterface usbInterface;
        private final UsbEndpoint in;
        private final UsbEndpoint out;
        private UsbDeviceConnection connection;

        BulkUsbSerialPort(UsbInterface usbInterface, UsbEndpoint in, UsbEndpoint out) {
            this.usbInterface = usbInterface;
            this.in = in;
            this.out = out;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim the USB interface");
            }
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection != null) {
                connection.releaseInterface(usbInterface);
                connection = null;
            }
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            int read = connection.bulkTransfer(in, dest, dest.length, timeoutMillis);
            return Math.max(read, 0);
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            int written = connection.bulkTransfer(out, src, src.length, timeoutMillis);
            if (written < 0) {
                throw new IOException("USB write failed");
            }
            return written;
        }
    }
}
