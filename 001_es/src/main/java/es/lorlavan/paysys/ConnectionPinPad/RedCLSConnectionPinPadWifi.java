package es.lorlavan.paysys.ConnectionPinPad;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

/**
 * Socket link to the PIN pad, with one background thread that reads framed messages into a queue
 * and callers that wait on that queue with a timeout.
 */
public class RedCLSConnectionPinPadWifi implements RedCLSConnectionPinPad{

	public static final String TAG = RedCLSConnectionPinPadWifi.class.getName();
	
	RedCLSPinPadInterface pinPadCallback;	
	private RedCLSConfigurationPinPadData configuration;	
	
	
	
	Socket socket = null;
		
	/**
	 * Shared between the reader thread and callers; every access is inside
	 * synchronized(responseQueue) so add/poll and wait/notify stay paired.
	 */
	Queue<byte[]> responseQueue = new LinkedList<byte[]>();
		
	InputStream inputStream;
	OutputStream outputStream;
	
	ReadThread readThread;
	Boolean readingEnabled = true;
	
	boolean readThreadStarted = false;
	
	public RedCLSConnectionPinPadWifi(RedCLSPinPadInterface pinPadCallback, RedCLSConfigurationPinPadData configuration)
	{
		this.pinPadCallback = pinPadCallback;
	
		// A Thread can only be started once, so a fresh ReadThread is created here and again after
		// every read failure.
		readThread = new ReadThread();
		
		this.configuration = configuration;
		
	}
	
	
	private class ConnectTask extends AsyncTask<Void, Void, Void>
	{
		protected Void connectSocket(Void... params)
		{
		    
			try
			{

				
				// Connecting blocks, which is why it runs in doInBackground instead of on the
				// calling thread.
				socket = new Socket(configuration.getAddrDestination(), configuration.getDestPort());
				
			}
			catch(UnknownHostException e)
			{
				
				Log.e(TAG, "UnknowHostException: Imposible to connect with " + configuration.getAddrDestination() + ":"  +
						configuration.getDestPort());
				
				// Any connect or stream failure leaves socket null so isDeviceConnected() reports
				// false, and the callback fires exactly once per attempt.
				socket = null;
				
				pinPadCallback.pinPadNoEncontrado();
				
				return null;
				
			}
			catch(IOException e)
			{
				
				Log.e(TAG, "IOException: Imposible to connect with " + configuration.getAddrDestination() + ":"  +
						configuration.getDestPort());
				
				socket = null;
				
				pinPadCallback.pinPadNoEncontrado();
				
				return null;
				
			}
			try
			{
				openStreams();	
			}
			catch(RedCLSProcesoErroneoException e)
			{
				Log.e(TAG, "RedCLSProcesoErroneoException:"+e.getMessage());
				socket = null;
		    	
		    	pinPadCallback.pinPadNoEncontrado();
		    	
		    	return null;
			}
			


			// Reached only when both the socket and its streams were obtained.
			pinPadCallback.conexionPinPadRealizada();
		    
		    return null;
		
		}

		@Override
		protected Void doInBackground(Void... params) {
			return connectSocket(params);
		}
		
		
		
	
	}

	


	private void openStreams()throws RedCLSProcesoErroneoException
	{
		
		try 
		{
			
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			
		}	
		catch(IOException e) 
		{
			
			Log.e("redCLSConectionPinPad", "Error: Imposible obtener InputStream/OutputStream del socket.");
			
			throw RedCLSErrorCodes.getExceptionFromCode(1009,"Error: Imposible obtener InputStream/OutputStream del socket.");
		}
			
			
	}
	
	
	
	private boolean readConfirmation()
			throws RedCLSProcesoErroneoException, TimeoutException
	{
		
		return RedCLSPupProcessingManager.isConfirmation(readStreamTimeOut());
	
	}
	
