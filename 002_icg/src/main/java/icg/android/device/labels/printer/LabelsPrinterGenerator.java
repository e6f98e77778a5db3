/*
 * Builds a labels printer for a configured device. ConnectionGenerator supplies the connection
 * class and its parameters, ConnectionFactory opens the connection, and the model name selects a
 * ZPL or EPL printer. A null device, an unresolved connection class or a missing or empty model
 * returns null. A connection that cannot be obtained returns a do-nothing dummy printer instead,
 * marked uninitialized and carrying a localized error message, so callers can tell "not
 * configured" apart from "failed to connect".
 */
package icg.android.device.labels.printer;

import android.app.Activity;

import icg.android.device.connections.ConnectionGenerator;
import icg.android.device.connections.USBConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.ConnectionFactory;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.labels.printers.EPLLabelsPrinter;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.labels.printers.LabelsPrinterImpl;
import icg.devices.labels.printers.ZPLLabelsPrinter;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.image.ImageInfo;

public class LabelsPrinterGenerator {

    /**
     * Returns null, an initialized ZPL or EPL printer, or the dummy with an error. A working
     * connection with a model other than ZPL or EPL also returns null.
     */
    public static ILabelsPrinter generateILabelsPrinter(LabelsPrinterDevice labelsPrinterDevice, Activity activity) {
        ILabelsPrinter labelsPrinter = null;

        if (labelsPrinterDevice != null) {
            try {
                String labelsPrinterModel = labelsPrinterDevice.getModel();
                Class<? extends IConnection> connectionClass = ConnectionGenerator.getConnectionClass(labelsPrinterDevice.getName(), labelsPrinterDevice.connection);

                // The model is checked for null before it is dereferenced here, so a missing
                // model returns null like an empty one.
                if (connectionClass != null && labelsPrinterModel != null && !labelsPrinterModel.isEmpty()) {
                    // If the parameters are null or empty, con stays null and the else branch
                    // below returns the dummy with a connection error.
                    Object[] connectionParamers = ConnectionGenerator.getConnectionParameters(labelsPrinterDevice, connectionClass, activity);

                    // for USB connections without permission, wait until the user answers the permission request
                    IConnection con = null;
                    if (connectionParamers != null && connectionParamers.length > 0) {
                        if (connectionClass.equals(USBConnection.class)) {
                            USBConnection usbCon = (USBConnection) ConnectionFactory.getConnection(connectionClass, connectionParamers);
                            if (!usbCon.hasPermission()) {
                                // Blocks the calling thread, checking every 100 ms until the user
                                // answers. Interruptions are swallowed, so the loop keeps polling.
                                while (usbCon.getUserResponse() == USBConnection.UserResponse.NO_RESPONSE) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ex) {
                                        //ignore
                                    }
                                }
                                // An answer is not necessarily a grant, so permission is checked
                                // again. A refusal becomes a DeviceException, which the catch
                                // below turns into the dummy printer.
                                if (!usbCon.hasPermission()) {
                                    throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
                                }
                                con = usbCon;
                            } else {
                                con = usbCon;
                            }
                        } else {
                            con = ConnectionFactory.getConnection(connectionClass, connectionParamers);
                        }
                    }

                    if (con != null) {
                        // The model must equal the enum constant's name exactly; for example "ZPL"
                        // selects ZPLLabelsPrinter.
                        if (labelsPrinterModel.equals(ResourceGetter.LabelsPrinter.ZPL.name()))
                            labelsPrinter = new ZPLLabelsPrinter(con);

                        else if (labelsPrinterModel.equals(ResourceGetter.LabelsPrinter.EPL.name()))
                            labelsPrinter = new EPLLabelsPrinter(con);

                        // Only a real ZPL or EPL printer is flagged initialized. An unrecognized
                        // model leaves labelsPrinter null here.
                        if (labelsPrinter != null)
                            labelsPrinter.setInitialized(true);
                    } else {
                        labelsPrinter = getDummyLabelsPrinter();
                        labelsPrinter.setInitialized(false);
                        labelsPrinter.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    }
                }
            } catch (DeviceException ex) {
                // A connection failure reports the same message as a missing connection, so
                // callers see one error for both cases.
                labelsPrinter = getDummyLabelsPrinter();
                labelsPrinter.setInitialized(false);
                labelsPrinter.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
            }
        }

        return labelsPrinter;
    }

    private static ILabelsPrinter getDummyLabelsPrinter() {
        // Passes a null connection and overrides the four output methods with empty bodies, so
        // label calls on the dummy do nothing.
        ILabelsPrinter labelsPrinter = new LabelsPrinterImpl(null) {
            @Override
            public void startLabel() throws DeviceException {

            }

            @Override
            public void printImage(ImageInfo rawImage, int xPos, int yPos) throws DeviceException {

            }

            @Override
            public void endLabel() throws DeviceException {

            }

            @Override
            public void feedLabel() throws DeviceException {

            }
        };

        return labelsPrinter;
    }

}
