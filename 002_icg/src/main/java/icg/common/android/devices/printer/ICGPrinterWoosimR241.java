/*
 * Drives a Woosim R241 printer with a card reader over the inherited Bluetooth connection. Print
 * closes and reopens the connection after a 1.5 s pause, writes the text in ISO-8859-15 with each
 * logo marker replaced by a fixed byte sequence, and finishes with two line feeds and a form feed.
 * Card reading runs on a ThreadLectura that setPrinterStateReadCard starts and cancelReadCard
 * stops; decodeTracks fills the track strings.
 */
package icg.common.android.devices.printer;

import android.content.Context;

public class ICGPrinterWoosimR241 extends ICGPrinterBluetooth{

	public ICGPrinterWoosimR241(String macAddress) {
		super(macAddress);
	}

	public void initializeFormats(){
		super.initializeFormats();
		inidoble =  new byte[] { };
		findoble =  new byte[] { 0x1d, 0x21, 0x00 };
		ininegrita = new byte[] { };
		finnegrita = new byte[] { 0x1b, 0x45, 0x00 }; //NEGRITA OFF
	}
	
	public void Print(String Lineas, boolean CloseConnection) throws Exception {
		byte[] cfin, comando;
		int iRes = 0;

		if (connection == null){
			iRes = this.OpenPrinter();
		}
		else{
			iRes = 1;
		}

		// Reopens the connection even when it was already open; if that second open fails, nothing
		// is printed.
		if (iRes == 1) {
			//-- se reabre la conexión antes de imprimir
			this.ClosePrinter();
			Thread.sleep(1500);
			iRes = this.OpenPrinter();
			if (iRes == 1) {
				comando = new byte[] { };
				connection.write( comando );
				
				cfin = new byte[] { 0x0a };
				connection.write( comando );
				connection.write( comando );
				connection.write( comando );
				
				byte[] tallo = new byte[] { 0x1B, 0x66, 0x00, 0x0C, 0x0A };
				//-- envio la factura
				Lineas = tratarFormatos(Lineas, true);
				int iPosMarca= Lineas.indexOf(getSeqLogo());
				String sTemp;
				// Splits the text at each logo marker: the text before the marker goes out first,
				// then the logo bytes, and the loop continues on what follows the marker.
				while (iPosMarca >= 0){
					sTemp = Lineas.substring(0, iPosMarca);
					//-- envio el texto anterior al logo
					connection.write(sTemp.getBytes("ISO-8859-15"));
					//-- envio el logo
					connection.write(tallo);
					Lineas = Lineas.substring(iPosMarca+getSeqLogo().length());
					iPosMarca= Lineas.indexOf(getSeqLogo());
				}
				//-- envio el resto del texto
				connection.write(Lineas.getBytes("ISO-8859-15"));

				Thread.sleep(2000);
				
				//-- envio de avance de papel
				connection.write(cfin);
				connection.write(cfin);
				
				//-- salto de página al final del ticket
				comando = new byte[] { 0x0C };
				connection.write(comando);
				
				if (CloseConnection){
					this.ClosePrinter();
				}
			}
		}
	}
	
	/**
	 * The new thread replaces tlectura so cancelReadCard can reach it; an error is reported to the
	 * listener only when one is set.
	 */
	public  void setPrinterStateReadCard(){
		try{
			connection.write(new byte[] {  });
			tlectura = new ThreadLectura();
			tlectura.start();
		}catch(Exception e){
			if (listener!=null)
				listener.onMessage(e.getMessage(), OnPrinterListener.TMessage.TERROR);
		}
	}
	
	/**
	 * The stop flag is set under the thread's monitor before 0x04 is written; errors, including a
	 * null connection, are ignored.
	 */
	public void cancelReadCard(){
		try{
			if (tlectura != null){
				synchronized(tlectura){
					tlectura.stopRunning = true;
				}
			}
			byte[] com = new byte[] { 0x04 };
			connection.write(com);
		}catch(Exception e){}
	}

	@Override
	public boolean CapsReadMagneticCard() {
		return true;
	}
	
	/**
	 * A byte of 28 closes the current segment and opens the next one. Zero bytes are skipped, and
	 * anything before the first 28 is ignored. A closed segment starting with 66 is stored as
	 * track 1 and any other non-empty one as track 2, with later segments overwriting earlier
	 * ones. Any exception, such as a segment longer than 300 bytes, goes to the listener.
	 */
	@Override
	public void decodeTracks(byte[] cardata){
		
		byte[] extractdata = new byte[300]; 
		int i, j=0;
		boolean bLecturaIniciada = false;

		track1Data= "";
		track2Data= "";
		track3Data= "";
		try{

			for (i=0; i<cardata.length; i++){
				
				if (cardata[i] == 28){ 
					if (extractdata[0] != 0){
						if (extractdata[0] == 66){ //Track1
							track1Data = new String(extractdata, 0, j);
						}
						else{
							track2Data = new String(extractdata, 0, j);
						}
					}
					j=0;
					for(int k=0; k< 300;k++)
						extractdata[k] = (byte)0;
					bLecturaIniciada = true;
				}
				else{
					if (bLecturaIniciada){
						if (cardata[i] != 0){
							extractdata[j] = cardata[i];
							j++;
						}
					}
				}
			}
		}catch(Exception e){
			if (listener!=null)
				listener.onMessage(e.getMessage(), OnPrinterListener.TMessage.TERROR);
		}
	}

	@Override
	public void setContext(Context context) {}

	@Override
	public void PrintStep() throws Exception {}
	
	@Override
	public String getSeparator() { return ""; }
}
