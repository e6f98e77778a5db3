/*
 * Generic Bluetooth printer. Print converts text with tratarFormatos and writes it in ISO-8859-15,
 * and PrintBytes writes bytes unchanged. Both open the connection on first use and can close it
 * afterwards. Card reading is reported as unsupported, and its hooks are empty.
 */
package icg.common.android.devices.printer;

import android.content.Context;

import icg.common.android.devices.messages.Messages;

public class ICGPrinterBluetoothGeneric extends ICGPrinterBluetooth {

	public ICGPrinterBluetoothGeneric(String address) {
		super(address);
	}
	
	@Override
	public void  Print(String text, boolean EndConnection, String filename) throws Exception {
		// With a listener set, OpenPrinter returns -99 without throwing and leaves connection
		// null, so the else branch raises the not-connected error instead.
		if (connection == null)
			OpenPrinter();
		
		if (connection != null) {
			text = tratarFormatos(text);
			connection.write(text.getBytes("ISO-8859-15"));		
			
			if (EndConnection)
				ClosePrinter();
			
		} else {
			throw new Exception(Messages.getMessages().getString("ImpresoraNoConectada"));
		}
	}
	
	/**
	 * Bytes are written as given, without tratarFormatos or any encoding.
	 */
	public void PrintBytes(byte[]base64, boolean EndConnection) throws Exception {
		if (connection == null)
			OpenPrinter();
		
		if (connection != null) {
			connection.write(base64);		
			if (EndConnection)
				ClosePrinter();
			
		} else {
			throw new Exception(Messages.getMessages().getString("ImpresoraNoConectada"));
		}
	}

	@Override
	public boolean CapsReadMagneticCard() {
		return false;
	}
	
	@Override
	public void PrintStep() throws Exception {
	}

	@Override
	public void decodeTracks(byte[] tracksData) {
		
	}

	@Override
	public String getSeparator() {
		return "";
	}

	@Override
	public void setPrinterStateReadCard() {
		
	}

	@Override
	public void cancelReadCard() {
		
	}

	@Override
	public void setContext(Context context) {
		
	}
	
	@Override
	public void setRequestCode(int requestCode) {
		
	}
}
