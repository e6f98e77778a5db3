/*
 * Sends ticket text to an Epson TM-P20 over the inherited Bluetooth connection. Print opens the
 * connection only when none exists, pads the double-bold price field with AjustarPrecio, applies
 * tratarFormatos, then writes the text in ISO-8859-15 with each logo marker swapped for a fixed
 * logo command. The card-reading hooks do nothing, although CapsReadMagneticCard reports true.
 */
package icg.common.android.devices.printer;

import android.content.Context;

public class ICGPrinterEpsonTMP20 extends ICGPrinterBluetooth{

	public ICGPrinterEpsonTMP20(String macAddress) {
		super(macAddress);
	}

	/**
	 * Empties the inherited start sequences and sets bold-off, so the markers emit bytes only at
	 * their end.
	 */
	public void initializeFormats(){
		super.initializeFormats();
		inidoblenegrita =  new byte[] { };
		findoblenegrita =  new byte[] { };
		ininegrita = new byte[] { };
		finnegrita = new byte[] { 0x1b, 0x45, 0x00 }; //NEGRITA OFF
	}
	
	public void Print(String Lineas, boolean CloseConnection) throws Exception {
		byte[] cfin, comando, logo;
		int iRes = 0;

		if (connection == null){
			iRes = this.OpenPrinter();
		}
		else{
			iRes = 1;
		}

		if (iRes == 1) {
			comando = new byte[] { };
			connection.write( comando );
			
			cfin = new byte[] { 0x0a };
			logo = new byte[] { (byte) 0x1D, (byte) 0x2F, 0x00 };
			comando = new byte[] { };
			
			connection.write(comando);
			connection.write( comando );
			connection.write( comando );
			
			// Runs before tratarFormatos, on the text as passed in, because it searches for the
			// literal double-bold markers.
			Lineas = AjustarPrecio(Lineas);
			Lineas = tratarFormatos(Lineas, false);

			int iPosMarca= Lineas.indexOf(getSeqLogo());
			String sTemp;
			// Each pass writes the text before the first remaining marker, then the logo, and
			// keeps only what follows the marker; with no marker the loop is skipped.
			while (iPosMarca >= 0){
				sTemp = Lineas.substring(0, iPosMarca);
				//-- envio el texto anterior al logo
				connection.write(sTemp.getBytes("ISO-8859-15"));
				//-- envio el logo
				connection.write(logo);
				Lineas = Lineas.substring(iPosMarca+getSeqLogo().length());
				iPosMarca= Lineas.indexOf(getSeqLogo());
			}

			//-- envio el resto del texto
			connection.write(Lineas.getBytes("ISO-8859-15"));
			
			Thread.sleep(2000);
			
			//-- envio de avance de papel
			connection.write(cfin);
			connection.write(cfin);
			connection.write(comando);
			
			if (CloseConnection){
				this.ClosePrinter();
			}
		}
	}

	@Override
	public boolean CapsReadMagneticCard() {
		return true;
	}
	
	@Override
	public void setPrinterStateReadCard(){}
	
	@Override
	public void cancelReadCard() {}
	
	@Override
	public void decodeTracks(byte[] cardata) {}

	@Override
	public void setContext(Context context) {}

	@Override
	public void PrintStep() throws Exception {}
	
	@Override
	public String getSeparator() { return ""; }
	
	/**
	 * Centers the text between the double-bold markers by adding a space on each side until it
	 * reaches 16 characters; an odd length overshoots and is cut from its second character.
	 * Example: "9,99" (4) grows to exactly 16 and is kept; "12,50" (5) grows to 17 and becomes
	 * characters 1 to 15.
	 */
	private String AjustarPrecio(String lineas) {
		int inicio, fin;
		int espacios = 16;
		String precio = "";

		inicio = lineas.indexOf("##INIDOBLENEGRITA##");
		fin = lineas.indexOf("##FINDOBLENEGRITA##");

		if (inicio != -1) {
			precio = lineas.substring(inicio + "##INIDOBLENEGRITA##".length(), fin).trim();

			while (precio.length() < espacios) {
				precio = " " + precio + " ";
			}

			if (precio.length() > espacios) {
				precio = precio.substring(1, espacios);
			}

			return 	lineas.substring(0, inicio + "##INIDOBLENEGRITA##".length()) + precio + lineas.substring(fin);
		}

		return lineas;
	}

}
