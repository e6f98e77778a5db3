/*
 * Talks to a PIN pad over Android USB host bulk transfers. connectWithDevice picks an attached
 * device and asks the user for permission when needed; the answer arrives in
 * usbPermissionReceiver. openUsbInterface then claims an interface with bulk IN and OUT endpoints
 * and stores connection, epIN and epOUT for later calls. sendMessage writes messages, splitting
 * ones larger than the configured pad buffer into header-wrapped blocks that each wait for a
 * confirmation, and readStreamTimeOut reads replies with the configured timeout. Outcomes go back
 * through callbacks on pinPadInterface, and closeConnection releases the connection.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadUsb implements RedCLSConnectionPinPad {

	/**
	 * Private action string for the permission result broadcast: requestUsbPermission builds its
	 * PendingIntent with it, and usbPermissionReceiver only acts on intents that carry it.
	 */
	private static final String PERMISSION_USB_ACTION = "es.lorlavan.paysys.USB_PERMISSION";

	// readStreamTimeOut() puede lanzar TimeoutException sin declararla.
	private boolean readConfirmation() throws RedCLSProcesoErroneoException, TimeoutException
	{
		byte[] buffer = null; 
		
		// Blocks for one incoming message. On timeout the TimeoutException escapes here unchecked,
		// which is why this method declares it, so sendMessage can catch it.
		buffer = readStreamTimeOut(); 
		
		RedCLSPupUtils.recuperaStringPosiciones(buffer, 0, 5);
		// True when the pad acknowledged the block just sent; sendMessage aborts the transfer on
		// false.
		return RedCLSPupProcessingManager.isConfirmation(buffer);
	}

	/**
	 * Supplies the Android Context for system services and receiver registration, and receives the
	 * conexionPinPadRealizada and pinPadNoEncontrado callbacks.
	 */
	RedCLSPinPadInterface pinPadInterface; //Pantalla a la que se conecta.
	/**
	 * Also supplies the read and write timeout in milliseconds and the pad buffer size that
	 * decides when sendMessage splits a message.
	 */
	private RedCLSConfigurationPinPadData configuration; //Configuracion de todos los atributos referentes a la conexion con el terminal.
	

	/**
	 * Open device handle shared by every method. Null means no device is open, and
	 * openUsbInterface overwrites it on each attempt.
	 */
	UsbDeviceConnection connection = null;

	/**
	 * Bulk endpoints of the claimed interface, used by readStreamTimeOut and sendMessage
	 * respectively; they only mean something while connection is open.
	 */
	private UsbEndpoint epIN = null;
	private UsbEndpoint epOUT = null;
	
	/**
	 * Built in the constructor. The permission receiver is registered by requestUsbPermission and
	 * unregisters itself once it has handled a result.
	 */
	BroadcastReceiver usbPermissionReceiver = null;
	BroadcastReceiver detachReceiver = null;
	private HandlerThread handlerThread = null;
	
	/**
	 * Returns the configured name only while a connection is open and null otherwise; it is used
	 * just for log text.
	 */
	private String getDeviceName(){
		String devicename = null;

		if(isDeviceConnected()){
			devicename = configuration.getName();	   	
		}

		return devicename;
	}

	public void connectWithDevice() {
		try {
			UsbDevice device = null;
			UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
			//Buscando dispositivos conectados...
			HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();
			Log.d("mPOSLOG_connectWithDevice", "num dispositivos disponibles: "+deviceList.size());
			if (deviceList.size() >= 1){
				Iterator<UsbDevice> iterator = deviceList.values().iterator();
				while(iterator.hasNext()){
					device = (UsbDevice)iterator.next();
					// Stops at the first device of USB class 2, or of class 0 with vendor id 4554.
					// If none matches, device is left at the last one iterated, which then goes
					// through the same checks.
					if((device.getDeviceClass() ==2) || ((device.getDeviceClass() == 0) && (device.getVendorId() ==4554))) {
						Log.d("mPOSLOG_dispositivoCfwriteToFileonnect",getDeviceName()+" - "+ device.getDeviceClass());
						break;
					}
				}
				// Without permission the request is sent and control falls through to
				// pinPadNoEncontrado below; the real outcome is reported later by
				// usbPermissionReceiver.
				if(usbManager.hasPermission(device)){
					if(device !=null)
					{
						if(device.getDeviceClass() == 2)
						{
							connectWithUsbDevice(usbManager, device);
							return;
						}
						else{
							// A class 0 device declares its class per interface, so this connects
							// once for each interface of class 2. A device of any other class
							// reaches pinPadNoEncontrado.
							if(device.getDeviceClass() == 0)
							{
								for (int i = 0; i < device.getInterfaceCount(); i++) {
									UsbInterface usbInterface = device.getInterface(i);

									if (usbInterface.getInterfaceClass() == 2) {
										connectWithUsbDevice(usbManager, device);
									}
								}
								return;
							}
						}
					}
				}else{
					requestUsbPermission(usbManager, device);
				}
			}
			else{
				Log.d("mPOSLOG_pinpadNoEncontrado", "No PinPad detected for connection");
			}
	
			pinPadInterface.pinPadNoEncontrado();

		} catch (NoClassDefFoundError e) {
			Log.d("mPOSLOG_CannotConnectUSB","ENABLE BLUETOOTH"); //Metido para evitar el error de "NotClassDefFoundError" al llamar al metodo.
		}
	}

	/**
	 * Opens the device and reports the result to pinPadInterface based on isDeviceConnected, not
	 * on the return value of openUsbInterface.
	 */
	private void connectWithUsbDevice(UsbManager usbManager, UsbDevice device){

		// openUsbInterface returns true on failure, so this closes any handle left behind before
		// the connection state is checked.
		if(openUsbInterface(usbManager, device)){
			if (connection != null)
			{
				connection.close();
			}
		}

		if(isDeviceConnected()){
			Log.d("mPOSLOG_connectWithUsbDevice", device.getDeviceId() + " : conexionPinPadRealizada");
			pinPadInterface.conexionPinPadRealizada();
		}
		else{
			Log.d("mPOSLOG_connectWithUsbDevice", device.getDeviceId() + " : pinPadNoEncontrado");
			pinPadInterface.pinPadNoEncontrado();
		}
	}

	/**
	 * Only stores its collaborators and builds the two receivers. Nothing is registered and no
	 * device is opened until connectWithDevice is called.
	 */
	public RedCLSConnectionPinPadUsb(RedCLSPinPadInterface pinPadInterface,
			RedCLSConfigurationPinPadData configuration)
	{
		super();


		this.pinPadInterface = pinPadInterface;
		this.configuration = configuration;
		usbPermissionReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (PERMISSION_USB_ACTION.equals(intent.getAction())) {
					// Locks on the receiver instance, so result broadcasts handled by it never run
					// this block at the same time.
					synchronized (this) {
						UsbDevice usbDevice = null;
						UsbManager usbManager = null;
						Log.d("mPOSLOG_permissionUsbReceiver", "Permiso autorizado para la comunicación USB");
						Log.d("mPOSLOG_permissionUsbReceiver", "Permiso autorizado para la comunicación USB");

						usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						// EXTRA_PERMISSION_GRANTED defaults to false, so a broadcast without it is
						// treated as a denial.
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							if (usbDevice != null) {
								usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
								if(openUsbInterface(usbManager, usbDevice))
								{
									if(connection!=null)
									{
										connection.close();
									}
								}
								if(isDeviceConnected()){
									Log.d("mPOSLOG_isDeviceConnected()", "conexion pinpad realizada");
									pinPadInterface.conexionPinPadRealizada();
								}
								else{
									Log.d("mPOSLOG_isDeviceConnected()", "pinpadNoEncontrado");
									pinPadInterface.pinPadNoEncontrado();
								}
							}
						} else {

							try
							{
								// On denial the device description is only checked against the
								// expected UsbDevice string pattern before logging. A null device
								// makes toString throw, which takes the catch branch.
								TpvLibUtils.validate(usbDevice.toString(), "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}");
								Log.d("mPOSLOG_TpvLibUtils.validate","Permiso denegado para la comunicación USB"+usbDevice);
							}
							catch(Exception w)
							{
								Log.d("mPOSLOG_TpvLibUtils.validate", "No se ha podido validar el dispositivo");
							}
						}

						// Runs for both grant and denial, so each permission request needs the
						// receiver registered again, which requestUsbPermission does.
						pinPadInterface.getContext().unregisterReceiver(usbPermissionReceiver);
					}
				}
			}

		};

		detachReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				try
				{
					TpvLibUtils.validate(usbDevice.toString(), "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}");
				
				}
				catch(Exception w)
				{
					Log.w("RedCLSConnectionPinPadUsb","No se ha podido validar el dispositivo");
				}
				// On a detach broadcast this closes the connection, then unregisters this receiver
				// so it handles only one detach.
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
					synchronized (this) {
						if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
							Log.i("RedCLSConnectionPinPadUsb", "Device disconnected");
							closeConnection();
							pinPadInterface.getContext().unregisterReceiver(detachReceiver);
						}
					}

				}
			}

		};

	}

	/**
	 * Registers usbPermissionReceiver for the private action, limited to senders holding
	 * permission.ALLOW_BROADCAST, with callbacks delivered on a new HandlerThread rather than the
	 * main looper. It then asks UsbManager to show the permission prompt.
	 */
	private void requestUsbPermission(UsbManager usbManager, UsbDevice usbDevice){
		@SuppressLint("WrongConstant") PendingIntent mPermissionIntent;
		IntentFilter filter = new IntentFilter();
		final String PERMISSION = "permission.ALLOW_BROADCAST";
		filter.addAction(PERMISSION_USB_ACTION);
		if (handlerThread == null) {
			handlerThread = new HandlerThread("Handler");
			handlerThread.start();
		}
		Looper looper = handlerThread.getLooper();
		Handler handler = new Handler(looper);

		try {

			pinPadInterface.getContext().registerReceiver(usbPermissionReceiver, filter, PERMISSION, handler);
			mPermissionIntent = PendingIntent.getBroadcast(pinPadInterface.getContext(), 0, new Intent(PERMISSION_USB_ACTION), 0);
			usbManager.requestPermission(usbDevice, mPermissionIntent);
		} catch (Exception w) {
			Log.w("InterruptedException", "" + w.getMessage());
		}
	}

	/**
	 * Returns false when no USB device is attached, or when a class 2 device with permission was
	 * opened, and true in every other case. A successful check leaves the connection open and the
	 * interface claimed.
	 */
	public boolean isUsbConnected() {
		boolean existError = true;
		UsbDevice device = null;
		UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
		HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();
		Log.d("mPOSLOG_isUsbConnected", "num ispositivos conectados: "+deviceList.size());
		Logger.writeToFile("Dispositivos usb conectados: "+deviceList.size());
		if (deviceList.size() >= 1){

			Iterator<UsbDevice> iterator = deviceList.values().iterator();
			while(iterator.hasNext()){
				device = (UsbDevice)iterator.next();
				Log.d("mPOSLOG_dispositivo detectado", getDeviceName()+" - "+ device.getDeviceClass());
				if(device.getDeviceClass() == 2) {
					Log.d("mPOSLOG_dispositivo tipoUSB", ""+getDeviceName());
					break;
				}

			}
			if(device!=null){
				if (device.getDeviceClass() == 2) {
					if(usbManager.hasPermission(device)){
						if(!openUsbInterface(usbManager, device)){
							existError = false;
						}
					}
				}
			}
		}
		else{
			existError = false;
		}

		return existError;

	}

	/**
	 * Returns false on success. Interfaces are scanned in order for one with both a bulk OUT and a
	 * bulk IN endpoint. The first such interface decides the result, since the loop breaks after
	 * it whether or not it could be opened and claimed. claimInterface is called with force true,
	 * which disconnects a kernel driver if needed. On success, connection, epIN and epOUT stay set
	 * for the read and write paths.
	 */
	boolean openUsbInterface(UsbManager usbManager, UsbDevice usbDevice){
		boolean existError = true;
		UsbInterface usbMif; // interface selected - PINpad device interface
		if (connection != null) {
			connection.close();
		}
		connection = null;
		for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {

			usbMif = usbDevice.getInterface(i);

			// Cleared for each interface so endpoints from an earlier interface are never paired
			// with this one.
			epIN = null;
			epOUT = null;
			Log.d("mPOSLOG_detectUsbEndPointFromPinPad", "busqueda de dispositivo, interfaz: "+usbMif.getInterfaceClass());
			for (int j = 0; j < usbMif.getEndpointCount(); j++) {
				if (usbMif.getEndpoint(j).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if(usbMif.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_OUT)
						epOUT = usbMif.getEndpoint(j);
					else if(usbMif.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_IN)
						epIN = usbMif.getEndpoint(j);
				}
			}
			
			
			if(epIN != null && epOUT != null) {
				connection = usbManager.openDevice(usbDevice);
				if (connection != null) {
					if (connection.claimInterface(usbMif, true)) {
						existError = false;
						break;

					}
				}
				// Reached only when opening or claiming failed; the handle is dropped so
				// isDeviceConnected reports false.
				if(connection == null){  
					Log.d("mPOSLOG_connectioNull", "No se ha podido abrir el dispositivo a pesar de tener epIn y epOut");
					existError = true; 
				}
				else{
					Log.d("mPOSLOG_claimInterface", "No se ha podido realizar el acceso exclusivo al dispositivo");
					connection.close(); // if connection fails it must be closed to enable next try
					connection = null;
				}
				break;
			}
		}
		return existError;
	}

	public boolean isDeviceConnected(){
		// A UsbDeviceConnection that is not open reports file descriptor -1, so a handle that is
		// set but closed also counts as disconnected.
		return connection!= null && connection.getFileDescriptor()!=-1;
	}

	/**
	 * Returns 0 only when a connection was open and the permission receiver was still registered.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * which yields -1, as does having no connection.
	 */
	public int closeConnection() {
		if (connection != null) {
			connection.close();
			connection = null;
			try {
				pinPadInterface.getContext().unregisterReceiver(usbPermissionReceiver);
				return 0;
			} catch (IllegalArgumentException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Nothing is buffered on this side, so the call only logs.
	 */
	public void cleanQueue(){
		Log.d("CreanQueue", "cleanqueue");
	}
	
	public RedCLSConfigurationPinPadData getConfigurationPinPad() {
		return configuration;
	}

	/**
	 * Blocks up to getTimeOutUser milliseconds for one bulk IN transfer into a fixed 9999-byte
	 * buffer, and returns the whole buffer rather than just the bytes read. Unused bytes stay
	 * zero, and callers locate the message through its headers. It requires an open connection.
	 */
	public byte[] readStreamTimeOut() {

		byte[] response = new byte[9999];
		int value;

		value = connection.bulkTransfer(epIN, response, response.length, configuration.getTimeOutUser());
		// Only -1 is treated as a timeout; any other result returns the buffer.
		if (value == -1)
		{
			// La interfaz no declara TimeoutException, se lanza sin comprobar.
			throw sneakyThrow(new TimeoutException("readStreamTimeOut: TimeOut ("+configuration.getTimeOutUser()+")ms en la lectura vencido."));
		}
		else
		{
			Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(response));
			Logger.writeToFile("MSG recibido: "+RedCLSPupUtils.recuperaMsgSinCabeceras(response));
			return response;
		}
	}

	public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException {
		Log.d("MSG Enviado", "" + RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
		Logger.writeToFile("MSG Enviado: "+RedCLSPupUtils.recuperaMsgSinCabeceras(msg));

		int numeroTrozos = 1;

		String operacion = RedCLSPupUtils.recuperaStringPosiciones(msg, 0, 5);
		Log.i("RedCLSConectionPinPad","Enviando...");

		// Compares the full framed length with the pad buffer size. A message that fits goes out
		// unchanged in a single transfer.
		if(msg.length > configuration.getSizeBufferPinPad())
		{
			if(connection == null)
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Device not connected");
			byte[] bloque = null;


			// Splitting works on the payload without headers. Each block gets its own headers and
			// CRC added back, so a block carries at most the buffer size minus
			// longitudCabecerasYCrc payload bytes.
			byte[] remainingData = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes(StandardCharsets.ISO_8859_1);

			int posBloque = 0;

			// For example, with a buffer of 100 and headers plus CRC of 10, a 250-byte payload
			// sends 90 bytes (260 > 100), then 90 more (170 > 100), and leaves 70 for the final
			// block, so numeroTrozos ends at 3.
			while(remainingData.length + RedCLSPupUtils.longitudCabecerasYCrc() > configuration.getSizeBufferPinPad())
			{
				//1. Crea el nuevo bloque.
				int sizeBLoque = configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc();
				bloque = new byte[sizeBLoque];
				// posBloque stays 0 because remainingData is trimmed after each block, so every
				// block is copied from the start of what remains.
				System.arraycopy(remainingData, posBloque, bloque, posBloque, sizeBLoque);

				//2. Le agrega las cabeceras.
				bloque = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(bloque, StandardCharsets.ISO_8859_1), true);

				//3. Lo envia al Pinpad.
				if(connection.bulkTransfer(epOUT, bloque, bloque.length, configuration.getTimeOutUser()) < 0)
					throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
				numeroTrozos++;

				//4. Recorta remainingData para extraer el bloque que auqi se cogido.
				byte[] nextData = new byte[remainingData.length-configuration.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy(remainingData, configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), nextData, 0, nextData.length);

				//5. Lee la confirmación.
				try {
					// Each block must be acknowledged before the next is sent. A negative
					// confirmation or a timeout aborts the whole message with code 1009, and the
					// block is not resent.
					if (!readConfirmation())
					{
						Log.i("RedCLSConectionPinPad","Confirmacion negativa");
						throw new RedCLSProcesoErroneoException("RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.",1009);
					}
					else{
						Log.i("RedCLSConectionPinPad","confirmacion = true");
						remainingData = nextData;
					}
				}
				catch (TimeoutException e)
				{
					Log.e("RedCLSConectionPinPad","TimeOutException waiting for a confirmation block");
					throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
				}
			}

			//Fin, sale del while.
			bloque = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(remainingData, StandardCharsets.ISO_8859_1), false);
			if(connection.bulkTransfer(epOUT, bloque, bloque.length, configuration.getTimeOutUser()) < 0)
				throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
			Log.d("mPOSLOG_redCLSConectionPinPad", "Envio:"+operacion+" divido en "+numeroTrozos+" trozos.");
		}
		else
		{
			// With no open connection the single-transfer path fails with code 1009 before
			// writing.
			if(connection!=null)
			{
				if(connection.bulkTransfer(epOUT, msg, msg.length, configuration.getTimeOutUser()) <0)
					throw RedCLSErrorCodes.getExceptionFromCode(1009,"Problem writing msg in destination device");
			}
			else
			{
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Device not connected");
			}
		}
	}
	/**
	 * Does nothing for USB; large messages are split inside sendMessage.
	 */
	@Override
	public void sendMessageFractionated(RedCLSConnectionPinPad connection, String mensaje, int timeOut) {

	}
	
	/**
	 * Reads one message and hands the raw buffer and the configuration to
	 * RedCLSPupProcessingManager for parsing. A read timeout escapes unchecked.
	 */
	public String waitResponseInString(){
    	byte[] respuesta = readStreamTimeOut();
		return RedCLSPupProcessingManager.responseProcess(configuration, respuesta);
	}

	/**
	 * Rethrows any Throwable without the compiler requiring it to be declared, because the cast to
	 * the type variable T is erased and never checked at runtime. It never returns; the
	 * RuntimeException return type only lets callers write throw sneakyThrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
