/*
 * Opens an RFCOMM socket to a bonded Bluetooth device, identified by MAC address, on the service
 * UUID held in UUID_SPP, and exposes it through IConnection for byte-level device I/O. The
 * constructor connects immediately, so a constructed object is already usable. Reads and writes go
 * straight to the socket's streams, and each IOException becomes a DeviceException with
 * CONNECTION_FAILED. close() releases the socket and nulls the field, after which open() does
 * nothing.
 */
package icg.android.device.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import icg.devices.connections.DeviceException;
import icg.devices.connections.DeviceException.ErrorCode;
import icg.devices.connections.IConnection;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnection implements IConnection
{
	private BluetoothSocket socket = null;
	public final static String UUID_SPP = "00001101-0000-1000-8000-00805F9B34FB";
	/**
	 * When true, close() sleeps two seconds after flushing and before closing the streams;
	 * ConnectionGenerator sets it for printers named "WOOSIM".
	 */
	private boolean addDelayBeforeClose;
	
	public BluetoothConnection(String macAddress, boolean addDelayBeforeClose) throws DeviceException
	{
		try {
			this.addDelayBeforeClose = addDelayBeforeClose;
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice device = null;
	        // Without an adapter, device stays null and falls through to the CONNECTION_FAILED
	        // throw below, as does a device whose bond state is BOND_NONE.
	        if (mBluetoothAdapter != null)
	            device = mBluetoothAdapter.getRemoteDevice(macAddress);
	        
	        if (device != null && device.getBondState() != BluetoothDevice.BOND_NONE)
	        {
	        	socket = device.createRfcommSocketToServiceRecord(UUID.fromString(UUID_SPP));
	            socket.connect();
	        }
	        else    throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
		catch (IOException e) {
			// Only a socket that was created before connect() failed needs releasing; nulling the
			// field leaves the object holding no half-open socket.
			if (socket != null) {
				try { socket.close(); }
				catch (IOException ignored) { }
				socket = null;
			}
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}
	
	public BluetoothConnection(String macAddress) throws DeviceException
	{
		this(macAddress, false);
	}
	
	@Override
	public byte recieveStatusResponse() throws DeviceException {
		try {
			return (byte)socket.getInputStream().read();
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public byte[] recieveByteSequence() throws DeviceException 
	{
		try{
			byte[] response;

			// Takes whatever is already buffered without blocking; with nothing buffered the
			// result is an empty array, not null.
			int available = socket.getInputStream().available();
			if (available > 0)
			{
				response = new byte[available];
				socket.getInputStream().read(response);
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
		return null;
	}
	
	@Override
	public void sendByteSequence(byte[] seq) throws DeviceException {
		try {
			// Null or empty input is a no-op, so nothing is written or flushed.
			if (seq != null && seq.length > 0){
				socket.getOutputStream().write(seq);
				socket.getOutputStream().flush();
			}
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public void close() throws DeviceException {
		try {
			// A null socket means the connection is already closed, which makes a repeated close()
			// a no-op.
			if (socket != null){
				socket.getOutputStream().flush();
				
				if (addDelayBeforeClose){
					try { Thread.sleep(2000); }
					catch (InterruptedException e) { }
				}
				
				socket.getOutputStream().close();
				socket.getInputStream().close();
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			// If a flush or stream close fails, the socket is still closed and nulled before the
			// exception is raised.
			if (socket != null) {
				try { socket.close(); }
				catch (IOException ignored) { }
				socket = null;
			}
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public void open() throws DeviceException {
		try {
	        if (socket != null)
	        	socket.connect();
		}
		catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
	}

	@Override
	public boolean hasPermission() {
		return true;
	}

	@Override
	public void initializeInputStream() {
		
	}

}
