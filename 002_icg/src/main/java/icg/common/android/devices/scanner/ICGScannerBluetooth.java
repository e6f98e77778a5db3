/*
 * Connects to a Bluetooth scanner by its address over RFCOMM and passes the bytes it sends to the
 * thread that built this object. OpenScanner spends one of a limited number of attempts per call
 * and connects on a background thread. After an IOException it closes the socket and retries
 * itself; after other errors it falls back to a socket made by reflection. Once connected the
 * listener gets OnOpened, and StartRead starts a polling reader on the shared socket whose chunks
 * reach messageHandler. FinishRead stops that reader, and CloseScanner notifies the listener and
 * closes the socket.
 */
package icg.common.android.devices.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public abstract class ICGScannerBluetooth extends ICGScanner {
	 Handler messageHandler;
	 
	 final int RECIEVE_MESSAGE = 1;
	 
	 private ConnectedThread lectura;
	 
     public String address;
     
     /**
      * Attempt budget shared by every OpenScanner call, including the retries it makes itself, and
      * never reset: starting at 20, the first 19 calls start a connect thread and the 20th and
      * later return -1.
      */
     private int NumIntentos = 20;
     public ICGScannerBluetooth(String address) {
    	 super();
    	 this.address = address;
    	 

    	  // A Handler built with no Looper binds to the Looper of the thread running this
    	  // constructor, so that thread needs one and handles every chunk. Text collects in sb,
    	  // which is emptied once a CRLF appears after index 0: chunks "12" and "34\r\n" give
    	  // "1234\r\n", index 4, then an empty sb. A CRLF at index 0 leaves sb as it is.
    	  messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RECIEVE_MESSAGE:
                    	  byte[] readBuf = (byte[]) msg.obj;
                          // msg.arg1 carries the count from read(), so only the filled part of the
                          // 1024-byte buffer is decoded, using the platform default charset.
                          String strIncom = new String(readBuf, 0, msg.arg1);
                          sb.append(strIncom);
                          int endOfLineIndex = sb.indexOf("\r\n");
                          if (endOfLineIndex > 0) {
                              String sbprint = sb.substring(0, endOfLineIndex);
                              sb.delete(0, sb.length());
                          }
                        break;
                }
            }
        };
        	
     }
	
	private BluetoothSocket sock = null;
	private StringBuilder sb= new StringBuilder();
	
	@Override
	public int OpenScanner() throws Exception {	
		NumIntentos -= 1;
		if (NumIntentos>0) {
		new Thread(new Runnable() {
			@Override
			public void run() {
			BluetoothDevice device = null;
			lectura = null;
			try {
				// Runs off the caller's thread because connect() blocks; the service UUID is taken
				// from the first entry of getUuids(), and discovery is cancelled first since a
				// running discovery slows a connection.
				device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		
				UUID uuid = device.getUuids()[0].getUuid();
		
				sock = device.createRfcommSocketToServiceRecord(uuid);
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				sock.connect();
				if (listener!=null)
					listener.OnOpened();
			} catch(IOException ex) {
				// The socket is closed and OpenScanner is called again from this thread, which
				// spends another attempt and starts a new thread; its return value is dropped, so
				// once attempts run out the retries end with no callback.
				try {
					sock.close();
					OpenScanner();
				} catch(Exception ex2) {
					try {
						throw ex2;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			 catch(Exception ex) {
					// fall back to the hidden createRfcommSocket(int) on channel 2
					try {
						Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
						sock = (BluetoothSocket)m.invoke(device, 2);
						sock.connect();
						if (listener!=null)
							listener.OnOpened();
					} catch(Exception ex2) {
					try {
						throw ex2;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			}
		}).start();
		
		// 0 only means a connect thread was started; a working connection is reported later
		// through listener.OnOpened.
		return 0;
		} else {
			return -1;
		}
	}

	@Override
	public void CloseScanner() {
		// The listener hears OnClosed before the socket closes; any exception, including one from
		// a socket never created, goes to OnError as its message.
		try {
			if (listener!=null)
				listener.OnClosed();
			sock.close();
		} catch (Exception ex) {
			if (listener!=null)
				listener.OnError(ex.getMessage());
		}
	}
	@Override
	public void StartRead() {
		// Needs sock from a finished connect; each call puts a new reader in lectura, and
		// FinishRead can then stop only that newest one.
		lectura = new ConnectedThread(sock);
		lectura.start();
	}

	@Override
	public void FinishRead() {
		if (lectura!=null)
		lectura.stopRunning = true;
	}

	private class ConnectedThread extends Thread {
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        /**
         * Set by FinishRead; run() checks it before each poll.
         */
        public volatile boolean stopRunning = false;
        public ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
  
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }
  
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            Log.v("THREAD CREATE", "THREAD CREATED");
            }
  
        @Override
        public void run() {
             byte[] buffer = new byte[1024];
            int bytes;
  
            while (!stopRunning) {
                try {
                	// read() is only called when bytes are already waiting, so while idle the loop
                	// keeps polling instead of blocking and soon sees stopRunning.
                	if (mmInStream.available() > 0) {
                		Log.v("BEFOREREAD", "BEFOREREAD");
                		bytes = mmInStream.read(buffer);
                		Log.v("READ", "AFTERREAD");
                		if (bytes != -1) {
                			// Passes the byte count as arg1 and a copy of the filled part of the
                			// buffer as obj, so the next read cannot change a queued message.
                			messageHandler.obtainMessage(RECIEVE_MESSAGE, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                			} 
                		}
                    } catch (IOException e) {  	
                    	// stream failure ends the read loop
                    	break;
                } 
                 catch (Exception io) {
                	// Other exceptions are logged when they carry a message, and polling goes on.
                	if (io.getMessage()!=null)
                		Log.v("SCANNEER", io.getMessage());
                	
                }
            }
        }
        /**
         * Encodes with the platform default charset and drops any IOException, so a failed write
         * is not reported to the caller.
         */
        public void write(String message) {
            byte[] msgBuffer = message.getBytes();
            try {
                mmOutStream.write(msgBuffer);
            } catch (IOException e) {
            }
        }    
    }

}
