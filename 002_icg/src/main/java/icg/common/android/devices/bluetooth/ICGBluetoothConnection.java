/*
 * Opens an RFCOMM link to a remote Bluetooth device by its address and exposes the link's byte
 * streams for writing and for polling reads. The constructor checks that the default adapter
 * exists and is enabled, then calls connect. connect resolves the device, opens a socket for the
 * serial-port service record, and, if that socket fails to connect, retries with a socket on
 * channel 1 made through reflection. Only after a successful connect are the public inStream and
 * outStream set, and write, read and streaming all depend on them. Every failure is rethrown as a
 * plain Exception that carries only a message.
 */
package icg.common.android.devices.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public class ICGBluetoothConnection
{
	public static final String UUID_SPP = "00001101-0000-1000-8000-00805F9B34FB"; // Serial Port Profile
    String 					  address     = null;
    BluetoothAdapter 		  localAdapter= null;
    BluetoothDevice 		  remoteDevice= null;
    BluetoothSocket 		  socket	  = null;
    public OutputStream 	  outStream   = null;
    public InputStream 	  inStream    = null;
    
	/**
	 * Construction either throws or leaves the object connected with both streams set.
	 */
	public ICGBluetoothConnection(String address) throws Exception {
		this.address = address;
		
		localAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (localAdapter == null || !localAdapter.isEnabled())
		{	String msg = "Bluetooth no disponible o no activado";
			throw new Exception(msg);
		}
		
		connect();
	}
	
	/**
	 * Each call overwrites remoteDevice, socket and both streams, so it can be called again to
	 * reconnect to the same address.
	 */
	public void connect() throws Exception{
		try 
		{
			// getRemoteDevice throws IllegalArgumentException for an address not in the
			// colon-separated uppercase hex form, such as "00:11:22:AA:BB:CC".
			remoteDevice = localAdapter.getRemoteDevice(address);
		} 
		catch (IllegalArgumentException e) {
			String msg = 
					"No se ha conectado a " + address;
			throw new Exception(msg);
		}
	
		try {
			socket = remoteDevice.createRfcommSocketToServiceRecord(
					UUID.fromString(UUID_SPP));
		} catch (NoSuchMethodError e) {
			String msg="Could not invoke createRfcommSocket";
			throw new Exception(msg);
		} catch (IllegalArgumentException e){
			String msg="Bad argument with createRfcommSocket";
			throw new Exception(msg);
		}
	 
	    // Discovery is cancelled first because a running scan slows down or disturbs a connection
	    // attempt.
	    localAdapter.cancelDiscovery();
	    
	    try {
	    	socket.connect();
	    } catch (IOException e) {
			// The failed socket is closed before the field is replaced by the fallback socket.
			try {
				socket.close();
			} catch (IOException e2) {}
			// Segundo intento: socket RFCOMM en el canal 1 mediante reflexión
			try {
				Class<?> clazz = remoteDevice.getClass();
					 Class<?>[] paramTypes = new Class<?>[] {Integer.TYPE};
					 Method m = clazz.getMethod("createRfcommSocket", paramTypes);
					 Object[] params = new Object[] {Integer.valueOf(1)};
					 socket =(BluetoothSocket)m.invoke(remoteDevice, params);
			} catch (NoSuchMethodError e2) {
				String msg="Could not invoke createRfcommSocket";
				throw new Exception(msg);
			} catch (IllegalArgumentException e2){
				String msg="Bad argument with  createRfcommSocket";
				throw new Exception(msg);
			} catch (IllegalAccessException e2) {
				String msg="Illegal access with  createRfcommSocket";
				throw new Exception(msg);
			} catch (InvocationTargetException e2) {
				String msg="Invocation target exception with  createRfcommSocket";
				throw new Exception(msg);
			}
			
			// Second and last attempt; on failure the fallback socket is closed as well, and only
			// the message reaches the caller.
			try {
				socket.connect();
			} catch (Exception e2) {
				try {
					socket.close();
				} catch (Exception e3) {}
				String msg = 
						"Failed to connect socket";
				throw new Exception(msg);
			}
			
	    }
	  
		// The streams are taken from whichever socket connected, the first or the fallback one.
		try {
	      outStream = socket.getOutputStream();
	      inStream = socket.getInputStream();
	    } catch (IOException e) {
			String msg = 
					"Failed to create streams";
			throw new Exception(msg);
	    }
	}

	/**
	 * Encodes the text to bytes, then writes and flushes them like the byte-array overload.
	 */
	public void write(String message) throws Exception 
	{
		byte[] msgBuffer = message.getBytes("");
		try {
			outStream.write(msgBuffer);
			outStream.flush();
		} 
		catch (IOException e) 
		{ String msg = "Write Failed ";
		  throw new Exception(msg);
		}
	  
	}
	
	/**
	 * Needs a completed connect, because outStream is null until then; an IOException becomes an
	 * Exception with a fixed message.
	 */
	public void write(byte[] buffer) throws Exception 
	{
		try {
			outStream.write(buffer);
			outStream.flush();
		} 
		catch (IOException e) 
		{ String msg = "Write Failed ";
		  throw new Exception(msg);
		}
	  
	}
	
	public boolean streaming()
	{
		return (inStream != null && outStream != null);
	}
	
	/**
	 * Polls without blocking: returns null when not connected or when no bytes are waiting,
	 * otherwise reads at most 1024 bytes and trims the array to the count read; for example, 10
	 * waiting bytes give a 10-byte array.
	 */
	public byte[] read()
	{
		if (!streaming()) return null;
		byte[] buffer = new byte[1024];  // buffer store for the stream

		try {			
			if (inStream.available() <= 0)
				return null;
			buffer = Arrays.copyOf(buffer, inStream.read(buffer)); // Only the bytes read from the InputStream
		} catch (IOException e) {
		}
		
		return buffer;
	}
	
	/**
	 * Any exception from closing is swallowed, including the one raised when no socket was ever
	 * created.
	 */
	public void close(){
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

 }
