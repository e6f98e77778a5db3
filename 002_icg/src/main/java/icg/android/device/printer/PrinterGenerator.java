/*
 * Turns a configured PrinterDevice into a PrinterManager. It parses the model's printer definition
 * and resolves the connection class and parameters through ConnectionGenerator. It then opens the
 * connection and wraps it in a JePower, Woosim or default printer implementation, built with a
 * sequences builder for the model. No device or no model yields null. Configuration and connection
 * failures yield an empty PrinterManager whose errorMessage holds a localized text, so callers
 * must check for null and for errorMessage.
 */
package icg.android.device.printer;

import android.content.Context;

import android_serialport_api.GpioControl;

import com.ctrl.gpio.Ioctl;

import icg.android.device.connections.BluetoothConnection;
import icg.android.device.connections.ConnectionGenerator;
import icg.android.device.connections.USBConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.ConnectionFactory;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.IPrinter;
import icg.devices.printersabstractionlayer.printers.JePowerPrinterImpl;
import icg.devices.printersabstractionlayer.printers.ParsePrinterException;
import icg.devices.printersabstractionlayer.printers.PrinterImpl;
import icg.devices.printersabstractionlayer.printers.PrinterParser;
import icg.devices.printersabstractionlayer.printers.WoosimPrinterImpl;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;

import java.io.InputStream;

public abstract class PrinterGenerator {

