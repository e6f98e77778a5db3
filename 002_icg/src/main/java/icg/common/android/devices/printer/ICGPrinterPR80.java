/*
 * Sends formatted text to a Bluetooth printer. initializeFormats clears the start sequences for
 * bold and double-bold text and gives both end sequences the same three bytes. Print opens a
 * connection if none is held and centres the double-bold price. It then writes the text with logo
 * markers removed, waits, feeds two lines and can close the connection. The card-reading, context
 * and step overrides do nothing.
 */
package icg.common.android.devices.printer;

import android.content.Context;

public class ICGPrinterPR80 extends ICGPrinterBluetooth {

	public ICGPrinterPR80(String mac) {
		super(mac);
	}
	 
	@Override
	public void initializeFormats()
	{
		super.initializeFormats();
		// Start sequences are empty and both end sequences are identical, so bold and double-bold
		// open with no bytes at all.
		inidoblenegrita = new byte [] { };
		findoblenegrita = new byte [] { 0x1D, '!', 0};
		ininegrita = new byte [] { };
		finnegrita = new byte [] { 0x1D, '!', 0};
	}
	
	/**
	 * Always reports magnetic card reading as available.
	 */
	@Override
	public boolean CapsReadMagneticCard(){
		return true;
	}
	
	@Override
	public void Print (String Lineas, boolean CloseConnection) throws Exception {
		
		byte [] command;
		int iRes = 1;
		// Si la conexión no está abierta se abre; si no se consigue, no se imprime.
		// Si ya estaba abierta, seguimos imprimiendo...
		if (connection == null) iRes = OpenPrinter();
		// iRes stays 1 when a connection already exists, so printing goes on over the open
		// connection.
		if (iRes == 1){
			command = new byte[0];
			
			connection.write (command);
			byte[] lf = {0x0A};;
			
			connection.write (command);
			connection.write (command);
			connection.write (command);
			String sTemp = tratarFormatos(AjustarPrecio(Lineas),false);
		
			
			// Each logo marker splits the text. The part before it is written, and the marker
			// itself is skipped. For "A<logo>B", "A" is written here and "B" after the loop.
			while (sTemp.indexOf(getSeqLogo())>=0) {
				String sLinea = sTemp.substring(0, sTemp.indexOf(getSeqLogo()));
				connection.write (sLinea.getBytes(""));
				sTemp = sTemp.substring(sTemp.indexOf(getSeqLogo())+(getSeqLogo().length()));
			}
			// The rest of the text after the last marker is encoded as ISO-8859-15.
			connection.write (sTemp.getBytes("ISO-8859-15"));
			
			// Waits 2000 ms after the text before the two line feeds.
			Thread.sleep(2000);
			// *******************************************************************
			// 2.3.- Put floors (x2).
			// *******************************************************************
			connection.write(lf);
			connection.write(lf);
			if (CloseConnection) ClosePrinter();			
			
		}
	}

	/**
	 * Pads the text between the double-bold markers to about 16 characters. The text is trimmed,
	 * then a space is added on each side until its length reaches at least 16. If it then exceeds
	 * 16, characters 1 to 15 are kept. With no start marker the input comes back unchanged.
	 */
	private String AjustarPrecio(String lineas){
		String cadena = lineas;
		String precio = "";
		int ini = lineas.indexOf("##INIDOBLENEGRITA##");;
		int fin = lineas.indexOf("##FINDOBLENEGRITA##");
		if(ini != -1)
			precio = cadena.substring(ini + "##INIDOBLENEGRITA##".length(), fin).trim();
		// Example: "12.50" (5 characters) grows 7, 9, ..., 17 and is then cut to 15 characters.
		// "9.99" (4) grows to exactly 16 and is kept.
		while(precio.length()<16){
			precio = " " + precio + " ";
		}
		if(precio.length() > 16)
			precio = precio.substring(1, 16);

		if(ini != -1)
			lineas = cadena.substring(0, ini+"##INIDOBLENEGRITA##".length()) + precio + cadena.substring(fin);
		return lineas;
	}

	@Override
	public String getSeparator() {
		return "";
	}

	@Override
	public void setContext(Context context) {
	}

	@Override
	public void PrintStep() throws Exception {
	}

	@Override
	public void decodeTracks(byte[] track) {
	
	}


	@Override
	public void setPrinterStateReadCard() {
	}
	
	@Override
	public void cancelReadCard() {		
	}


}
