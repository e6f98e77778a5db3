/*
 * Builds a ready-to-use customer display object from a configured display device. It resolves a
 * connection class and its parameters through ConnectionGenerator, opens the connection through
 * ConnectionFactory, and picks one of two bundled display definitions from the model name.
 * DisplayParser reads that definition, and its result decides between a ComplexDisplay with rows
 * and columns and a SimpleDisplay with columns only. Failures are not thrown to the caller. They
 * come back as a display marked uninitialized, with a localized error message.
 */
package icg.android.device.display;

import icg.android.device.connections.ConnectionGenerator;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.ConnectionFactory;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.display.ComplexDisplay;
import icg.devices.display.DisplayParser;
import icg.devices.display.IDisplay;
import icg.devices.display.SimpleDisplay;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.printers.ParsePrinterException;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.DisplayDevice;

import java.io.IOException;
import java.io.InputStream;

public class DisplayGenerator {
	
	/**
	 * Returns null when no device is given or its model is empty. Otherwise it always returns a
	 * non-null display, and callers should check its initialized flag and error message.
	 */
	public static IDisplay generateDisplay(DisplayDevice displayDev, Locale loc) {
		IDisplay display = null;
		if (displayDev != null && !displayDev.getModel().isEmpty()) {
			// A placeholder, so the error branches below have an object to mark uninitialized. It
			// is replaced on success.
			display = new ComplexDisplay();
			String devName = displayDev.getModel();
			try {
				Class<? extends IConnection> connectionClass = ConnectionGenerator.getConnectionClass(displayDev.getModel(), displayDev.connection);
				Object[] dispParameters = null;
				// With no connection class the parameters stay null, and that leads to the
				// ErrorInitializingDisplay branch below.
				if (connectionClass != null) {
					dispParameters = ConnectionGenerator.getConnectionParameters(displayDev, connectionClass);
				}
				if (dispParameters != null) {
					IConnection con = ConnectionFactory.getConnection(connectionClass, dispParameters);
					String displayDefinition;
					// Models HioPos_14 and ESCPOS share the ESCPOS definition. Every other model,
					// including any unknown one, falls back to the HioPos definition.
					if (devName.equals(ResourceGetter.Display.HioPos_14.name()) || devName.equals(ResourceGetter.Display.ESCPOS.name())) {
						displayDefinition = ResourceGetter.Display.ESCPOS.name();
					} else {
						displayDefinition = ResourceGetter.Display.HioPos.name();
					}
					DisplayParser parser = new DisplayParser();
					InputStream is = ResourceGetter.getDisplayDefinition(displayDefinition);
					parser.ParseFile(is);
					// The stream is closed only after a successful parse. A parse exception skips
					// this line.
					is.close();
					// The definition file, not the model name, decides the display type and so
					// which escape and locale codes and dimensions are used.
					if(parser.isComplexScreen()){
						display = new ComplexDisplay(con, loc, parser.getEscCodes(), parser.getLocCodes(), parser.getRowNumber(), parser.getColNumber());
						display.setIsInitialized(true);
					} else {
						display = new SimpleDisplay(con, parser.getEscCodes(), parser.getColNumber());
						display.setIsInitialized(true);
					}
				} else {
					display.setIsInitialized(false);
					display.setErrorMessage(MsgCloud.getMessage("ErrorInitializingDisplay"));
				}
			} catch (IOException e1) {
				if (display != null) {
					display.setIsInitialized(false);
					display.setErrorMessage(MsgCloud.getMessage("ErrorReadingDisplayConfig"));
				}
			} catch (ParsePrinterException e1) {
				if (display != null) {
					display.setIsInitialized(false);
					display.setErrorMessage(MsgCloud.getMessage("ErrorReadingDisplayConfig"));
				}
			} catch (DeviceException e) {
				if (display != null) {
					display.setIsInitialized(false);
					display.setErrorMessage(MsgCloud.getMessage("ErrorConnectingDisplay"));
				}
			}
		}
		return display;
	}

}
