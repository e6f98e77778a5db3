/*
 * Callbacks a scanner reports: opened, closed, an error with its description, and each read's
 * data.
 */
package icg.common.android.devices.scanner;

public interface OnScannerListener 
{
	public void OnOpened();
	public void OnClosed();
	public void OnError(String Description);
	public void OnRead(String data);
}
