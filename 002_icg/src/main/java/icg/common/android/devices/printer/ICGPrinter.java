/*
 * Turns print templates with ##...## markers into text carrying the printer's control bytes, and
 * holds magnetic-card data for subclasses. Subclasses fill the byte sequences, usually in
 * initializeFormats, which the constructor calls and which is empty here. tratarFormatos replaces
 * each marker with its sequence or with nothing. setCardata stores raw card bytes, has the
 * subclass decode them into the track fields, and then notifies the listener. The card helpers
 * split a track string at '='. The two Print overloads call each other, so every subclass must
 * override one of them.
 */
package icg.common.android.devices.printer;

import icg.common.android.devices.ICGDevice;
import icg.common.android.devices.messages.Messages;

/**
* Clase padre de todas las impresoras.
 * Contiene las funcionalidades comunes a las impresoras.
 */

public abstract class ICGPrinter extends ICGDevice implements IPrinter
{ 
	/**
	 * Raw bytes from the last setCardata call.
	 */
	private byte[] CardData = null;

	/**
	 * The sequences start empty, so markers for a format a printer doesn't set are removed from
	 * the text.
	 */
	public byte[] secinicial = new byte[0];
	public byte[] secfinal = new byte[0];
	public byte[] inidoble = new byte[0];
	public byte[] findoble = new byte[0];
	public byte[] ininegrita = new byte[0];
	public byte[] finnegrita = new byte[0];
	public byte[] inidoblenegrita = new byte[0];
	public byte[] findoblenegrita = new byte[0];
	public OnPrinterListener listener;
	/**
	 * Track fields start empty and are filled only by a subclass's decodeTracks.
	 */
	public String track1Data="";
	public String track2Data="";
	public String track3Data="";
	
	/**
	 * initializeFormats runs here, before the subclass's field initializers and constructor body.
	 */
	public ICGPrinter(){
		initializeFormats();
	}
	
	public void initSecuencias() {
		secinicial = new byte[0];
		secfinal = new byte[0];
		inidoble = new byte[0];
		inidoblenegrita = new byte[0];
		ininegrita = new byte[0];
		finnegrita = new byte[0];
		findoblenegrita = new byte[0];
		findoble = new byte[0];
	}

	public void initializeFormats(){
	}
	
	public String tratarFormatos(String message) {
		return tratarFormatos(message, false);
	}
	
	public String tratarFormatos(String message, boolean HCI) {
		return tratarFormatos(message, HCI, true);
	}

	/**
	 * replaceAll treats each replacement as Matcher text, where '$' and backslash are special, and
	 * new String(byte[]) decodes with the platform default charset.
	 */
	public String tratarFormatos(String message, boolean HCI, boolean removeQRCodeTags) {
		String refinedMessage;
		
		refinedMessage=message.replaceAll("##SECINICIAL##", new String(secinicial));
		refinedMessage=refinedMessage.replaceAll("##ININEGRITA##", new String(ininegrita));
		refinedMessage=refinedMessage.replaceAll("##FINNEGRITA##", new String(finnegrita));
		refinedMessage=refinedMessage.replaceAll("##INIDOBLE##", new String(inidoble));
		refinedMessage=refinedMessage.replaceAll("##FINDOBLE##", new String(findoble));
		// Markers this base class doesn't support are simply deleted.
		refinedMessage=refinedMessage.replaceAll("##CIUDAD##", "");
		refinedMessage=refinedMessage.replaceAll("##INIDOBLEWIDTH##", "");
		refinedMessage=refinedMessage.replaceAll("##FINDOBLEWIDTH##", "");
		// Double height reuses the general double-size sequences.
		refinedMessage=refinedMessage.replaceAll("##INIDOBLEHEIGHT##", new String(inidoble));
		refinedMessage=refinedMessage.replaceAll("##FINDOBLEHEIGHT##", new String(findoble));
		refinedMessage=refinedMessage.replaceAll("##INIUNDERLINE##", "");
		refinedMessage=refinedMessage.replaceAll("##FINUNDERLINE##", "");
		// ##CUTPAPER## and ##SECFINAL## both become secfinal.
		refinedMessage=refinedMessage.replaceAll("##CUTPAPER##", new String(secfinal));
		refinedMessage=refinedMessage.replaceAll("##INIQRCORE##", "");
		refinedMessage=refinedMessage.replaceAll("##FINQRCODE##", "");
		
		// With HCI, bold double is built as double followed by bold on opening and closing;
		// otherwise the combined sequences are used.
		if (HCI)
		{
			refinedMessage=refinedMessage.replaceAll("##INIDOBLENEGRITA##", new String(inidoble)+ new String(ininegrita));
			refinedMessage=refinedMessage.replaceAll("##FINDOBLENEGRITA##", new String(findoble)+ new String(finnegrita));
		}
		else
		{
			refinedMessage=refinedMessage.replaceAll("##INIDOBLENEGRITA##", new String(inidoblenegrita));
			refinedMessage=refinedMessage.replaceAll("##FINDOBLENEGRITA##", new String(findoblenegrita));		
		}
		refinedMessage=refinedMessage.replaceAll("##SECFINAL##", new String(secfinal));
		
		// By default the QR markers are dropped but their content stays; for example,
		// "A$INIQRCODEGR$x$FINQRCODEGR$" becomes "Ax".
		if (removeQRCodeTags)
		{
			// Elimina las marcas de código QR
			refinedMessage=refinedMessage.replaceAll("\\$INIQRCODEGR\\$", "");
			refinedMessage=refinedMessage.replaceAll("\\$FINQRCODEGR\\$", "");
		}
				
		return refinedMessage;
	}

