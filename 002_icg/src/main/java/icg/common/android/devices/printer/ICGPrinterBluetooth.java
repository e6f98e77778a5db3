/*
 * Base class for Bluetooth printers. It keeps the device address and an ICGBluetoothConnection,
 * which OpenPrinter creates and ClosePrinter closes and clears, stopping any card-reading thread
 * first. TestConnection opens and closes the printer on a background thread and reports the result
 * code to the listener. ThreadLectura polls the connection once a second until a frame starting
 * with byte 2 or -64 arrives or it is told to stop, then passes the last non-null read to
 * setCardata. decodeTracksComun cuts a byte stream into track strings at bytes 28 or 3.
 */
package icg.common.android.devices.printer;

import icg.common.android.devices.bluetooth.ICGBluetoothConnection;
import icg.common.android.devices.messages.Messages;

public abstract class ICGPrinterBluetooth extends ICGPrinter {

	public String address;
	public ICGBluetoothConnection connection = null;
	public ThreadLectura tlectura = null;
	
	public ICGPrinterBluetooth(String address) {
		this.address = address;
	}
	
	@Override
	public int OpenPrinter() throws Exception {
		try {
			connection = new ICGBluetoothConnection(address);
			return 1;
		} catch (Exception ex) {
			if (listener == null)
				throw new Exception(Messages.getMessages().getString("ImpresoraNoConectada") + "\n" + ex.getMessage());
			else
				listener.onMessage(Messages.getMessages().getString("ImpresoraNoConectada") + "\n" + ex.getMessage(), OnPrinterListener.TMessage.TERROR);
		}
		return -99;
	}

	@Override
	public void ClosePrinter() {
		try {
			// The reader's stop flag is set under its lock. The connection is nulled even if close
			// throws, so the next Print opens a fresh one.
			if (this.tlectura!=null)
	      		synchronized (this.tlectura){
		  			if (this.tlectura!=null)
		  				this.tlectura.stopRunning = true;
	      		}		
			this.connection.close();
		} catch (Exception ex) {
			
		}
		connection = null;
	}

	@Override
	public void  TestConnection(){
		
		// Runs off the caller's thread; res stays -1 when OpenPrinter throws, so the listener
		// receives 1, -99 or -1.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int res = -1;
				try {
					res = OpenPrinter();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(res == 1)
					ClosePrinter();
				
				if(listener!=null)
					listener.onResultTestConnection(res);
			}
		});
		
		thread.start();
	}
	
	@Override
	public String getSeqLogo() {
		// Builds the text "27,102,0" from decimal values joined by commas, not the raw bytes;
		// BlueBamboo's Print splits the text on this exact string.
		String SeqLogo = Byte.toString(((byte) 27)) + "," +
			Byte.toString(((byte) 102));
           	SeqLogo = SeqLogo + "," + Byte.toString(((byte) 0));
		
		return  SeqLogo;
	}
	
	class ThreadLectura extends Thread
	{
		/**
		 * True when thread must stop
		 */
		public volatile boolean stopRunning;
		/**
		 * Captured at construction, so ClosePrinter nulling the field does not change which
		 * connection this thread reads.
		 */
		private final ICGBluetoothConnection conn = connection;

		public void run()
		{
			int timeSleep=1000;
			byte[]tracksCard = null;

			while(!stopRunning) {
				tracksCard = conn.read();
	            
				try
				{
					if(tracksCard==null)
					{
						Thread.sleep(timeSleep);
					}
					else 
					{
						// STX or a frame start byte ends the reading
						if (tracksCard[0] == 2)
							stopRunning = true;
						else if (tracksCard[0] == -64) {
							// -64 is (byte) 0xC0, the same value BlueBamboo uses as its frame
							// start byte.
							stopRunning = true;
						}
						else {
							Thread.sleep(timeSleep);
						}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			if(tracksCard!=null)
				setCardata(tracksCard);

		}
	}
	
	public void decodeTracksComun(byte[] tracksData){			

		// Tracks longer than 300 bytes overflow the buffer; the exception is caught and reported.
		// Bytes before the first separator and zero bytes are dropped. Example:
		// [28,'B','1',28,'9',3] sets track1Data to "B1" and track2Data to "9".
		byte[] track = new byte[300];
		track1Data =""; track2Data = ""; track3Data="";
		
		try {
	        boolean readTrack = false;
	        int trackIndex = 0;
	        for (int i = 0; i < tracksData.length; i++) {
	            // FS or ETX closes the current track
	            if (tracksData[i] == 28 || tracksData[i] == 3) {
	                 if (track[0] != 0) {
	                     if (track[0] == 66){
	                        track1Data = new String(track, 0, trackIndex);
	                     }
	                     else {
	                        if (track2Data.equalsIgnoreCase("")){
	                           track2Data = new String(track, 0, trackIndex);
	                        }
	                     }
	                 }
	                 for (int i2 = 0; i2 < track.length; i2++) {
	                     track[i2] = 0;
	                 }
	                 readTrack = true;
	                 trackIndex = 0;
	            } else {
	                if (readTrack && tracksData[i]!=0 ){
	                   track[trackIndex] = tracksData[i];
	                   trackIndex++;
	                }
	            }
	          }
		} catch (Exception ex) {
			if (listener != null)
				listener.onMessage(ex.getMessage(), OnPrinterListener.TMessage.TERROR);
		}	
	}
}
