/*
 * Connects to a PIN pad over a TCP socket and exchanges framed messages with it. connectWithDevice
 * opens the socket on an AsyncTask and reports the outcome through the callback. The first
 * readStreamTimeOut then starts a background ReadThread, which cuts incoming bytes into frames and
 * confirmations and puts them on messageQueue. Readers block on that queue's monitor until the
 * thread notifies them or the configured user timeout passes. sendMessage and
 * sendMessageFractionated write frames to the output stream, and when they split a message they
 * wait for a positive confirmation from the queue after each non-final piece.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.os.AsyncTask;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadWifi implements RedCLSConnectionPinPad {
	
	public static final String TAG = RedCLSConnectionPinPadWifi.class.getName(); 
	
	
	/**
	 * Supplies the address, port, buffer size, user timeout and PUP version used throughout.
	 */
	private final RedCLSConfigurationPinPadData configuration;
	
	/**
	 * Told about connection success or failure, including when the read thread stops on an error.
	 */
	final RedCLSPinPadInterface callback;

	/**
	 * Set by openSocket and cleared by closeConnection, a failed connect, or the read thread when
	 * it finds no input stream; isDeviceConnected and startReadThread depend on it.
	 */
	Socket socket = null;

	InputStream inputStream;
	private OutputStream outputStream;

	
	/**
	 * Hands frames and confirmations from ReadThread to readers; every access synchronizes on this
	 * queue, and its monitor also carries the wait/notify signal that wakes a blocked
	 * readStreamTimeOut.
	 */
	final Queue<byte[]> messageQueue = new LinkedList<>();
	
	/**
	 * Set by the read thread once it runs and cleared when it stops, so startReadThread starts a
	 * thread only when none is active.
	 */
	boolean readThreadRunning = false;

	/**
	 * Replaced with a fresh instance whenever the thread stops, because a Thread object cannot be
	 * started twice.
	 */
	ReadThread readThread;

	
	public RedCLSConnectionPinPadWifi(RedCLSPinPadInterface callback, RedCLSConfigurationPinPadData configurationPinPad) {
		
		this.callback = callback;
		readThread = new ReadThread();
		this.configuration = configurationPinPad;
	}
	
	/**
	 * Blocks for the next queued message, for up to the user timeout, and asks
	 * RedCLSPupProcessingManager whether it is a positive confirmation; the TimeoutException
	 * declared here arrives from readStreamTimeOut through sneakyThrow.
	 */
	private boolean isConfirmationReceived() throws RedCLSProcesoErroneoException, TimeoutException {
		byte[] confirmationReceived = readStreamTimeOut();
		
		return RedCLSPupProcessingManager.isConfirmation(confirmationReceived);
	}
	
	private void startReadThread() throws RedCLSProcesoErroneoException {
		
		// Starts the reader lazily on the first read; while it is marked running, further calls do
		// nothing.
		if (!readThreadRunning){
			
			if ( !this.isDeviceConnected()){

				Logger.writeToFile("Socket not connected, imposible start readThread");
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Socket not connected, imposible start readThread");
			}
			
			readThread.start();
		}
		
	}

	@Override
	public void cleanQueue() {
		
		// Locks the same monitor as the read thread, so no frame is added while the queue is being
		// cleared.
		synchronized (messageQueue) {
			messageQueue.clear();
		}
	}

	@Override
	public int closeConnection(){

		// Closes input, then flushes and closes output, then the socket; an exception stops the
		// remaining closes and is only logged.
		try {

			if (inputStream != null)
				inputStream.close();
			
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
			if (socket != null)
				socket.close();

		} catch (Exception e) {
			Log.w(this.getClass().getName(), "CloseSocket:" + e.getLocalizedMessage());
			Logger.writeToFile("CloseSocket:" + e.getLocalizedMessage());

		}

		// Cleared even after a failure, so isDeviceConnected reports false afterwards; the stream
		// fields keep their references, and the result is always 0.
		socket = null;
		
		
		return 0;
	}
	
	
	@Override
	public void connectWithDevice() {
		// Returns at once; the outcome reaches the callback later, from onPostExecute.
		new ConnectTask().execute();
		
	}
	
	/**
	 * Runs openSocket off the main thread in doInBackground, then reports from onPostExecute,
	 * which AsyncTask runs on the main thread.
	 */
	class ConnectTask extends AsyncTask<Void, Void, Void>{

		protected void updateProgress(Void... values) {
			super.onProgressUpdate(values);
		}

		protected Void connectSocket(Void... params) {
			try {
				openSocket(configuration.getAddrDestination(), configuration.getDestPort());
				if (socket.isConnected()) {
					Log.d("conectado a puerto", ""+configuration.getDestPort());
					Logger.writeToFile("conectado a puerto: "+configuration.getDestPort());
				}
				else {
					Log.d("error conectando", ""+configuration.getDestPort());
					Logger.writeToFile("error conectando con: "+configuration.getDestPort());
					socket = null;
				}
			} catch (IOException e) {
				Log.w("OpenSocketFailed", "cannot connect socket wifi");
				Logger.writeToFile("OpenSocketFailed cannot connect socket wifi");
			}
			return null;
		}

		
		protected void onConnectResult(Void result) {			
			// Decides from the socket alone, so a socket left unconnected after openSocket throws
			// is also reported as not found.
			if (socket != null && socket.isConnected())
				callback.conexionPinPadRealizada();
			else callback.pinPadNoEncontrado();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return connectSocket(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onConnectResult(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			updateProgress(values);
		}
		
	}

	void openSocket(String ip, int port) throws IOException {

		Logger.writeToFile("abrimos socket ip: "+ip+" puerto:"+port);

		try{

			// The IPv4 pattern below accepts only dotted numeric addresses, so the name localhost
			// has to be mapped first; other host names do not match it.
			if (ip.equals("localhost"))
				ip = "127.0.0.1";

			TpvLibUtils.validate(ip, "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");

			InetSocketAddress serverAddress = new InetSocketAddress(ip, port);
			socket = new Socket();

			// Waits at most 5000 ms for the connection; a SocketTimeoutException is logged below
			// and rethrown, while other IOExceptions pass through unlogged.
			socket.connect(serverAddress, 5000);

			Logger.writeToFile("socket conectado");

			// The streams are taken only after a successful connect, so a failed connect leaves
			// them holding whatever they held before.
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

		} catch (SocketTimeoutException e) {
			Log.w(
					"Timeout",
					"Timed out waiting for the socket."
			);
			Logger.writeToFile("Timeout esperando conexión con el socket."
			);
			throw e;
		}

	}

	@Override
	public RedCLSConfigurationPinPadData getConfigurationPinPad() {
		
		return this.configuration;
	}
	
	@Override
	public boolean isDeviceConnected() {
		// Socket.isConnected keeps returning true once a socket has connected, so this check
		// relies on socket being set to null when the connection is dropped.
		return socket != null && socket.isConnected();
	}

	@Override
	public boolean isUsbConnected() {
		return false;
	}

	@Override
	public byte[] readStreamTimeOut() {
		
		try {
			// Fails with error 1009 if no socket is connected and the reader is not yet running.
			startReadThread();
			
			byte[] buffer;
			
			synchronized (messageQueue) {
				
				// A message that is already queued is returned without waiting.
				buffer = messageQueue.poll();
				
				if (buffer == null){
					
					try{
						// Waits up to getTimeOutUser() ms and releases the monitor so the read
						// thread can add; a value of 0 waits until notified. Only one poll
						// follows, so any wake-up with the queue still empty, such as the read
						// thread's notify after it stops, ends in the TimeoutException below.
						messageQueue.wait(this.configuration.getTimeOutUser());
						
						buffer = messageQueue.poll();
						
						if (buffer == null){
							Logger.writeToFile("no se recibe mensaje respuesta, devolvemos timeoutexception: "+this.configuration.getTimeOutUser()+" ms en la lectura vencido.");
							throw new TimeoutException("readStreamTimeOut: TimeOut ("+this.configuration.getTimeOutUser()+")ms en la lectura vencido.");
						}
						
					} catch (InterruptedException e) {
						Log.w("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
						Logger.writeToFile("RedCLSConectionPinPad : InterruptedException in readStreamTimeOut");
						throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
					}
				}
				
				Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(buffer));
				Logger.writeToFile("MSG recibido: "+RedCLSPupUtils.recuperaMsgSinCabeceras(buffer));
				
				return buffer;
			}
		} catch (Throwable t) {
			// Rethrows TimeoutException and RedCLSProcesoErroneoException unchanged although the
			// signature declares none; callers such as isConfirmationReceived catch them by type.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Turns the byte stream into whole frames and confirmations for messageQueue until a read
	 * fails or no input stream is left. Each outer pass starts with fresh buffers, and its inner
	 * loop keeps reading and scanning until buffered bytes are dropped for lack of a start mark or
	 * the stream is missing.
	 */
	class ReadThread extends Thread {
		
		/**
		 * Count of valid bytes at the front of messageBuffer, carried across reads until a frame
		 * is cut out.
		 */
		int totalBytesRead = 0;
		
		int bytesRead = 0;
		
		byte[] readBuffer = null;

		/**
		 * Collects successive reads, so a frame split across several reads is scanned as one.
		 */
		byte[] messageBuffer = null;

		private Boolean running = true;

		@Override
		public void run() {

			readThreadRunning = true;

			boolean leido = false;

			int nByte = 0;
			int bytePrv = 0;
			boolean leidoFinish = false;

			do {
				try {
					
					totalBytesRead = 0;
					bytesRead = 0;

					nByte = 0;

					// New buffers on each outer pass discard anything left over from a dropped or
					// failed pass.
					readBuffer = new byte[configuration.getSizeBufferPinPad()];
					messageBuffer = new byte[configuration.getSizeBufferPinPad()];

					leido = false;
					leidoFinish = false;
					running = true;

					do{
						bytesRead = 0;

						if(inputStream!=null){
							// Blocks until bytes arrive; at end of stream read returns -1, which
							// makes the copy below throw IndexOutOfBoundsException.
							bytesRead = inputStream.read(readBuffer);
						}else{
							// Without a stream the thread shuts itself down: flags and socket are
							// cleared, a fresh ReadThread is prepared, and one blocked reader is
							// woken so that it throws its TimeoutException at once.
							running=false;
							readThreadRunning = false;
							socket = null;
							readThread = new ReadThread();
							synchronized (messageQueue) {
								messageQueue.notify();
								leido = true;
							}
						}

						Log.i("ConectionPinPadWifi", "id:"+getId()+"-- Se han leido:" + bytesRead + " bytes");

						// Appends this read after the bytes kept from earlier reads; a total above
						// the buffer size also throws IndexOutOfBoundsException.
						System.arraycopy(readBuffer, 0, messageBuffer, totalBytesRead, bytesRead);

						totalBytesRead += bytesRead;

						bytePrv = 0;

						// Look for the end of a frame (DLE ETX, once its two CRC bytes are read) or a DLE ACK / DLE NAK confirmation
						for (nByte = 0; (nByte < (totalBytesRead - 1)); nByte++) {
							// For DLE ETX at index 3 the frame is complete once 7 bytes are held,
							// since 3 + 3 < 7; with only 6 bytes the last CRC byte is missing and
							// reading goes on. DLE ACK and DLE NAK need no such margin.
							if (((nByte < messageBuffer.length + 1) && (nByte + 3 < totalBytesRead) && ((messageBuffer[nByte] == 16) && (messageBuffer[nByte + 1] == 3)))
									|| (messageBuffer[nByte] == 0x10 && messageBuffer[nByte + 1] == 0x06)
									|| (messageBuffer[nByte] == 0x10 && messageBuffer[nByte + 1] == 0x15)) {

								bytePrv = 0;

								// Look for the frame start (DLE STX) or the confirmation before the end
								loop1: do {
									if (messageBuffer[bytePrv] == 0x10 && messageBuffer[bytePrv + 1] == 0x02 ||
											messageBuffer[bytePrv] == 0x10 && messageBuffer[bytePrv + 1] == 0x06 ||
											messageBuffer[bytePrv] == 0x10 && messageBuffer[bytePrv + 1] == 0x15) {
										Log.i(TAG, "Cabecera reconocida correctamente.");
										// A non-zero offset means bytes before the start mark are
										// skipped; they are discarded along with the frame when
										// the buffer is shifted below.
										if (bytePrv != 0)
											Log.i(TAG, "Cabecera estaba desplazada " + bytePrv + " posiciones");

										leido = true;
										leidoFinish = true;
										// Moves nByte just past the two-byte end mark.
										nByte += 2;

										break loop1;
									} else if (bytePrv < nByte - 1) {
										bytePrv++;
									} else break loop1;

								} while (bytePrv <= nByte);

								// With no start mark before the end, leido ends the inner loop,
								// and the next outer pass throws away every buffered byte.
								if (!leidoFinish) {
									Log.d(TAG, "No se ha encontrado la cabecera antes del fin del mensaje");
									Logger.writeToFile("No se ha encontrado la cabecera antes del fin del mensaje");
									leido = true;
								} else {
									Log.i(TAG, "LeidoFinish == TRUE");
									// nByte is past the end mark: a DLE ETX frame ends two CRC bytes later, a DLE ACK / NAK here
									int finTrama = messageBuffer[nByte - 1] == 3 ? nByte + 2 : nByte;
									synchronized (messageQueue) {
										// For 10 02 41 10 03 followed by two CRC bytes, the end
										// mark is at 3, nByte becomes 5 and byte 4 is 3, so
										// finTrama is 7 and all seven bytes are copied from
										// bytePrv 0. Queued entries are always
										// getSizeBufferPinPad() long, with zeros after the frame.
										byte[] bufferCabeceraFinal = new byte[configuration.getSizeBufferPinPad()];
										// Frame up to the end mark plus the two CRC bytes
										System.arraycopy(messageBuffer, bytePrv, bufferCabeceraFinal, 0, finTrama - bytePrv);

										// Only the head of the queue is compared: a frame whose id
										// equals the unread head is taken as a resend of it and
										// dropped, while entries further back are not checked.
										byte[] newMessagePeek = messageQueue.peek();

										if (newMessagePeek != null) {

											String idMsgWaitingToRead = RedCLSPupUtils.recuperaStringIdMsg(newMessagePeek);
											String idMsgInBufferMsg = RedCLSPupUtils.recuperaStringIdMsg(bufferCabeceraFinal);

											if (idMsgWaitingToRead.equals(idMsgInBufferMsg)) {
												Log.w(this.getClass().getName(), "Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
												Logger.writeToFile("Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma: " + idMsgWaitingToRead);
											} else {

												Log.i(this.getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar(" + idMsgWaitingToRead + ") se añade el mensaje: " + idMsgInBufferMsg);
												Logger.writeToFile("Existe un mensaje en la cabeza de la cola sin procesar(" + idMsgWaitingToRead + ") se añade el mensaje: " + idMsgInBufferMsg);

												messageQueue.add(bufferCabeceraFinal);
												// Wakes one reader that is blocked in
												// readStreamTimeOut.
												messageQueue.notify();
											}
										} else {
											Log.i(this.getClass().getName(), "La cola está vacia - Se añade");
											messageQueue.add(bufferCabeceraFinal);
											messageQueue.notify();
										}
									}
									// Keep the bytes read after this frame (next frame or confirmation) and scan them again
									totalBytesRead -= finTrama;
									// In the trace above, 7 - 7 leaves 0 bytes, so nothing is
									// moved and the next read fills an empty buffer.
									System.arraycopy(messageBuffer, finTrama, messageBuffer, 0, totalBytesRead);
									leido = leidoFinish = false;
									// Set to -1 so the loop's increment restarts the scan at index
									// 0 of the shifted bytes, which may already hold another
									// complete frame.
									nByte = -1;
									continue;
								}
								// Reached only when no start mark was found; leido then ends the
								// inner loop.
								break;
							}
						}


					}while (!leido);

				}catch (IndexOutOfBoundsException e){
					// Logs both buffers and counts, then closes the connection; running stays
					// true, so another outer pass starts with fresh buffers and reads from the
					// closed stream.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					String sStackTrace = sw.toString();
					Logger.writeToFile("-- leido: " + Arrays.toString(readBuffer) + " leidototal: " + Arrays.toString(messageBuffer) + " numbytesleidos:" + bytesRead + " numTotalBytesLeidos: " + totalBytesRead);
					Logger.writeToFile("Error en la lectura: " + e.getLocalizedMessage() + "\n" + sStackTrace);
					closeConnection();
				} catch (Exception e) {

					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					String sStackTrace = sw.toString();
					Logger.writeToFile("readStreamTimeOut:Error en la lectura del buffer de entrada: " + e.getLocalizedMessage()  + "\n" + sStackTrace);
					Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
					// Any other failure, including an IOException from read, stops the thread:
					// flags are cleared, a fresh ReadThread lets the next readStreamTimeOut start
					// over, a blocked reader is woken into its TimeoutException, and the callback
					// reports the PIN pad as not found.
					running=false;
					readThreadRunning = false;
					readThread = new ReadThread();
					synchronized (messageQueue) {
						messageQueue.notify();
					}
					callback.pinPadNoEncontrado();
				}

			}while(running);

		}

	}

	@Override
	public void sendMessage(byte[] buffer) throws RedCLSProcesoErroneoException {
		
		Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(buffer));
				
		// The string taken from positions 2 to 5 is only logged and compared with 3000 below.
		String operacion = RedCLSPupUtils.recuperaStringPosiciones(buffer, 2, 5);

		// Frames longer than the PIN pad buffer are sent in pieces: headers are stripped and the
		// payload is cut into chunks of getSizeBufferPinPad() minus longitudCabecerasYCrc() bytes.
		// With a buffer of 100 and a header-and-CRC length of 10, a 250-byte payload goes out as
		// 90, 90 and a final 70, because 70 + 10 fits.
		if(buffer.length > this.configuration.getSizeBufferPinPad()){
			byte[] mensaje = RedCLSPupUtils.recuperaMsgSinCabeceras(buffer).getBytes(StandardCharsets.ISO_8859_1);
			byte[] mensajeFragment;
			byte[] bufferEnviar;
			boolean confirmation;

			while(mensaje.length + RedCLSPupUtils.longitudCabecerasYCrc()> this.configuration.getSizeBufferPinPad()){
				
				mensajeFragment = new byte[this.configuration.getSizeBufferPinPad()-RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy( mensaje, 0, mensajeFragment, 0, (this.configuration.getSizeBufferPinPad()-RedCLSPupUtils.longitudCabecerasYCrc()));
				// For PUP versions 184-187 and 190 sending operation 3000, the overload with the
				// extra argument 5 is used; every other case uses the plain one.
				if((this.configuration.getPupVersion()!=184 && this.configuration.getPupVersion()!=185
						&& this.configuration.getPupVersion()!=186 && this.configuration.getPupVersion()!=187
						&& this.configuration.getPupVersion()!=190) || !(operacion.equals("3000")))
					bufferEnviar = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(mensajeFragment, StandardCharsets.ISO_8859_1), true);
				else
					bufferEnviar = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(mensajeFragment, StandardCharsets.ISO_8859_1), true, 5);

				try{
					outputStream.write(bufferEnviar);
				}catch (IOException ex){
					throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg fragment in outputStream");
				}

				// The remainder starts where this chunk ended, so each pass shortens mensaje by
				// one chunk.
				byte[] restoMensaje = new byte[mensaje.length - this.configuration.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy( mensaje, this.configuration.getSizeBufferPinPad()-RedCLSPupUtils.longitudCabecerasYCrc(), restoMensaje, 0, restoMensaje.length);

				try{
					// The confirmation comes through messageQueue, so the read thread must be
					// running; a negative answer or a timeout aborts with error 1009 and leaves
					// the rest unsent.
					confirmation = isConfirmationReceived();

					if(!confirmation){
						Log.d("RedCLSConectionPinPad", "Confirmacion negativa");
						throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
					}
					Log.d("RedCLSConectionPinPad", "confirmacion = true");
				}catch (TimeoutException e) {
					Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
					Logger.writeToFile("TimeOutException waiting for a confirmation block");
					throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
				}

				mensaje = restoMensaje;
			}

			// The last piece is built with false instead of true, and no confirmation is awaited
			// for it here.
			bufferEnviar = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(mensaje, StandardCharsets.ISO_8859_1), false);


			try{
				outputStream.write(bufferEnviar);
			}catch (IOException ex){
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
			}
		}else{

			Log.i("redCLSConectionPinPad", "Envio:"+operacion);

			// Fails with 1009 when no connection has been opened, since only openSocket sets
			// outputStream.
			if (outputStream == null) {
				Logger.writeToFile("Socket not connected, imposible send message");
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Socket not connected, imposible send message");
			}

			try{

				if (outputStream != null) {


					outputStream.write(buffer);
					outputStream.flush();
				}

				Logger.writeToFile("MSG enviado:"+RedCLSPupUtils.recuperaMsgSinCabeceras(buffer));

			} catch (Exception ex) {

				// A failed write also closes the output stream; if closing fails too, that error
				// replaces the write error.
				try {
					outputStream.close();
				} catch (IOException f) {
					throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
				}
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");
			}
		}
		
	}

	@Override
	public void sendMessageFractionated(RedCLSConnectionPinPad devicePinPad, String msg, int sizedBuffer) {
		
		try {
			int pinPadBufferSize = devicePinPad.getConfigurationPinPad().getSizeBufferPinPad();

			// The piece count uses sizedBuffer, while each piece below takes up to the device
			// buffer size minus 16 characters. A 200-character msg with sizedBuffer 116 gives
			// ceil(200 / 100) = 2 pieces; an empty msg gives 0, and nothing is sent.
			int divisor = (int) Math.ceil((double)(msg.length())/(double)(sizedBuffer - 16));

			int beforeHexMessCount;
			int fracCount = 0;
			for (int i = divisor; i > 0; i--){
				beforeHexMessCount = (pinPadBufferSize - 16);

				String beforeHexMess;
				if (msg.length() > beforeHexMessCount)
					beforeHexMess = msg.substring(0, beforeHexMessCount);
				else beforeHexMess = msg;
				// msg is consumed from the front, so the next pass starts after this piece.
				msg = msg.substring(beforeHexMess.length());


				// Each piece goes through duplicateDLEChar and then hexToString before framing.
				String midHexMess = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(beforeHexMess));

				String lastHexMess;
				// Only the last piece gets DlEx(); earlier ones get DlEb().
				if (fracCount == divisor-1){
					lastHexMess = midHexMess + RedCLSPupUtils.DlEx();
				} else {
					lastHexMess = midHexMess + RedCLSPupUtils.DlEb();
				}

				// The CRC covers the body and end mark but not the DlSx() prefix, which is added
				// afterwards.
				int crcCalculated = RedCLSPupUtils.CRC16Telecarga(lastHexMess.toCharArray());

				byte[] crcHex;
				crcHex = new byte[2];
				// Stored high byte first: a CRC of 0x1234 appends the bytes 0x12, 0x34 after the
				// frame.
				crcHex[1] = (byte) (crcCalculated & 0xFF);
				crcHex[0] = (byte) ((crcCalculated >> 8) & 0xFF);

				lastHexMess = RedCLSPupUtils.DlSx() + lastHexMess;
				byte[] msgToSend = new byte[lastHexMess.getBytes(StandardCharsets.ISO_8859_1).length + 2];
				System.arraycopy(lastHexMess.getBytes(StandardCharsets.ISO_8859_1), 0, msgToSend, 0 , lastHexMess.getBytes(StandardCharsets.ISO_8859_1).length);
				System.arraycopy(crcHex, 0, msgToSend, lastHexMess.getBytes(StandardCharsets.ISO_8859_1).length , 2);

				try
				{
					boolean confirmation;
					Log.e("Fragmento enviado con len: "+ msgToSend.length, RedCLSiTPVPCUtils.bytetoHex(msgToSend));

					outputStream.write(msgToSend);

					try{

						// The last piece is flushed and not confirmed; each earlier piece must get
						// a positive confirmation from the read thread before the next one is
						// built.
						if(fracCount == divisor - 1)
						{
							outputStream.flush();
						} else
						{
							confirmation = isConfirmationReceived();

							if(!confirmation){
								Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
								throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
							}
							Log.i("RedCLSConectionPinPad", "confirmacion = true");
						}
					}catch (TimeoutException e) {
						Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
						throw RedCLSErrorCodes.getExceptionFromCode(1009, e.getMessage());
					}

				}catch (IOException ex) {

					throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
				}
				fracCount++;
			}
		} catch (Throwable t) {
			// Rethrows the checked exceptions raised above unchanged, since this method declares
			// none.
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception from methods whose signature does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so the original object is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

}
