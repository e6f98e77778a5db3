/*
 * Lists the operations every printer class offers: opening and closing a connection, printing with
 * or without a logo, reading magnetic cards and returning their tracks, and reporting through an
 * OnPrinterListener. The Bluetooth printers treat an OpenPrinter result of 1 as success.
 */
package icg.common.android.devices.printer;

import android.content.Context;

public interface IPrinter {
	
	 int OpenPrinter() throws Exception;
	 void ClosePrinter();
	 void TestConnection();
	 void Print(String s,boolean closeConnection) throws Exception;
	 void Print(String s,boolean closeConnection, String logo) throws Exception;
	 void PrintStep() throws Exception;
	 void setPrinterStateReadCard();
	 void cancelReadCard();
	 void decodeTracks( byte[] cardata);
	 boolean CapsReadMagneticCard();
	 public void setContext(Context context);
	 void setRequestCode(int requestCode);
	 void setOnPrinterListener(OnPrinterListener listener);
	 void setCardata(byte[] data);
	 byte[] getCardData();
	 String getSeqLogo();
	 String getResultMsgTestConnection(int infoTest);
	 String getAnyTarjeta(String dato);
	 String getNumTarjeta(String dato);
	 String getMesTarjeta(String dato);
	 String getTrack1();
	 String getTrack2();
	 String getTrack3();
	 String getSeparator();
}
