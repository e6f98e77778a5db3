/*
 * Keeps one serial port open from OpenPrinter until ClosePrinter, and creates it only when none is
 * held. Print wraps each text between the initialize and feed-and-cut sequences, encoded as
 * ISO-8859-15. The card-reading and step methods do nothing, and no magnetic card support is
 * reported.
 */
package icg.common.android.devices.printer;

import android.content.Context;

import android_serialport_api.lib.SerialPort;

import icg.common.android.devices.messages.Messages;

import java.io.File;
import java.io.OutputStream;

/**
 * Impresora integrada del terminal TongLiang 1008: ESC/POS por su puerto serie interno (la
 * dirección configurada, o el puerto del terminal si está vacía). Como las demás impresoras
 * integradas, avisa del final de cada impresión al listener (onFinish).
 */
public class ICGPrinterTongLiang1008 extends ICGPrinter {

	private static final String DEFAULT_PORT = "/dev/ttyS1";
	private static final int BAUDRATE = 115200;

	private String port;
	private SerialPort serialPort;

	public ICGPrinterTongLiang1008(String port) {
		this.port = (port == null || port.isEmpty()) ? DEFAULT_PORT : port;
	}

	@Override
	public void initializeFormats() {
		// Base formats are set first, and the sequences below then replace those fields with
		// ESC/POS codes.
		super.initializeFormats();
		secinicial = new byte[] { 0x1B, 0x40 };                    // ESC @ (inicializar)
		ininegrita = new byte[] { 0x1B, 0x45, 0x01 };              // ESC E 1
		finnegrita = new byte[] { 0x1B, 0x45, 0x00 };              // ESC E 0
		inidoble = new byte[] { 0x1D, 0x21, 0x11 };                // GS ! doble ancho y alto
		findoble = new byte[] { 0x1D, 0x21, 0x00 };
		inidoblenegrita = new byte[] { 0x1D, 0x21, 0x11, 0x1B, 0x45, 0x01 };
		findoblenegrita = new byte[] { 0x1D, 0x21, 0x00, 0x1B, 0x45, 0x00 };
		secfinal = new byte[] { 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x01 }; // avance y corte parcial
	}

	@Override
	public int OpenPrinter() throws Exception {
		// A port already held is reused, so repeated calls open the device once.
		if (serialPort == null)
			serialPort = new SerialPort(new File(port), BAUDRATE);
		return 1;
	}

	@Override
	public void ClosePrinter() {
		if (serialPort != null)
			serialPort.close();
		// Cleared so the next OpenPrinter opens the port again.
		serialPort = null;
	}

	@Override
	public void TestConnection() {
		// Stays -2 when opening throws; otherwise the 1 from OpenPrinter is reported.
		int res = -2;
		try {
			res = OpenPrinter();
			ClosePrinter();
		} catch (Exception e) {
		}
		if (listener != null)
			listener.onResultTestConnection(res);
	}

	@Override
	public void Print(String text, boolean closeConnection) throws Exception {
		try {
			OpenPrinter();
			OutputStream out = serialPort.getOutputStream();
			out.write(secinicial);
			out.write(tratarFormatos(text + "\n\n").getBytes("ISO-8859-15"));
			out.write(secfinal);
			out.flush();
		} catch (Exception e) {
			// Any failure closes the port so the next print reopens it. With a listener, the error
			// is reported through onFinish(false) instead of being thrown; without one, it is
			// rethrown.
			ClosePrinter();
			if (listener != null) {
				listener.onFinish(false, Messages.getMessages().getString("ErrorImprimiendo"));
				return;
			}
			throw e;
		}
		// With closeConnection false the port stays open for the next Print.
		if (closeConnection)
			ClosePrinter();
		if (listener != null)
			listener.onFinish(true, "");
	}

	@Override
	public void PrintStep() throws Exception {
	}

	@Override
	public void setPrinterStateReadCard() {
	}

	@Override
	public void cancelReadCard() {
	}

	@Override
	public void decodeTracks(byte[] cardata) {
	}

	@Override
	public boolean CapsReadMagneticCard() {
		return false;
	}

	@Override
	public void setContext(Context context) {
	}

	@Override
	public String getSeqLogo() {
		return "";
	}

	@Override
	public String getSeparator() {
		return "";
	}
}
