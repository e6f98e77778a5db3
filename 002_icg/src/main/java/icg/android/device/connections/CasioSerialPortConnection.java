/*
 * Drives a serial port through the Casio SerialCom framework, translating generic settings (COM
 * name, baud rate, data bits, stop bits, parity, flow) into SerialCom's codes. The two-argument
 * constructor opens the port at once with 8 data bits and zeroed codes. The six-argument one only
 * stores mapped values, so open() must be called before any read or write. Reads poll readData
 * through waitUntilRetrieveData and writes go through writeData. Nonzero open, connect or write
 * results, and a negative first read, become CONNECTION_FAILED.
 */
package icg.android.device.connections;

import icg.devices.connections.DeviceException;
import icg.devices.connections.DeviceException.ErrorCode;
import icg.devices.connections.IConnection;

import java.util.ArrayList;
import java.util.List;

import jp.co.casio.vx.framework.device.SerialCom;

public class CasioSerialPortConnection implements IConnection {

	SerialCom serialPort;
	private String comPort;
	private int baudRate;
	private int dataBits = 8;
	/**
	 * stopBits, parity and flow hold SerialCom codes, not the caller's numbers; 0 in each means
	 * one stop bit, no parity and no flow control.
	 */
	private int stopBits = 0;
	private int parity = 0;
	private int flow = 0;
	
	
	public CasioSerialPortConnection(String serialPortPath, int baudRate) throws DeviceException {
		this.serialPort = new SerialCom();
		this.comPort = serialPortPath;
		this.baudRate = baudRate;
		
		this.dataBits = 8;
		this.stopBits = 0;
		this.parity = 0;
		this.flow = 0;
		
		open();
	}

	public CasioSerialPortConnection(String comPort, int baudRate, int dataBits, int stopBits, int parity, int flow) {
		this.serialPort = new SerialCom();
		this.comPort = comPort;
		this.baudRate = baudRate;
		
		switch(dataBits){
			case 7: this.dataBits = 7; break;
			default: this.dataBits = 8; break;
		}
		
		// Example: stopBits 2 is stored as 1; any other value, including 0, becomes 0.
		switch(stopBits){
			case 1: this.stopBits = 0; break; // One
			case 2: this.stopBits = 1; break; // Two
			default: this.stopBits = 0;
		}
		
		// Caller parity 1 becomes code 2 and caller 2 becomes code 1, as the Even and Odd labels
		// show.
		switch(parity){
			case 0: this.parity = 0; break; // None
			case 1: this.parity = 2; break; // Even
			case 2: this.parity = 1;break;  // Odd
			default: this.parity = 0; break;
		}
		
		// There is no default branch, so an unlisted flow value leaves the field at its initial 0.
		switch(flow){
			case 0: this.flow = 0; break; // None
			case 1: this.flow = 1; break; // Hard
			case 2: this.flow = 2; break; // Xon/Xoff
		}
	}

	@Override
	public boolean hasPermission() {
		return true;
	}
	
	@Override
	public byte recieveStatusResponse() throws DeviceException {
		byte[] readBuffer = new byte[1];
		
		// If nothing is read before the timeout, the buffer keeps its initial 0, so the result is
		// 0.
		waitUntilRetrieveData(readBuffer);
				
		return readBuffer[0];
	}

	@Override
	public byte[] recieveByteSequence() throws DeviceException {

		byte[] readBuffer = new byte[1024];
		List<Byte> receivedSequence = new ArrayList<Byte>();
		
		int readLen = waitUntilRetrieveData(readBuffer);
		
		for (int i = 0; i < readLen; i++)
			receivedSequence.add(readBuffer[i]);


		// Once the first data has arrived, reads continue without waiting until readData returns
		// zero or less; a negative result here just ends the loop and is not thrown.
		while(true){
			
			readLen = serialPort.readData(readBuffer);

			// Append data if present
			if (readLen > 0)
			{
				for (int i = 0; i < readLen; i++)
					receivedSequence.add(readBuffer[i]);
			}else
				break;
		}
		
		byte[] response = new byte[receivedSequence.size()];
		
		for(int i = 0; i < response.length; i++)
			response[i] = receivedSequence.get(i);
		
				
		return response;
	}

	private int waitUntilRetrieveData(byte[] readBuffer)
			throws DeviceException {
		
		// Polls readData up to eleven times with ten 50 ms sleeps between them, about 500 ms in
		// all. It returns the count from the first nonzero read, or 0 on timeout; an interrupt
		// restores the flag and stops waiting.
		int timeout = 0;
		int response;
		
		while(true){
			response = serialPort.readData(readBuffer);
			
			if(response != 0 || timeout >= 10)
				break;
			
			try { 
				Thread.sleep(50); 
				timeout++;
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		
		// Only a negative SerialCom result is an error; 0 means the wait timed out with no data.
		if (response < 0)
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		return response;
	}

	@Override
	public byte[] recieveByteSequence(byte endByte) throws DeviceException {
		return null;
	}

	@Override
	public void initializeInputStream() {
		
		
	}

	@Override
	public void sendByteSequence(byte[] seq) throws DeviceException {
		int response;		
		
		response = serialPort.writeData(seq, seq.length);
		
		if (response != 0)
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
	}

	@Override
	public void close() throws DeviceException {
		serialPort.disconnectCom();
		serialPort.close();
	}

	@Override
	public void open() throws DeviceException {
		int port = 0;
		int response;
		
		
		// A null port name is treated as "COM 1"; any name other than "COM 1" to "COM 4" fails
		// before the port is touched.
		if (comPort == null || comPort.equals("COM 1"))
			port = 1;
		else if (comPort.equals("COM 2"))
			port = 2;
		else if (comPort.equals("COM 3"))
			port = 3;
		else if (comPort.equals("COM 4"))
			port = 4;
		else
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
		response = serialPort.open(port, 1, "localhost");
		
		if (response != 0)
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
		response = serialPort.connectCom(this.getBauds(baudRate), this.dataBits, this.parity, this.stopBits, this.flow);
		
		// The port opened above is closed again when configuration fails, so it is not left open
		// behind the exception.
		if (response != 0) {
			serialPort.close();
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	/**
	 * Maps a baud rate to SerialCom's rate code; an unlisted rate yields 0.
	 */
	private int getBauds(int pBaudRate) {
        int bauds = 0;

        switch (pBaudRate) {

            case 1200: bauds = 128; break;
            case 2400: bauds = 1; break;

            case 4800: bauds = 2; break;
            case 9600: bauds = 3; break;

            case 14400: bauds = 129; break;
            case 19200: bauds = 4; break;

            case 38400: bauds = 130; break;
            case 115200: bauds = 5; break;

            default : bauds = 0; break;
        }

        return bauds;
    }	

}
