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
import android.os.Build;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

/**
 * The Class RedCLSConnectionPinPadUsb.
 */
public class RedCLSConnectionPinPadUsb implements RedCLSConnectionPinPad {

    /**
     * The Pin pad interface.
     */
    RedCLSPinPadInterface pinPadInterface;

    /**
     * Objeto Connection de Android para el USB.
     */
    UsbDeviceConnection usbConnection = null;

    /**
     * Interfaz del dispositivo USB.
     */
    UsbInterface usbInterface = null;

    /**
     * Bulk in endpoint.
     */
    UsbEndpoint bulkInEndpoint = null;

    /**
     * Bulk out endpoint.
     */
    UsbEndpoint bulkOutEndpoint = null;

    /**
     * The permission intent.
     */
    private static PendingIntent permissionIntent;

    /**
     * The configuration pin pad.
     */
    private RedCLSConfigurationPinPadData configurationPinPad;

    /**
     * The permission receiver.
     */
    private BroadcastReceiver permissionReceiver = null;

    /**
     * The detach receiver.
     */
    private BroadcastReceiver detachReceiver = null;

    /**
     * Constructor de la clase RedCLSConnectionPinPadUsb.
     *
     * @param pinPadInterface
     *            the pin pad interface
     * @param configurationPinPad
     *            the configuration pin pad
     */
    public RedCLSConnectionPinPadUsb(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configurationPinPad) {
	// Both receivers are built once here and reused; registration happens later, the permission
	// receiver when a request is sent and the detach receiver elsewhere, and each one unregisters
	// itself after handling its action.
	this.pinPadInterface = pinPadInterface;
	this.configurationPinPad = configurationPinPad;

	permissionReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.android.paysys.USB_PERMISSION".equals(action)) {
		    // Locks on the anonymous receiver instance, not on the outer connection object, so it
		    // does not serialise against sendMessage or closeConnection.
		    synchronized (this) {
			Log.i("RedCLSConnectionPinPadUsb", "Permiso autorizado para la comunicación USB");
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			boolean extra = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
			if (extra) {
			    // A granted broadcast with no device extra reports neither success nor failure to
			    // the interface; only the receiver is unregistered.
			    if (device != null) {
				UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
				// On endpoint or claim failure the connection is closed but the field may still
				// hold a closed object, so isDeviceConnected decides the outcome through the file
				// descriptor check.
				if (!detectUsbEndPointFromPinPad(usbManager, device)) {
				    if (usbConnection != null) {
					usbConnection.close();
				    }
				}

				if (isDeviceConnected()) {
				    pinPadInterface.conexionPinPadRealizada();
				} else {
				    pinPadInterface.pinPadNoEncontrado();
				}
			    }
			} else {
			    Log.i("RedCLSConnectionPinPadUsb", "Permiso denegado para la comunicación USB" + device);
			    pinPadInterface.pinPadNoEncontrado();
			}
			// Unregisters after every permission broadcast, granted or denied, so a later
			// connectWithDevice must register it again before requesting permission.
			pinPadInterface.getContext().unregisterReceiver(permissionReceiver);
		    }
		}
	    }
	};

	detachReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
		    synchronized (this) {
			// Repeats the check made just above; any detach broadcast closes this connection,
			// whichever device was removed.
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
     * Se conecta al dispositivo Usb.
     */
    @SuppressLint("NewApi")
    public void connectWithDevice() {
	// UsbManager host APIs are used only above API level 12; on older levels the method returns
	// without any callback to the interface.
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
	    try {
		UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

		if (deviceList != null && deviceList.size() >= 1) {
		    UsbDevice device = null;
		    Iterator<UsbDevice> iterator = deviceList.values().iterator();

		    // Stops at the first communications-class device; if none matches, device holds the
		    // last one iterated, which the class check below then rejects.
		    while (iterator.hasNext()) {
			device = iterator.next();
			if (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
			    break;
			}
		    }

		    if (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
			if (usbManager.hasPermission(device)) {
			    Log.i("RedCLSConnectionPinPadUsb", "Has permission to access device");

			    if (!detectUsbEndPointFromPinPad(usbManager, device)) {
				if (usbConnection != null) {
				    usbConnection.close();
				}
			    }

			    if (isDeviceConnected()) {
				pinPadInterface.conexionPinPadRealizada();
			    } else {
				pinPadInterface.pinPadNoEncontrado();
			    }

			} else {
			    Log.i("RedCLSConnectionPinPadUsb", "NO Permission");
			    IntentFilter filter = new IntentFilter();
			    filter.addAction("com.android.paysys.USB_PERMISSION");
			    // The result arrives asynchronously in permissionReceiver, which completes the
			    // connection or reports the pin pad as not found.
			    pinPadInterface.getContext().registerReceiver(permissionReceiver, filter);
			    permissionIntent = PendingIntent.getBroadcast(pinPadInterface.getContext(), 0, new Intent("com.android.paysys.USB_PERMISSION"), 0);
			    usbManager.requestPermission(device, permissionIntent);

			}
		    } else {
			pinPadInterface.pinPadNoEncontrado();
		    }
		} else {
		    Log.w("RedCLSConnectionPinPadUsb", "No PinPad detected for connection");
		    pinPadInterface.pinPadNoEncontrado();
		}
	    } catch (NoClassDefFoundError e) {
		// Catching NoClassDefFoundError covers runtimes without the USB host classes; no callback
		// is made to the interface in that case.
		Log.e("CANNOT CONNECT USB", "ENABLE BLUETOOTH", e);
	    }

	}

    }

    /**
     * Detect usb end point from pin pad.
     *
     * @param usbManager
     *            the usb manager
     * @param device
     *            the device
     * @return true, if successful
     */
    @SuppressLint("NewApi")
    public boolean detectUsbEndPointFromPinPad(UsbManager usbManager, UsbDevice device) {

	boolean respuesta = false;

	// Resets the connection so a failed search leaves it null rather than pointing to an earlier
	// device.
	if (usbConnection != null) {
	    usbConnection.close();
	}
	usbConnection = null;
	for (int i = 0; i < device.getInterfaceCount(); i++) {

	    usbInterface = device.getInterface(i);
	    // Endpoints are cleared per interface so an in endpoint from one interface is never paired
	    // with an out endpoint from another.
	    bulkInEndpoint = null;
	    bulkOutEndpoint = null;

	    for (int idEndPoint = 0; idEndPoint < usbInterface.getEndpointCount(); idEndPoint++) {
		if (usbInterface.getEndpoint(idEndPoint).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
		    if (usbInterface.getEndpoint(idEndPoint).getDirection() == UsbConstants.USB_DIR_OUT) {
			bulkOutEndpoint = usbInterface.getEndpoint(idEndPoint);
		    } else if (usbInterface.getEndpoint(idEndPoint).getDirection() == UsbConstants.USB_DIR_IN) {
			bulkInEndpoint = usbInterface.getEndpoint(idEndPoint);
		    }
		}
	    }

	    // Only the first interface with both bulk directions is tried; the break at the end stops
	    // the search even when opening or claiming it fails.
	    if (bulkInEndpoint != null && bulkOutEndpoint != null) {

		usbConnection = usbManager.openDevice(device);
		if (usbConnection != null) {
		    // The true argument forces the claim, detaching any kernel driver bound to the
		    // interface.
		    if (usbConnection.claimInterface(usbInterface, true)) {
			respuesta = true;
			break;
		    } else {
			Log.e("RedCLSConnectionPinPadUsb", "No se ha podido realizar el acceso exclusivo al dispositivo");
			usbConnection.close();
			usbConnection = null;
		    }
		} else {
		    Log.e("RedCLSConnectionPinPadUsb", "No se ha podido abrir el dispositivo a pesar de tener epIn y epOut");
		}
		break;
	    }
	}

	return respuesta;

    }

    /**
     * Send message telecarga.
     *
     * @param connection
     *            the connection
     * @param msg
     *            the msg
     * @param user
     *            the user
     */
    public void sendMessageTelecarga(RedCLSConnectionPinPad connection, String msg, int user) {

    }

    /**
     * Send message.
     *
     * @param msg
     *            the msg
     * @throws RedCLSProcesoErroneoException
     */
    public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException {

	// Prepara mensaje
	String messageTrace = RedCLSPupUtils.recuperaStringPosiciones(msg, 0, 5);
	byte[] toSend;

	Log.i("RedCLSConectionPinPad", "Enviando...");
	// Si la longitud del mensaje supera el tamaño ofrecido por la configuración
	// lo cortara
	if (msg.length > configurationPinPad.getSizeBufferPinPad()) {
	    if (usbConnection == null) {
		throw (RedCLSErrorCodes.getExceptionFromCode(1009, "Device not connected"));
	    }
	    byte[] temp;

	    // Counts fragments for the log; it starts at 1 because the final _F block is always sent
	    // after the loop.
	    int bloque = 1;

	    // Copia el mensaje para ir cortando partes
	    byte[] original = (RedCLSPupUtils.recuperaMsgSinCabeceras(msg)).getBytes(StandardCharsets.ISO_8859_1);

	    // Mietras el mensaje sea mayor a la longitud de envío envía mensaje cortado
	    // (_M/_F)
	    while ((original.length + RedCLSPupUtils.longitudCabecerasYCrc()) > configurationPinPad.getSizeBufferPinPad()) {

		/* Genera _M */
		toSend = new byte[configurationPinPad.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];

		// cogo un trozo del mensaje y lo paso al buffer para enviar
		System.arraycopy(original, 0, toSend, 0, toSend.length);

		toSend = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(toSend, StandardCharsets.ISO_8859_1), true);

		// Enviando información
		Integer enviar = usbConnection.bulkTransfer(bulkOutEndpoint, toSend, toSend.length, configurationPinPad.getTimeOutUser());

		if (enviar < 0) {
		    throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
		}
		bloque++;

		/* Obtengo el nuevo original */
		temp = new byte[original.length - configurationPinPad.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];

		// Mueve al resto del mensaje
		System.arraycopy(original, configurationPinPad.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), temp, 0, temp.length);
		original = temp;

		/* Espera confirmación del último fragmento eviado */
		try {
		    if (!checkConfirmation()) {
			Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
			throw new RedCLSProcesoErroneoException("RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque "
				+ "que forma parte de un mensaje.", 1009);
		    } else {
			Log.i("RedCLSConectionPinPad", "confirmacion = true");
		    }
		} catch (TimeoutException e) {
		    Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
		    throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
		}

	    } // si mensaje largo

	    /* Genera _F */
	    toSend = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(original, StandardCharsets.ISO_8859_1), false);

	    // Envía información
	    Integer enviar = usbConnection.bulkTransfer(bulkOutEndpoint, toSend, toSend.length, configurationPinPad.getTimeOutUser());

	    if (enviar < 0) {
		throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
	    }
	    Log.i("redCLSConectionPinPad", "Envio:" + messageTrace + " divido en " + bloque + " trozos.");

	} // si msg > sizeBufferPinPad ELSE

	// El mensaje es menor que el tamaño de envío
	else {
	    // Like the fragmented path above, this short-message path checks for a null connection
	    // before sending.
	    Integer sent = 0;
	    Log.i("redCLSConectionPinPad", "Envio:" + messageTrace);
	    if (usbConnection != null) {
		sent = usbConnection.bulkTransfer(bulkOutEndpoint, msg, msg.length, configurationPinPad.getTimeOutUser());
	    } else {
		throw (RedCLSErrorCodes.getExceptionFromCode(1009, "Device not connected"));
	    }

	    if (sent < 0)
		throw (RedCLSErrorCodes.getExceptionFromCode(1009, "Problem writing msg in destination device"));
	}

    }

    /**
     * Checks for confirmation.
     *
     * @return true, if successful
     * @throws RedCLSProcesoErroneoException
     * @throws TimeoutException
     *             the timeout exception
     */
    private boolean checkConfirmation() throws RedCLSProcesoErroneoException, TimeoutException {
	byte[] bytes = readStreamTimeOut();
	return RedCLSPupProcessingManager.isConfirmation(bytes);
    }

    /**
     * Wait response in string.
     *
     * @return the string
     * @throws TimeoutException
     *             the timeout exception
     * @throws RedCLSProcesoErroneoException
     */
    public String waitResponseInString() throws RedCLSProcesoErroneoException, TimeoutException {
	byte[] msg = null;
	msg = readStreamTimeOut();
	return RedCLSPupProcessingManager.responseProcess(configurationPinPad, msg);
    }

    /**
     * readStreamTimeOut.
     *
     * @return the bytes read
     * @throws TimeoutException
     *             the timeout exception
     */
    public byte[] readStreamTimeOut() throws TimeoutException {
	// The buffer is returned at full size whatever the byte count received, so callers must find
	// the message end from its own content.
	final int BUFFER_SIZE = 9999;
	byte buffer[] = new byte[BUFFER_SIZE];

	Integer receive = usbConnection.bulkTransfer(bulkInEndpoint, buffer, buffer.length, configurationPinPad.getTimeOutUser());
	// Only -1 is treated as a timeout; any other result is returned as a successful read.
	if (receive == -1) {
	    throw new TimeoutException(
		    "readStreamTimeOut: TimeOut (" + configurationPinPad.getTimeOutUser() + ")ms en la lectura vencido.");
	}

	return buffer;
    }

    /**
     * Checks if is device connected.
     *
     * @return true, if is device connected
     */
    public boolean isDeviceConnected() {
	// A closed UsbDeviceConnection reports a file descriptor of -1, so this also catches
	// connections closed but still referenced.
	if (usbConnection != null && usbConnection.getFileDescriptor() != -1) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Checks if is usb connected.
     *
     * @return true, if is usb connected
     */
    @SuppressLint("NewApi")
    public boolean isUsbConnected() {
	boolean valueCompatible = false;
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
	    UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
	    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

	    if (deviceList != null && deviceList.size() >= 1) {
		UsbDevice device = null;
		Iterator<UsbDevice> iterator = deviceList.values().iterator();

		while (iterator.hasNext()) {
		    device = iterator.next();
		    if (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
			break;
		    }
		}

		if (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
		    if (usbManager.hasPermission(device)) {
			// With permission this opens and claims the device as a side effect, replacing the
			// current connection fields.
			valueCompatible = detectUsbEndPointFromPinPad(usbManager, device);
		    } else {
			// Without permission the device is reported as compatible, since endpoints cannot be
			// checked until permission is granted.
			valueCompatible = true;
		    }
		} else {
		    valueCompatible = false;
		}

	    } else {
		valueCompatible = false;
	    }

	}
	return valueCompatible;
    }

    /**
     * Name device connected.
     *
     * @return the string
     */
    public String nameDeviceConnected() {
	String name = null;

	if (isDeviceConnected()) {
	    name = configurationPinPad.getName();
	}
	return name;
    }

    /**
     * Gets the configuration pin pad.
     *
     * @return the configurationPinPad
     */
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
	return configurationPinPad;
    }

    /**
     * Clean queue.
     *
     * @return the int
     */
    public int cleanQueue() {
	return 0;

    }

    /**
     * Close connection.
     *
     * @return the int
     */
    public int closeConnection() {
	int value = -1;
	// Returns 0 when an open connection was closed and -1 when there was none.
	if (usbConnection != null) {
	    value = 0;
	    usbConnection.close();
	    usbConnection = null;
	    try {
		// The permission receiver may not be registered at this point; the
		// IllegalArgumentException Android throws for that case is ignored.
		pinPadInterface.getContext().unregisterReceiver(permissionReceiver);
	    } catch (IllegalArgumentException e) {
		// Do nothing
	    }
	}

	return value;
    }
}