	private void ensureReadThreadRunning()throws RedCLSProcesoErroneoException
	{
		
		// readThreadStarted is set by the thread itself in run(), so two calls in quick succession
		// could both see false before it is set.
		if(!readThreadStarted)
		{
		
			if(!isDeviceConnected())
			{
				
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "- Socket not connected, imposible start readThread");
			
			}		
			
			readThread.start();
		
		}
	
	}	
	
	
	
	// Metodos de la Interfaz
	
	@Override
	public void connectWithDevice()
	{
		new ConnectTask().execute();
		
	}

	

	@Override
	public RedCLSConfigurationPinPadData getConfigurationPinPad() {
		return configuration;
	}
	
	@Override
	public boolean isUsbConnected(){return false;}
	
	 
	@Override
    @TargetApi(14)
    public boolean isDeviceConnected() {
           
           if (socket != null) 
           {
                      
                  // Before API 14 the connected state is not checked and a non-null socket counts
                  // as connected.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
                  {
                         return socket.isConnected();
                  } 
                  
                  else 
                  {
                         return true;
                  }
           
           }
           else 
           {
                  return false;
           }
    }
	

	 @Override
     public String nameDeviceConnected() {
            return isDeviceConnected() ? configuration.getName() : null;
     }
	
	
	private class ReadThread extends Thread{
		
		private Boolean running = true;
		private Boolean messageComplete = false;
		
		int bytesInBuffer = 0;
		int bytesRead = 0;
		
		byte[] readBuffer = null;
		byte[] messageBuffer = null;
				
		
		@Override
		public void run()
		{
			
			readThreadStarted = true;
			
			do
			{
				try
				{
				
					bytesInBuffer = 0;
					bytesRead = 0;
					
					messageComplete = false;
					
					// Buffers are reallocated once no bytes are left after a message, so at most
					// 1024 bytes can accumulate before a frame end; more raises IOException and
					// stops the reader.
					readBuffer = new byte[1024];
					messageBuffer = new byte[1024];

					
					running = true;
					do
					{	
						bytesRead = 0;
						
						bytesRead = inputStream.read(readBuffer);
						
						//Fin de flujo: el extremo remoto ha cerrado el socket
						if(bytesRead < 0)
						{
							// read() returns -1 on end of stream; treating it as an error stops
							// the loop instead of spinning on -1.
							throw new IOException("End of stream");
						}
						
						String recibo = new String(readBuffer);
						
						Log.i("RedCLSConectionPinPadBluetooth", "id:" +  getId() + "-- mensaje:" + recibo);

						if(bytesRead > 0){
							
							if(bytesRead > messageBuffer.length - bytesInBuffer)
							{
								throw new IOException("Message exceeds buffer size");
							}
							
							System.arraycopy(readBuffer, 0, messageBuffer, bytesInBuffer, bytesRead);
							
							bytesInBuffer += bytesRead;
							
							// Scans for DLE (0x10) followed by ETX (0x03), ACK (0x06) or NAK
							// (0x15); the bound stops at bytesInBuffer - 1 so i + 1 stays inside
							// the data. A DLE ETX end is only taken once its two CRC bytes have
							// been read too.
							for (int i = 0; i < (bytesInBuffer - 1); i++) {
								
								if( (i + 3 < bytesInBuffer && messageBuffer[i] == 0x10 && messageBuffer[i + 1] == 0x3 ) || 
									(messageBuffer[i] == 0x10 && messageBuffer[i + 1] == 0x6 ) || 
									(messageBuffer[i] == 0x10 && messageBuffer[i + 1] == 0x15) ){
										
									Log.i("RedCLSConectionPinPad", "LeidoFinish == TRUE");
									
									// The frame ends after the two CRC bytes of DLE ETX, or after DLE ACK / NAK.
									int frameEnd = messageBuffer[i + 1] == 0x3 ? i + 4 : i + 2;
									
									synchronized (responseQueue) 
									{
										
										// msgTemp is always 1024 bytes, zero-padded past
										// frameEnd; consumers get the padded array, not the
										// exact length.
										byte[] msgTemp = new byte[1024];
									
										System.arraycopy(messageBuffer, 0, msgTemp, 0, frameEnd);
											
										
										// Only the head of the queue is compared, so a repeated
										// message is dropped only when it matches the oldest
										// pending one.
										byte[] ultimoMensaje = responseQueue.peek();
										
										if(ultimoMensaje!=null)
										{
											//Hay un mensaje en la cola
											
											//Obtebemos el idMensaje del peek
											String idMsg = RedCLSPupUtils.recuperaStringIdMsg(ultimoMensaje);
											//Obtenemos el idMensaje del mensaje leido
											String idMsgTemp = RedCLSPupUtils.recuperaStringIdMsg(messageBuffer);
											
											if(idMsg.equals(idMsgTemp))
											{
												//El mensaje leido es simplemente una reedición del que no se ha tratado 
												//Paso por alto este mensaje
												Log.w(getClass().getName(),"Se ha recibo un mensaje reintento que todav\u00eda est\u00e1 en la cola sin tratar, no se a\u00f1ade a la misma");
												
											}
											else
											{												
												//Se añade el mensaje a la cola de recepciones y se notifica a los posibles waits
												responseQueue.add(msgTemp);
												// notify() wakes a single waiter; readStreamTimeOut
												// is the only waiter shown.
												responseQueue.notify();
											}
											
										}														
										else
										{
											//La cola está vacía
											//Añadimos el mensaje y notificamos
											responseQueue.add(msgTemp);
											responseQueue.notify();	
											
										}										
									}
									
									// Bytes read after this frame (the next frame or confirmation)
									// move to the start and are scanned again from there.
									bytesInBuffer -= frameEnd;
									System.arraycopy(messageBuffer, frameEnd, messageBuffer, 0, bytesInBuffer);
									i = -1;
									messageComplete = bytesInBuffer == 0;
								}
								
							}
							
						}
						
					} while (!messageComplete);										
				
					
				
				}
				catch(IOException ioE)
				{
					Log.e("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada-> " + ioE.getMessage());
					
					// On any read error the outer loop ends, the flag and socket are reset and a
					// new unstarted thread replaces this one so a later read can start it again.
					running = false;
					readThreadStarted = false;
					Socket failedSocket = socket;
					if(failedSocket != null)
					{
						try
						{
							failedSocket.close();
						}
						catch(IOException closeE)
						{
							Log.w("redCLSConectionPinPad", "CloseSocket:" + closeE.getMessage());
						}
					}
					socket = null;
					
					readThread = new ReadThread();
					
					
					//desbloquearemos el wait() previo
					synchronized (responseQueue) 
					{						
						// Wakes a caller blocked in readStreamTimeOut; with nothing queued it then
						// throws TimeoutException instead of waiting the full timeout.
						responseQueue.notify();
					}
					
					
										
				}	
				
			}while(running);

			
			
		}
	}
	
	

	@Override
	public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException 
	{
		
		// Takes positions 2 to 5 of the message only for logging.
		String idmsg = RedCLSPupUtils.recuperaStringPosiciones(msg, 2, 5);
		
		Log.i("RedCLSConectionPinPad", "Enviando...");
		
		//Si el mensaje total supera el tamaño del buffer lo enviaré troceado
		if(msg.length > configuration.getSizeBufferPinPad())
		{
			
			//Recuperamos la longitud útil del mensaje, sin cabeceras ni CRC
			byte[] msgRecuperado = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes(StandardCharsets.ISO_8859_1);
			
			boolean confirmacion;
			
			int cont = 1;
			
			
			//Trocearemos el mensaje con los datos recuperados
			
			while((msgRecuperado.length + RedCLSPupUtils.longitudCabecerasYCrc()) > configuration.getSizeBufferPinPad())
			{
				//El mensaje sin cabeceras tampoco cabe, tendré que trocearlo
				cont++;
				
				byte[] trozo = new byte[configuration.getSizeBufferPinPad()-RedCLSPupUtils.longitudCabecerasYCrc()];
				
				//Copio parte del mensaje al trozo
				System.arraycopy(msgRecuperado, 0, trozo, 0, trozo.length);
				
				//Conformo el bloque a enviar
				byte[] bloqueEnvio = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(trozo, StandardCharsets.ISO_8859_1), true);
				
				//Lo envio
				try {
					outputStream.write(bloqueEnvio);
				} catch (IOException e) {
					throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
				}
				
				//Acorto el mensaje eliminando los bytes que he enviado
				
				byte[] msgTemporal = new byte[msgRecuperado.length - configuration.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
				
				
				
				System.arraycopy(msgRecuperado, configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), msgTemporal, 0, msgTemporal.length);
		
				msgRecuperado = msgTemporal;
				
				try
				{
					
					//Leo la confirmación positiva/negativa
					confirmacion = readConfirmation();
					
					//Compruebo si se ha recibido confirmación negativa
					if(confirmacion == false)
					{
						
						Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
						
						throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmaci\u00f3n negativa al envio de un bloque que forma parte de un mensaje.");
						
					}
					
					Log.i("RedCLSConectionPinPad", "confirmacion = true");
					
				}
				catch(TimeoutException ex)
				{
					Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
					throw RedCLSErrorCodes.getExceptionFromCode(1009, ex.getMessage());
				}			
								
			}
			
			//Solo quedará por enviar el mensaje sin cabeceras
			
			//Forma el bloque que envíaremos
			byte[] bloqueEnvio = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgRecuperado, StandardCharsets.ISO_8859_1), false);
			
			try {
				outputStream.write(bloqueEnvio);
			} catch (IOException e) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
			}
			
			
			Log.i("redCLSConectionPinPad", "Envio:" + idmsg + " divido en " + cont + " trozos.");
			
		}
		else
		{
		
			Log.i("redCLSConectionPinPad", "Envio:" + idmsg );
			
			
			try {
				
				outputStream.write(msg);
				outputStream.flush();
				
				Log.i("redCLSConectionPinPad", "Enviado:" + new String(msg));
				
				
			} catch (IOException e) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
			}
		
			
		}
	}
	

	
	@Override
	public String waitResponseInString()
			throws RedCLSProcesoErroneoException, TimeoutException 
	{
		//Leemos la respuesta en bruto del PinPad (bloqueante)
		byte[] response = readStreamTimeOut();
		
		return RedCLSPupProcessingManager.responseProcess(configuration, response);
	}

	
	
	@Override
	public int closeConnection()
	{
		
		try
		{
			
			// Throws if the connection was never opened; the catch swallows it and socket is still
			// cleared.
			outputStream.flush();
			socket.close();
			
		}	
		catch (Exception e)
		{
			
			Log.w(getClass().getName(), "CloseSocket:" + e.getLocalizedMessage());
			
		}

		socket = null;
	
		
		return 0;
	}

	
	
	@Override
	public int cleanQueue() 
	{
		return 0;
	}

	
	@Override
	public byte[] readStreamTimeOut() throws RedCLSProcesoErroneoException, TimeoutException 
	{
		
		byte[] response = null;
		
		
		ensureReadThreadRunning();
				
		synchronized (responseQueue) 
		{
		
			// Polling before waiting returns a message queued earlier without blocking.
			response = responseQueue.poll();
					
			if(response==null)
			{
			
				try 
				{
					
					// A single wait with no loop: a spurious wakeup or the error notify ends it
					// early, and the second poll decides between a message and a timeout.
					responseQueue.wait(configuration.getTimeOutUser());
				
				} 
				catch (InterruptedException e) 
				{
					Log.e("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
					// InterruptedException is reported with code 1008, unlike the 1009 used for
					// connection errors.
					throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
				}
			
				response = responseQueue.poll();
			
			}	
		
			if(response==null)
			{
				
				throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ")ms en la lectura vencido.");
				
			}
			
		}	
		
		return response;
	}


	@Override
	public void sendMessageTelecarga(RedCLSConnectionPinPad connectionPinPadIn, String path, int longitudMensajeAEnviar) {
	}
	
	
	
	
}
