/*
 * Defines a connection to a PIN pad: connecting, checking device and USB state, sending raw
 * message bytes, reading replies, and closing. The read methods declare TimeoutException as well
 * as the process error exception.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

import java.util.concurrent.TimeoutException;

public interface RedCLSConnectionPinPad {

	public void connectWithDevice();
	public RedCLSConfigurationPinPadData getConfigurationPinPad();
	public boolean isDeviceConnected();
	public boolean isUsbConnected();
	public int cleanQueue();
	public String nameDeviceConnected();
	public void sendMessage(byte[] message) throws RedCLSProcesoErroneoException;
	public void sendMessageTelecarga(RedCLSConnectionPinPad redcls,String device,int timeout) throws RedCLSProcesoErroneoException;
	/**
	 * Returns the raw reply bytes, while waitResponseInString gives the reply as a string.
	 */
	public byte[] readStreamTimeOut() throws RedCLSProcesoErroneoException, TimeoutException;
	public int closeConnection();
	public String waitResponseInString() throws RedCLSProcesoErroneoException, TimeoutException;

}
