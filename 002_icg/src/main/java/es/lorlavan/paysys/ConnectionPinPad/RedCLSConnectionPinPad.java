/*
 * Declares the link to a PIN pad that the rest of the library uses: open it with
 * connectWithDevice, check it with isDeviceConnected or isUsbConnected, exchange raw messages with
 * sendMessage and readStreamTimeOut, and release it with closeConnection.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

public interface RedCLSConnectionPinPad {
	
	
	
	public void cleanQueue();


	public int closeConnection();

	/** En función del tipo de interfaz (bluetooth o usb, como se cree la instancia de la clase) realiza las querys necesarias para
	 * establecer la comunicación con el dispositivo.*/
	public void connectWithDevice();

	/** Devuelve el objeto RedCLSConfigurationPinPadData con los datos asociados al pinpad.*/
	public RedCLSConfigurationPinPadData getConfigurationPinPad();


	public boolean isDeviceConnected();


	public boolean isUsbConnected();


	/** Lee un mensaje del dispositivo con el timeout fijado por el objeto {@link RedCLSConfigurationPinPadData}.*/
	public byte[] readStreamTimeOut()
	;


	/**
	 * Implementations report write failures by throwing RedCLSProcesoErroneoException, since the
	 * method returns nothing.
	 */
	public void sendMessage(byte[] PUP_Message) throws RedCLSProcesoErroneoException;

	public void sendMessageFractionated(RedCLSConnectionPinPad connectionPinPad, String message, int timeout);
   
}