    /**
     * The returned manager is null, a manager holding a printer and numCols, or an empty manager
     * with errorMessage set.
     */
    public static PrinterManager generatePrinter(PrinterDevice printerDev, Locale loc, Context context) {

        // Created before the try so each catch block has an object to attach errorMessage to. It
        // is replaced on success, or with null when no model is chosen.
        PrinterManager printerManager = new PrinterManager();
        IPrinter printer = null;


        if (printerDev != null) {

            try {
                PrinterParser printerParser = new PrinterParser();
                //Lê o modelo da impressora para obter o ficheiro de configuração
                String printerModel = printerDev.getModel();

                //Sem modelo escolhido não há impressora
                if (printerModel == null || printerModel.equals("")) {
                    // Null here means "no printer configured", which is distinct from the
                    // error-carrying manager the catch blocks return.
                    printerManager = null;
                } else {

                    //Se a impressora for Woosim na conexão Bluetooth, usa-se a definição da Woosim
                    if(printerDev.connection == 2 && printerDev.getDeviceName().equals("WOOSIM"))
                        printerModel = ResourceGetter.Printer.WOOSIM.getName();

                    // printerModel may hold the WOOSIM override at this point. The definition file
                    // and the sequences builder use it, while the connection-class lookup below
                    // uses the device's own getModel().
                    InputStream printerDefinitionInputStream = ResourceGetter.getPrinterDefinition(printerModel);
                    // A missing definition skips parsing without an error, and construction
                    // continues with whatever the parser holds.
                    if (printerDefinitionInputStream != null)
                        printerParser.parseFile(printerDefinitionInputStream);

                    //Obtenho a classe da conexão com base no modelo e no tipo de conexão da impressora

                    Class<? extends IConnection> conClass = ConnectionGenerator.getConnectionClass(printerDev.getModel(), printerDev.connection);


                    // Throwing here sends control to the DeviceException catch, which returns
                    // "ErrorConnectingPrinter".
                    if (conClass == null) {
                        throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
                    }
                    Object[] conParameters = null;

                    if (conClass != null) {
                        conParameters = ConnectionGenerator.getConnectionParameters(printerDev, conClass, context);
                    }

                    // Missing connection parameters are reported through ParsePrinterException, so
                    // the user sees "ErrorReadingPrinterConfig".
                    if (conParameters == null) {
                        throw new ParsePrinterException();
                    }


                    // The JePower and HioPos_T508A_Q models and connection value 4 open the
                    // connection directly, without the USB permission wait used in the else
                    // branch.
                    if(printerDev.getModel().equals(ResourceGetter.Printer.JePower.getName()) || printerDev.getModel().equals(ResourceGetter.Printer.HioPos_T508A_Q.getName()) || printerDev.connection == 4) {

                        IConnection con = ConnectionFactory.getConnection(conClass, conParameters);

                        IPrinterSequencesBuilder printerSeqsBuilder = PrinterSequencesBuilderFactory.createBuilder(printerModel);

                        //Instancio a impressora com base na classe e nos parâmetros
                        if (printerDev.getModel().equals(ResourceGetter.Printer.JePower.getName()))
                        {
                            // GPIO activation and conversion run before the JePower printer is
                            // constructed on the connection.
                            GpioControl.activatePrinter();
                            GpioControl.convertPrinter();
                            printer = new JePowerPrinterImpl(con, loc, printerParser.getEscapeCodes(), printerParser.getErrorCodes(), printerParser.getLocales(), printerSeqsBuilder);
                        }
                        else{
                            if(printerDev.getModel().equals(ResourceGetter.Printer.HioPos_T508A_Q.getName())) {
                                try{
                                    // A LinkageError, such as a missing native class or library,
                                    // is swallowed so that GPIO activation and printer
                                    // construction still run.
                                    Ioctl.convertPrinter();
                                }catch (LinkageError ex)
                                {
                                    //ignore
                                }
                                GpioControl.activatePrinter();
                                // HioPos_T508A_Q reuses the JePower implementation, but only
                                // activates GPIO after the Ioctl call.
                                printer = new JePowerPrinterImpl(con, loc, printerParser.getEscapeCodes(), printerParser.getErrorCodes(), printerParser.getLocales(), printerSeqsBuilder);
                            }
                            else
                            //build the default printer
                                printer = new PrinterImpl(con, loc, printerParser.getEscapeCodes(), printerParser.getErrorCodes(), printerParser.getLocales(), printerSeqsBuilder);
                        }
                    } else {

                        //for USB connections without permission, wait until the user answers the permission request
                        IConnection con = null;
                        // A USB connection without permission polls every 100 ms until the user
                        // answers, then rechecks. A refusal throws a DeviceException.
                        if (conClass.equals(USBConnection.class)) {
                            USBConnection usbCon = (USBConnection) ConnectionFactory.getConnection(conClass, conParameters);
                            if (!usbCon.hasPermission()) {
                                while (usbCon.getUserResponse() == USBConnection.UserResponse.NO_RESPONSE) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ie) {}
                                }
                                if (!usbCon.hasPermission())
                                    throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
                                con = usbCon;
                            } else {
                                con = usbCon;
                            }
                        } else {
                            con = ConnectionFactory.getConnection(conClass, conParameters);
                        }

                        // A Woosim implementation is used only for a BluetoothConnection whose
                        // device name is "WOOSIM". Every other connection gets PrinterImpl.
                        IPrinterSequencesBuilder printerSeqsBuilder = PrinterSequencesBuilderFactory.createBuilder(printerModel);

                        //Instancio a impressora com base na classe e nos parâmetros
                        //Create printerImpl based on new IConnection

                        if ((conClass.equals(BluetoothConnection.class)) && (printerDev.getDeviceName().equals("WOOSIM")))
                            printer = new WoosimPrinterImpl (con, loc, printerParser.getEscapeCodes(), printerParser.getErrorCodes(), printerParser.getLocales(), printerSeqsBuilder);
                        else
                            printer = new PrinterImpl (con, loc, printerParser.getEscapeCodes(), printerParser.getErrorCodes(), printerParser.getLocales(), printerSeqsBuilder);
                    }

                    //construir printermanager based on printer
                    printerManager = new PrinterManager(printerDev.numCols, printer);
                }

            } catch (ParsePrinterException idpe) {
                // Set on the empty manager from the start of the method, which is returned with no
                // printer.
                printerManager.errorMessage = MsgCloud.getMessage("ErrorReadingPrinterConfig");
            } catch (DeviceException de) {
                printerManager.errorMessage = MsgCloud.getMessage("ErrorConnectingPrinter");
            } catch (Throwable th) {
                // Any other failure, including runtime errors during construction, is reported as
                // a connection error rather than being thrown to the caller.
                printerManager.errorMessage = MsgCloud.getMessage("ErrorConnectingPrinter");
            }
        } else {
            // A null device returns null, the same as a device with no model.
            printerManager = null;
        }

        return printerManager;
    }
}