	// Each printer prints with one of the two forms; the other hands over to it (the logo
	// argument is the company logo in Base64, which text-only printers leave out).
	public void Print(String s, boolean closeConnection) throws Exception {
		Print(s, closeConnection, null);
	}

	/**
	 * If a subclass overrides neither overload, the two calls recurse until StackOverflowError.
	 */
	public void Print(String s, boolean closeConnection, String logo) throws Exception {
		Print(s, closeConnection);
	}

	// Only printers that hand the job to another app use the request code of the result.
	public void setRequestCode(int requestCode) {
	}

	public byte[] getCardData() {
		return CardData;
	}

	/**
	 * Tracks are decoded before the listener is called, so the listener can read them through the
	 * getters.
	 */
	public void setCardata(byte[] cardData) {
		this.CardData = cardData;
		decodeTracks(cardData);
		if (listener!=null)
			listener.onCardReaded();
	}

	/**
	 * Maps a test-connection result code to a message from the bundle; any other code gives an
	 * empty string.
	 */
	public String getResultMsgTestConnection(int returnCode){
		
		switch (returnCode){
		case 1:  	 return Messages.getMessages().getString("ConnectionOK"); 
		case -2: 	 return Messages.getMessages().getString("NotConnected");		
		case -5:  	 return Messages.getMessages().getString("DeviceNotEnabled"); 
		case -6:	 return Messages.getMessages().getString("DeviceConnected"); 	
		case -8: 	 return Messages.getMessages().getString("EnableBlueToothConnection"); 
		default: 	 return "";
			
		}	
	}
	
	@Override
	public void setOnPrinterListener(OnPrinterListener listener){
		this.listener=listener;
	}

	@Override
	public String getTrack1() {
		return track1Data;
	}
	@Override
	public String getTrack2() {
		return track2Data;
	}
	@Override
	public String getTrack3() {
		return track3Data;
	}
	
	// Devuelve el número de tarjeta
	@Override
	public String getNumTarjeta(String tarjeta) {
		// Returns the text before the first '='; for example, "1234567890=2506101" gives
		// "1234567890", and a string with no '=' gives "".
		int PosIgual=tarjeta.indexOf("=");
		if (PosIgual!=-1){
			return tarjeta.substring(0, PosIgual);
		} else {
			return "";			
		}
	}
	
	// Devuelve los dos digitos del mes de caducidad
	@Override
	public String getMesTarjeta(String tarjeta){
		// The month is the third and fourth characters after '='; for "1234567890=2506101", '=' is
		// at index 10, so substring(13, 15) gives "06". Fewer than four characters after '=' throw
		// StringIndexOutOfBoundsException.
		int PosIgual=tarjeta.indexOf("=");
		if (PosIgual!=-1){
			return tarjeta.substring(PosIgual+3, PosIgual+5);
		} else {
			return "";			
		}
	}
	
	// Devuelve los dos digitos del año de caducidad
	@Override
	public String getAnyTarjeta(String tarjeta){
		// The year is the first two characters after '=', so "1234567890=2506101" gives "25".
		int PosIgual=tarjeta.indexOf("=");
		if (PosIgual!=-1){
			return tarjeta.substring(PosIgual+1, PosIgual+3);
		} else {
			return "";			
		}
	}
}
