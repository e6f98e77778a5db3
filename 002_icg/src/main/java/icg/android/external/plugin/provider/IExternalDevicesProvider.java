/*
 * Declares the calls an external devices plugin answers: it is initialized with an activity and an
 * intent, given the printer, cash drawer and scanner configurations, asked for each device (the
 * printer through a context), and told by closeAllResources to release them.
 */
package icg.android.external.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * Devices of a terminal served by an external devices plugin (PluginType.EXTERNAL_DEVICES),
 * handed to DevicesProvider by the host.
 */
public interface IExternalDevicesProvider {
	void initialize(Activity context, Intent resultIntent);
	void setPrinterConfiguration(PrinterDevice printerDevice, Locale locale);
	PrinterManager getPrinter(Context context);
	void setCashdrawerConfiguration(CashDrawerDevice cashDrawerDevice);
	ICashDrawer getCashDrawer();
	void setScannerConfiguration(ScannerDevice scannerDevice);
	IBarCodeScanner getScanner();
	void closeAllResources();
}
