/*
 * Prints over the Bluetooth connection inherited from ICGPrinterBluetooth, using the printer name
 * as its address. Print reuses an open connection or opens one, then writes fixed preamble bytes,
 * the formatted text split around logo markers, two newlines and a page feed, and closes the
 * connection if asked. For card reading, setPrinterStateReadCard writes a fixed byte sequence and
 * starts a ThreadLectura, cancelReadCard tells that thread to stop, and decodeTracks passes the
 * data to the shared decoder.
 */
package icg.common.android.devices.printer;

import android.content.Context;

public class ICGPrinterBixolon extends ICGPrinterBluetooth {

	public ICGPrinterBixolon(String Name) {
		super(Name);
		// The name given to the constructor also serves as the Bluetooth address.
		address = Name;
		}
	
	@Override
	public void Print(String message, boolean cerrar, String filtro) throws Exception 
	{	int opened;

		// Printing goes ahead only when a connection already exists or OpenPrinter returns 1; any
		// other value returns without printing.
		if (connection!= null)
			opened=1;
		else
			opened = OpenPrinter();

		if (opened == 1) 
		{
			byte[] txtEnd = new byte[] { };
			byte[] crlf = new byte[] { 0x0a };
			byte[] cutPaper = new byte[] { 	};
			byte[] BYTE_MODELNYEAR = new byte[] {};
			connection.write(cutPaper);
			connection.write(BYTE_MODELNYEAR);
			connection.write(BYTE_MODELNYEAR); 

			// Formatted with HCI false, so bold double uses the combined sequences.
			message=tratarFormatos(message);				
				
			// Buscamos la secuencia que indica que tenemos un logo e imprimimos
			while (message.indexOf(getSeqLogo())>=0) {
				// For each logo marker, the text before it is written followed by txtEnd and the
				// marker is removed; for example, "A<logo>B<logo>C" writes "A", txtEnd, "B",
				// txtEnd, and then "C" at the end.
				String CadenaPrevia;
				CadenaPrevia= message.substring(0,message.indexOf(getSeqLogo()));					
				connection.write(CadenaPrevia);
				connection.write(txtEnd);
				message=message.substring(message.indexOf(getSeqLogo())+getSeqLogo().length());
				}

			connection.write(message);

			connection.write(crlf);
			connection.write(crlf); // Acaba con dos saltos de línea

			byte[] com1 = new byte[] { 0x0c };
			connection.write(com1); // Salta la página
			// With cerrar false the connection stays open, and the next Print skips OpenPrinter.
			if (cerrar) 
				ClosePrinter();
		}
	}
	
	@Override
	public boolean CapsReadMagneticCard() {
		return true;
	}
	
	@Override
	public String getSeparator() {
		return ""; //Valor correspondiente para las tarjetas magnéticas en esta impresora
	}

	@Override
	public void setPrinterStateReadCard() {
		// Any exception is swallowed, including a write on a missing connection, so the caller
		// gets no signal that it failed.
		try {
			byte[] sentData = new byte[] { };
			connection.write(sentData);  
			tlectura = new ThreadLectura();
			tlectura.start();
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void cancelReadCard() 
	{ try {
			if (tlectura != null) {
				// The stop flag is set under the thread's own lock, but the thread is not joined,
				// so it may still be running when this returns.
				synchronized(tlectura) 
				{  tlectura.stopRunning = true;
		       }
			}

			byte[] sentData = new byte[] {};
			connection.write(sentData);
		} catch (Exception ex) {
		}	
	}
	
	@Override
	public void decodeTracks(byte[] pcardata)
	{	decodeTracksComun(pcardata);
	}
	
	@Override
	public void setRequestCode(int requestCode) {		
	}

	@Override
	public void setContext(Context act) {		
	}
	
	@Override
	public void PrintStep() throws Exception
	{ 
	}
}
