/*
 * Builds the ICashDrawer for a configured device. A model with a connection class gets a generic
 * CashDrawer over that connection, together with a byte sequence parsed from the device settings.
 * Models with neither a class nor parameters map to their own classes by model name. Any result
 * still reporting uninitialized gets the connection-error message before it is returned.
 */
package icg.android.device.cashdrawer;

import android.app.Activity;

import icg.android.device.connections.ConnectionGenerator;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.CashDrawer;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.connections.ConnectionFactory;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CashDrawerDevice;

public class CashDrawerGenerator {

	public static ICashDrawer generateCashDrawer(Activity activity, CashDrawerDevice cashDrawerDev) {

		// Starts as an uninitialized generic drawer, which is what is returned for a null device,
		// an unmatched model or a failed setup.
		ICashDrawer theCashDrawer = new CashDrawer();
		theCashDrawer.setIsInitialized(false);

		if (cashDrawerDev==null)
			return theCashDrawer;

		Class<? extends IConnection> connectionClass;
		Object[] strCon = null;

		connectionClass = ConnectionGenerator.getConnectionClass(cashDrawerDev.getModel(), cashDrawerDev.connection);
		// Parameters are only looked up when a connection class exists. A class with null
		// parameters matches neither branch below and keeps the default.
		if (connectionClass != null)
			strCon = ConnectionGenerator.getConnectionParameters(cashDrawerDev, connectionClass);

		// special case if there are no connection AND there is no connectionClass
		// it means there are connection that uses special path e.g. JePower it uses GpioControl
		if (connectionClass == null && strCon == null) {
			if (cashDrawerDev != null)
				if (cashDrawerDev.getModel().equals(ResourceGetter.CashDrawer.JePower.name()))
					theCashDrawer = new JePowerCashdrawer();
				else if (cashDrawerDev.getModel().equals(ResourceGetter.CashDrawer.HioPos_T508A_Q.name()))
					theCashDrawer = new T508A_Q_CashDrawer();
				else if (cashDrawerDev.getModel().equals(ResourceGetter.CashDrawer.HioPos_14.name()))
					theCashDrawer = new HioPos14CashDrawer(activity);
				else if (cashDrawerDev.getModel().equals(ResourceGetter.CashDrawer.CASIO.name()))
					theCashDrawer = new CASIOCashDrawer();
				else if (cashDrawerDev.getModel().equals(ResourceGetter.CashDrawer.ROCKCHIP.name()))
					theCashDrawer = new RockchipCashDrawer(activity);
		}
		else {
			if (strCon != null) {
				// For example, "27, 112, 0" becomes bytes 27, 112 and 0. Values from -128 to 255
				// are accepted, so 255 is stored as -1, while 256 or a non-number throws.
				String[] str = cashDrawerDev.getOpenSequence().replaceAll("\\s", "").split(",");
				byte[] theOpenByteSeq = new byte[str.length];
				int j = 0;
				try {
					for (String c : str) {
						int b = Integer.parseInt(c);
						if (b < Byte.MIN_VALUE || b > 255)
							throw new NumberFormatException(c);
						theOpenByteSeq[j++] = (byte) b;
					}

					// If getConnection throws, theCashDrawer is still the default from the start,
					// so the catch blocks set the flag and message on that object.
					theCashDrawer = new CashDrawer(ConnectionFactory.getConnection(connectionClass, strCon), theOpenByteSeq);
					theCashDrawer.setIsInitialized(true);
				}
				catch (NumberFormatException e) {
					theCashDrawer.setIsInitialized(false);
                    theCashDrawer.setErrorMessage(MsgCloud.getMessage("CashdrawerOpenSequenceWrong"));
				}
				catch (DeviceException e) {
					theCashDrawer.setIsInitialized(false);
					theCashDrawer.setErrorMessage(MsgCloud.getMessage("CashdrawerConnectionError"));
				}
			}
		}
		if(theCashDrawer != null && theCashDrawer.isInitialized() == false)
			theCashDrawer.setErrorMessage(MsgCloud.getMessage("CashdrawerConnectionError"));

		return theCashDrawer;
	}
}
