/*
 * Abstract scanner device; callers set the public listener to receive its callbacks.
 */
package icg.common.android.devices.scanner;

import icg.common.android.devices.ICGDevice;

public abstract class ICGScanner extends ICGDevice implements IScanner 
{
	public OnScannerListener listener;
}
