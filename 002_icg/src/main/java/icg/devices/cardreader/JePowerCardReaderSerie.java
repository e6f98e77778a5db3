/*
 * While reading, a background thread polls the connection and passes each received byte to
 * setReadedChar, which builds tracks, parses them and reports to the listener. startRead, stopRead
 * and the thread's error handling share isReading and readingThread under the object's lock. Each
 * thread keeps running only while it is still the current readingThread, so a thread left over
 * from a stopped read cannot change the state of a newer one.
 */
package icg.devices.cardreader;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.creditcard.CreditCardParser;

/**
 * Built-in card reader of the JePower and HioPos T508A Q terminals, on their internal serial port:
 * while reading, the tracks that arrive (ended by a carriage return or line feed) are parsed and
 * reported.
 */
public class JePowerCardReaderSerie implements ICardReader {

	/**
	 * Pause in milliseconds after a poll that returned no data.
	 */
	private static final int POLL_MILLIS = 100;

	private final IConnection connection;
	private final StringBuilder buffer = new StringBuilder();
	private OnCardReaderListener listener;
	/**
	 * Volatile because the polling thread reads these fields while the caller's thread writes
	 * them.
	 */
	private volatile boolean isReading;
	private volatile Thread readingThread;
	private boolean isInitialized;
	private String errorMessage = "";

	public JePowerCardReaderSerie(IConnection connection) {
		this.connection = connection;
	}

	public boolean isInitialized() { return isInitialized; }

	public void setInitialized(boolean value) { isInitialized = value; }

	public String getErrorMessage() { return errorMessage; }

	public void setErrorMessage(String value) { errorMessage = value; }

	public synchronized void startRead() {
		// A second startRead during a read is ignored, so only one thread polls at a time.
		if (isReading)
			return;
		isReading = true;
		clearReadBuffer();
		connection.initializeInputStream();
		readingThread = new Thread() {
			public void run() {
				// The identity check ends an old thread that is still alive after stopRead and a
				// new startRead.
				while (isReading && readingThread == this) {
					try {
						byte[] data = connection.recieveByteSequence();
						if (data != null && data.length > 0) {
							// The & 0xFF mask keeps the char in 0..255; byte -1 becomes char 255
							// rather than a sign-extended value.
							for (byte b : data)
								setReadedChar((char) (b & 0xFF));
						} else
							Thread.sleep(POLL_MILLIS);
					} catch (DeviceException e) {
						// A thread that has been replaced just loops again and exits at the check.
						// The current thread stops the read and reports one read error.
						synchronized (JePowerCardReaderSerie.this) {
							if (readingThread != this)
								continue;
							isReading = false;
						}
						// The listener is called outside the lock.
						if (listener != null)
							listener.onCardReaderException(MsgCloud.getMessage("ReadError"), MsgCloud.getMessage("SwipeCardAgain"));
					} catch (InterruptedException e) {
						// stopRead has already cleared readingThread when it interrupts the sleep,
						// so this changes state only for an interrupt from elsewhere.
						synchronized (JePowerCardReaderSerie.this) {
							if (readingThread == this)
								isReading = false;
						}
					}
				}
			}
		};
		readingThread.start();
	}

	public synchronized void stopRead() {
		isReading = false;
		if (readingThread != null)
			readingThread.interrupt();
		readingThread = null;
	}

	public void setOnCardReaderListener(OnCardReaderListener listener) {
		this.listener = listener;
	}

	public void setReadedChar(char c) {
		// For example, "ABC\r\n" reports "ABC" once: '\r' ends the track and '\n' meets an empty
		// buffer.
		if (c != '\n' && c != '\r') {
			buffer.append(c);
			return;
		}
		String tracks = buffer.toString();
		clearReadBuffer();
		if (tracks.isEmpty() || listener == null)
			return;
		CardInfo cardInfo = CreditCardParser.getCardInfo(tracks);
		if (cardInfo.isValid)
			listener.onCreditCardInfo(cardInfo);
		else
			listener.onCardReaderException(MsgCloud.getMessage("ReadError"), MsgCloud.getMessage("SwipeCardAgain"));
	}

	public void clearReadBuffer() {
		buffer.setLength(0);
	}

	public void closeResources() {
		// The thread is stopped before the connection is closed. A close error is ignored.
		stopRead();
		try {
			connection.close();
		} catch (DeviceException e) {
		}
	}
}
