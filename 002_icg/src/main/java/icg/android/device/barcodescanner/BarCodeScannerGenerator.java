/*
 * Builds a barcode scanner object for a configured ScannerDevice, either synchronously through the
 * static getScanner or on a background thread through createScanner, which hands the result to the
 * registered listener. Both paths ask ConnectionGenerator for a connection class and its
 * parameters, open it through ConnectionFactory, and wrap it in BarCodeScannerImpl. Connection
 * failures are reported through the scanner's initialized flag and a localized error message
 * rather than by throwing. The listener field is the only state shared with the worker thread, and
 * stopExecution clears it so a late result is dropped.
 */
package icg.android.device.barcodescanner;

import icg.android.device.connections.ConnectionGenerator;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.ConnectionFactory;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.scanners.BarCodeScannerImpl;
import icg.devices.scanners.IBarCodeScanner;
import icg.devices.scanners.USBBarCodeScanner;
import icg.tpv.entities.devices.ScannerDevice;

public class BarCodeScannerGenerator {
    private volatile OnBarCodeScannerGeneratorListener listener;

    /**
     * The result depends on the connection id. Ids 3 and 9 give a USBBarCodeScanner without
     * opening anything. An id whose connection opens gives a connected BarCodeScannerImpl. An id
     * with no matching connection class gives null. Anything else gives the default unconnected
     * BarCodeScannerImpl.
     */
    public static IBarCodeScanner getScanner(ScannerDevice device) {
        //This static method creates a IBarCodeScanner device.

        IBarCodeScanner scannerDevice = new BarCodeScannerImpl();
        try {
            int connectionId = device.connection;

            // 3 and 9 are the USB connections
            if (connectionId == 3 || connectionId == 9) {
                scannerDevice = new USBBarCodeScanner();
                scannerDevice.setIsInitialized(true);
            }

            else {

                Class<? extends IConnection> connectionClass;

                connectionClass = ConnectionGenerator.getConnectionClass("", connectionId);
                if (connectionClass != null) {
                    Object[] connectionParams = ConnectionGenerator.getConnectionParameters(device, connectionClass);

                    IConnection connection = null;
                    if (connectionParams != null)
                        connection = ConnectionFactory.getConnection(connectionClass, connectionParams);

                    if (connection != null) {
                        scannerDevice = new BarCodeScannerImpl(connection);
                        scannerDevice.setIsInitialized(true);
                    }
                    else if (connectionId == 3 || connectionId == 9) {
                        scannerDevice.setIsInitialized(false);
                        scannerDevice.setErrorMessage(MsgCloud.getMessage("ScannerNotConfigured"));
                    }
                } else {
                    scannerDevice = null;
                }
            }
        } catch (DeviceException ex) {
            // A DeviceException from opening the connection leaves the default BarCodeScannerImpl
            // as the result, flagged uninitialized and carrying a localized message.
            scannerDevice.setIsInitialized(false);
            scannerDevice.setErrorMessage(MsgCloud.getMessage("ErrorConnectingScanner"));
        }

        return scannerDevice;
    }

    public void setOnBarCodeScannerGeneratorListener(OnBarCodeScannerGeneratorListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the scanner is built on a new thread and delivered through
     * onScannerGenerated on that thread, not on the caller's.
     */
    public void createScanner(final ScannerDevice device) {

        Thread asyncOpen = new Thread() {

            @Override
            public void run() {
                super.run();

                IBarCodeScanner scanner = new BarCodeScannerImpl();
                try {
                    int connectionId = device.connection;
                    IConnection connection = null;
                    Class<? extends IConnection> connectionClass = ConnectionGenerator.getConnectionClass("", connectionId);
                    if (connectionClass != null) {
                        Object[] connectionParams = ConnectionGenerator.getConnectionParameters(device, connectionClass);
                        if (connectionParams != null)
                            connection = ConnectionFactory.getConnection(connectionClass, connectionParams);
                    } else {
                        scanner.setIsInitialized(false);
                        scanner.setErrorMessage(MsgCloud.getMessage("ScannerNotConfigured"));
                    }
                    // Unlike getScanner, a missing connection here falls back to a
                    // USBBarCodeScanner marked initialized, whether no class or no parameters were
                    // found. This replaces the scanner and message set in the branch above.
                    if (connection != null) {
                        scanner = new BarCodeScannerImpl(connection);
                        scanner.setIsInitialized(true);
                    } else {
                        scanner = new USBBarCodeScanner();
                        scanner.setIsInitialized(true);
                    }
                } catch (DeviceException ex) {
                    scanner.setIsInitialized(false);
                    scanner.setErrorMessage(MsgCloud.getMessage("ErrorConnectingScanner"));
                }

                OnBarCodeScannerGeneratorListener currentListener = listener;
                if (currentListener != null)
                    currentListener.onScannerGenerated(scanner);
            }
        };

        asyncOpen.start();
    }

    public void stopExecution() {
        listener = null;
    }
}
