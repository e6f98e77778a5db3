/*
 * Wraps android_serialport_api.SerialPort, opened on a device file path, as an IConnection. The
 * constructors check that the file exists and open the port, mapping generic settings to
 * SerialPort's numeric codes. Reads poll available() in 50 ms steps until data arrives or a wait
 * limit passes, then drain what is buffered; writes go straight to the output stream. IOException
 * in reads, writes and close becomes a DeviceException with CONNECTION_FAILED, and in the
 * constructors so does SecurityException.
 */
package icg.android.device.connections;

import android_serialport_api.SerialPort;

import icg.devices.connections.DeviceException;
import icg.devices.connections.DeviceException.ErrorCode;
import icg.devices.connections.IConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SerialPortConnection implements IConnection {

	private SerialPort sPort;
	
	public SerialPortConnection(String fDescriptor, int baudRate) throws DeviceException {
		File device;
		
		try {
            device = new File(fDescriptor);

            // A missing path is turned into an IOException, so the same catch reports it as it
            // would a failed port open.
            if (!device.exists()) {
                throw new IOException();
            }

            sPort = new SerialPort(device, baudRate, 0);
        } catch (IOException e) {
            throw new DeviceException(ErrorCode.CONNECTION_FAILED);
        } catch (SecurityException e) {
        	throw new DeviceException(ErrorCode.CONNECTION_FAILED);
        }
	}
	
	public SerialPortConnection(String fDescriptor, int baudRate, int byteLen, int parity, int stopbit, int flowControl) throws DeviceException {
		File device;
		
		try {
            device = new File(fDescriptor);

            if (!device.exists()) {
                throw new IOException();
            }
            
            int dataBits;
            
            // The settings map to SerialPort codes. Data bits 7 give 102 and anything else 103.
            // Stop bits 1 or 2 give 300 or 301. Parity 0, 1 and 2 give 200, 202 and 201. Other
            // stop-bit and parity values fall back to 300 and 200.
            switch(byteLen){
            case 7: dataBits = 102; break;
            default: dataBits = 103; break;
            }
            
            int stopBits;
            
            switch(stopbit){
            case 1: stopBits = 300; break;
            case 2: stopBits = 301; break;
            default: stopBits = 300; break;
            }
            
            int parityNumber;
            
            switch(parity){
            case 0: parityNumber = 200; break;
            case 1: parityNumber = 202; break;
            case 2: parityNumber = 201; break;
            default: parityNumber = 200; break;
            }

            int flowControlNumber;
            
            // Unlike the other settings, an unlisted flow value is not defaulted but passed
            // through unchanged; for example, 5 reaches SerialPort as 5.
            switch(flowControl){
            case 0: flowControlNumber = 400; break;
            case 1: flowControlNumber = 401; break;
            case 2: flowControlNumber = 402; break;
            default: flowControlNumber = flowControl; break;
            }
            
            sPort = new SerialPort(device, baudRate, 0, dataBits, parityNumber, stopBits, flowControlNumber);
        } catch (IOException e) {
            throw new DeviceException(ErrorCode.CONNECTION_FAILED);
        } catch (SecurityException e) {
        	throw new DeviceException(ErrorCode.CONNECTION_FAILED);
        }
	}
	
	@Override
	public byte recieveStatusResponse() throws DeviceException {
		
		try {
			byte response;
			
			// Waits up to 20 steps of 50 ms, about one second, for a first byte; an interrupt
			// restores the flag and stops waiting.
			int available = sPort.getInputStream().available();
			int waitStep = 0;
			while (available == 0 && waitStep < 20)
			{			
				try { Thread.sleep(50); waitStep++; }
				catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
				
				available = sPort.getInputStream().available();
			}
			
			// A timeout returns 0, the same value a received 0 byte gives.
			if (available > 0)
				response = (byte)sPort.getInputStream().read();
			else
				response = 0;
			
			return response;
			
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public byte[] recieveByteSequence() throws DeviceException {
		
		try{
			byte[] response;

			int available = sPort.getInputStream().available();
			int waitStep = 0;
			while (available == 0 && waitStep < 20)
			{			
				try { Thread.sleep(50); waitStep++; }
				catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
				
				available = sPort.getInputStream().available();
			}
			
			// Drains in chunks of up to 1024 bytes until available() reports zero, so bytes that
			// arrive after that moment are left for the next call.
			if (available > 0)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] readBuffer = new byte[1024];
	
				int readLen;
						
				while(sPort.getInputStream().available() != 0) {
					readLen = sPort.getInputStream().read(readBuffer);
					baos.write(readBuffer, 0, readLen);
				}
				
				response = baos.toByteArray();
			}
			else
				response =  new byte[0];
		
			return response;
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}

	}
	
	@Override
	public byte[] recieveByteSequence(byte endByte) throws DeviceException {
		
		try{
			byte[] response;

			int available = sPort.getInputStream().available();
			int waitStep = 0;
			// Here the wait for a first byte is 40 steps of 50 ms, about two seconds, twice that
			// of the other reads.
			while (available == 0 && waitStep < 40)
			{			
				try { Thread.sleep(50); waitStep++; }
				catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
				
				available = sPort.getInputStream().available();
			}
			
			if (available > 0)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] readBuffer = new byte[1024];
	
				int readLen;
				long startTimeStamp = System.currentTimeMillis();
				
				boolean isCompleted = false;
				
				// Reading goes on until endByte has been seen and the buffer is momentarily empty,
				// or until one second has passed since reading began. Bytes already buffered after
				// endByte are still collected.
				while(sPort.getInputStream().available() != 0 || !isCompleted) {
					// read is only called when data is available, so the 1 s limit is also
					// checked while waiting for more bytes.
					if (sPort.getInputStream().available() == 0)
					{
						if (System.currentTimeMillis() - startTimeStamp > 1000)
							break;
						try { Thread.sleep(50); }
						catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
						continue;
					}
					readLen = sPort.getInputStream().read(readBuffer);
					baos.write(readBuffer, 0, readLen);
					
					if (!isCompleted)
					{
						// The whole accumulated buffer is rescanned, so an endByte anywhere in it,
						// including in the first chunk, completes the read.
						byte[] actualSequence = baos.toByteArray();
						for (byte actualByte:actualSequence)
							if (actualByte == endByte)
							{
								isCompleted = true;
								break;
							}
					}
					
					if (System.currentTimeMillis() - startTimeStamp > 1000)
						break;
				}
				
				response = baos.toByteArray();
			}
			else
				response =  new byte[0];
		
			return response;
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public void initializeInputStream() {
		// Discards bytes already buffered so that stale data does not come before the next
		// response; any error is ignored.
		try{
			// clear input buffer
			if (sPort.getInputStream().available() > 0)
				sPort.getInputStream().skip(sPort.getInputStream().available());
		}
		catch(Exception e)
		{}
		
	}
	
	@Override
	public void sendByteSequence(byte[] seq) throws DeviceException {
		
		try {
			if (seq != null && seq.length > 0){
				sPort.getOutputStream().write(seq);
				sPort.getOutputStream().flush();
			}
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public void close() throws DeviceException {
		
		try {
			sPort.getInputStream().close();
			sPort.getOutputStream().flush();
			sPort.getOutputStream().close();
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		} finally{
			// Running in finally means the port itself is closed even when closing a stream fails.
			sPort.close();
		}
		
	}

	@Override
	public void open() throws DeviceException {
		sPort.open();
	}

	@Override
	public boolean hasPermission() {
		return true;
	}

}
