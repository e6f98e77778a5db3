/*
 * Chooses which IConnection implementation serves a device and builds the argument array for that
 * implementation's constructor. getConnectionClass turns a numeric connection code into a class or
 * null, and for codes 5 and 7 it also checks the device name. Each getConnectionParameters
 * overload then reads the matching device entity and returns an Object[] in the order of the
 * chosen class's constructor. It returns null, or an empty array, when the device and class
 * combination is not handled. The display overload also switches GPIO LEDs as a side effect.
 */
package icg.android.device.connections;

import android.app.Activity;
import android.content.Context;

import android_serialport_api.GpioControl;

import com.ctrl.gpio.Ioctl;

import icg.devices.connections.IConnection;
import icg.devices.connections.TCPIPConnection;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;

public abstract class ConnectionGenerator 
{
	public static Class<? extends IConnection> getConnectionClass(String devName, int connection)
	{
		Class<? extends IConnection> c = null;
		
		// Codes 1 to 4 and 10 map directly; codes 5 and 7 depend on the device name; any other
		// code, or a name that does not qualify, returns null.
		switch(connection)
        {
        	case 1: c = TCPIPConnection.class; break;
        	case 2:  c = BluetoothConnection.class; break;
        	case 3:  c = USBConnection.class; break;
        	case 4:  c = SerialPortConnection.class; break;
        	
        	case 5: 
        		// Code 5 gives SerialPortConnection only for the listed printer and display names;
        		// for example, a display named exactly HioPos gets it and any other name gets
        		// null.
        		if(devName.startsWith(ResourceGetter.Printer.Kai.name()) 
        				|| devName.startsWith(ResourceGetter.Printer.JePower.name())
        				|| devName.startsWith(ResourceGetter.Printer.HioPos_T508A_Q.getName())	
        				|| devName.equals(ResourceGetter.Display.HioPos.name())
        				|| devName.equals(ResourceGetter.Display.HioPos_T508A_Q.name())
        				|| devName.equals(ResourceGetter.Display.HioPos_14.name())){
        			c = SerialPortConnection.class; 
        		}
        	break;
        	
        	case 7: 
        		// Code 7 is the reverse of code 5: any name except the listed POS ones gets
        		// SerialPortConnection, and the listed ones get null.
        		if(!devName.startsWith(ResourceGetter.POS.Kai.name()) 
        				&& !devName.startsWith(ResourceGetter.POS.JePower.name())
        				&& !devName.startsWith(ResourceGetter.POS.HioPos_T508A_Q.name())	
        				&& !devName.equals(ResourceGetter.POS.HioPos_14.name())
        				&& !devName.equals(ResourceGetter.POS.CASIO.name())
        				&& !devName.equals(ResourceGetter.POS.ROCKCHIP.name())){
        			c = SerialPortConnection.class; 
        		}
        	break;
        		
            case 10: c = CasioSerialPortConnection.class; break;
        }
		
		return c;
	}
	
	public static Object[] getConnectionParameters(PrinterDevice printerDevice, Class<? extends IConnection> connectionClass, Context launcherActivity){
		Object[] params = null;
		
		if (printerDevice != null && connectionClass != null)
		{
			if (connectionClass.equals(TCPIPConnection.class))
				params = new Object[]{printerDevice.getIpAddress(), printerDevice.ipPort};
			
			else if (connectionClass.equals(BluetoothConnection.class))
			{
				// A "WOOSIM" printer gets the two-argument BluetoothConnection form with true,
				// which adds a two-second pause before closing.
				if (printerDevice.getDeviceName().equals("WOOSIM"))
					params = new Object[]{printerDevice.getMacAddress(), true};
				else
					params = new Object[]{printerDevice.getMacAddress()};
			}	
			else if (connectionClass.equals(USBConnection.class)){
				String vendorId = printerDevice.vendorId;
				String productId = printerDevice.productId;
				// An empty vendor or product id becomes -1; a non-empty, non-numeric id makes
				// Integer.valueOf throw NumberFormatException.
				params = new Object[]{launcherActivity, vendorId.equals("") ? -1 : Integer.valueOf(vendorId), productId.equals("") ? -1 : Integer.valueOf(productId)};
			}
			else if (connectionClass.equals(SerialPortConnection.class) || connectionClass.equals(CasioSerialPortConnection.class)){
				// For built-in ports (code 5 or 7), the model picks a fixed device path at 115200
				// baud; a model not listed leaves params null.
				if(printerDevice.connection == 7 || printerDevice.connection == 5){
					if (printerDevice.getModel().equals(ResourceGetter.Printer.Kai.getName()))
						params = new Object[]{"/dev/ttyHS2", 115200};
					else if(printerDevice.getModel().equals(ResourceGetter.Printer.JePower.getName()))
						params = new Object[]{"/dev/ttyS6", 115200};
					else if (printerDevice.getModel().equals(ResourceGetter.Printer.HioPos_T508A_Q.getName()))
						params = new Object[]{"/dev/ttyS3", 115200};
				}else if(connectionClass.equals(CasioSerialPortConnection.class)){
					// Si es casio y no es el puerto serie
					String comPort = printerDevice.comPort;
					int comBauds = printerDevice.comBauds;

					// A null COM port is passed as an empty string, shaped for the (String, int)
					// constructor.
					params = new Object[]{comPort== null ? "" : comPort, comBauds};
				}else{
					String comPort = printerDevice.comPort;
					int comBauds = printerDevice.comBauds;

					params = new Object[]{comPort== null ? "" : comPort, comBauds};
				}
			}else{
				// Any class other than the four handled above gets an empty array, not null.
				params = new Object[]{ };
			}
		}
		
		return params;
	}
	
	public static Object[] getConnectionParameters(DisplayDevice displayDevice, Class<? extends IConnection> connectionClass){
		Object[] params = null;

		// Only the serial classes get parameters; any other class, Bluetooth included, yields
		// null.
		if (connectionClass.equals(SerialPortConnection.class) || connectionClass.equals(CasioSerialPortConnection.class))
		{
			// The HioPos displays have their LED lines switched through GPIO before the path is
			// returned, so each call repeats that hardware step.
			if (ResourceGetter.Display.HioPos.name().equals(displayDevice.getModel())) {
				GpioControl.activateLed();
				GpioControl.convertLed();
				params = new Object[]{"/dev/ttyS6", 9600}; 
			}else if (ResourceGetter.Display.HioPos_T508A_Q.name().equals(displayDevice.getModel())) {
				// A LinkageError from Ioctl, as when its native code cannot be bound, is swallowed
				// so the GPIO call and the port path still follow.
				try {Ioctl.convertLed();} catch (LinkageError e){}
				GpioControl.activateLed();
				params = new Object[]{"/dev/ttyS3", 9600}; 
			}else if (ResourceGetter.Display.HioPos_14.name().equals(displayDevice.getModel())){
				params = new Object[]{"/dev/ttyACM0", 9600};
			}else
				params = new Object[]{displayDevice.comPort, displayDevice.comBauds};
		}
		
		return params;
	}
	
	public static Object[] getConnectionParameters(ScannerDevice scannerDevice, Class<? extends IConnection> connectionClass){
		Object[] params = null;
		
		// Only Bluetooth scanners get parameters; every other class yields null.
		if (connectionClass.equals(BluetoothConnection.class))
			params = new Object[]{scannerDevice.getMacAdress()};

		return params;
	}

	public static Object[] getConnectionParameters(CashDrawerDevice cashDrawerDevice,
			Class<? extends IConnection> connectionClass) {
		Object[] params = null;
		
		// Only a Kai cash drawer on SerialPortConnection gets parameters, a fixed path at 9600
		// baud; everything else yields null.
		if (connectionClass.equals(SerialPortConnection.class))
			if (ResourceGetter.CashDrawer.Kai.name().equals(cashDrawerDevice.getModel()))
				params = new Object[]{"/dev/ttyHS4", 9600}; 
		
		return params;
	}
	
	public static Object[] getConnectionParameters(LabelsPrinterDevice labelsPrinterDevice, Class<? extends IConnection> connectionClass, Activity activity){
		Object[] params = null;
		
		if (labelsPrinterDevice != null)
		{
			if (connectionClass.equals(TCPIPConnection.class))
			{
				String ipAddress = labelsPrinterDevice.getIpAddress();
				int ipPort = labelsPrinterDevice.ipPort;
				
				params = new Object[]{ipAddress, ipPort};
			}
			else if (connectionClass.equals(USBConnection.class)){
				String vendorId = labelsPrinterDevice.getVendorId();
				String productId = labelsPrinterDevice.getProductId();

				params = new Object[]{activity, vendorId.equals("") ? -1 : Integer.valueOf(vendorId), productId.equals("") ? -1 : Integer.valueOf(productId)};
			}
			else if (connectionClass.equals(BluetoothConnection.class))
				params = new Object[]{labelsPrinterDevice.getMacAddress()};
			else if (connectionClass.equals(SerialPortConnection.class)){
				String comPort = labelsPrinterDevice.getComPort();
				int comBauds = labelsPrinterDevice.comBauds;
				
				// The COM port is passed as stored, null included, whereas the printer overload
				// substitutes an empty string.
				params = new Object[]{comPort, comBauds};
			}
		}
		
		return params;
	}	
}
