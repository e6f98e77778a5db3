/*
 * Connects to a configured card terminal over Bluetooth and exchanges framed messages with it.
 * connectWithDevice starts a background task that either connects to an already bonded device with
 * that name or runs discovery and connects from a broadcast receiver. Once a socket connects, the
 * streams are opened and a reader thread splits incoming bytes into frames and queues them.
 * readStreamTimeOut takes frames from that queue, waiting on its monitor when it is empty.
 * sendMessage and sendMessageFractionated write frames, splitting long messages into blocks and
 * waiting for a confirmation frame after each block except the last.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.AbstractConnector;
import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.BluetoothLeConnector;
import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.BluetoothSppConnector;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

public class RedCLSConnectionPinPadBluetooth implements RedCLSConnectionPinPad {

	/**
	 * Runs the connection attempt off the calling thread; the result value is always 0, so
	 * outcomes are reported through the pinPad callbacks and the shared connected flag.
	 */
	class ConnectTask extends AsyncTask<String, String, Integer> {
        boolean bondedFound = false;

		/**
		 * Returns at once if the socket is already connected; otherwise takes the bonded path (a
		 * synchronous connect here) or the discovery path (the receiver connects later, so nothing
		 * is reported from this task).
		 */
		protected synchronized Integer doAsyncConnect(String... params) {

			if (isDeviceConnected()) {
				return 0;
			}
            BluetoothDevice device = findBondedDevice(adapter, configuration.getName());
            if (device != null) {
                Log.i("RedCLSConnectionPinPadBluetooth", "Device found in bonded devices - NO discovery");
                bondedFound = true;
                connected = connectToDevice(device);
            } else {
                Log.i("RedCLSConnectionPinPadBluetooth", "Device NOT found in bonded devices - START DISCOVERY");
                receiver = createDiscoveryReceiver();

                // The receiver runs on this dedicated looper thread, so the blocking
                // connectToDevice call it makes does not run on the main thread.
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                HandlerThread t = new HandlerThread("Handler");
                handlerThread = t;
                t.start();
                Looper looper = t.getLooper();
                Handler mHandler = new Handler(looper);

                IntentFilter intfilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                IntentFilter intfilter2 = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                // One receiver instance is registered for both the found and the finished actions,
                // so it can stop the search when it finds a match or report failure when discovery
                // ends.
                pinPad.getContext().registerReceiver(receiver, intfilter, null, mHandler);
                pinPad.getContext().registerReceiver(receiver, intfilter2, null, mHandler);

                // If discovery cannot start, no broadcasts will arrive, so the failure is reported
                // here instead.
                if (!adapter.startDiscovery()) {
                    Log.w(getClass().getName(), "startDiscovery return false");
                    pinPad.getContext().unregisterReceiver(receiver);
                    receiver = null;
                    pinPad.pinPadNoEncontrado();
                }
            }
			return 0;
		}

		/**
		 * Runs after doInBackground finishes; on the discovery path bondedFound stays false and
		 * the receiver reports the outcome instead.
		 */
		protected void onConnectResult(Integer result) {
		    if (bondedFound) {// Si el pinpad no está vinculado se controla en el receiver.
                if (connected) {
                    pinPad.conexionPinPadRealizada();
                } else {
                    pinPad.pinPadNoEncontrado();
                }
            }
		}

        /**
         * Called before doInBackground, so adapter is set before doAsyncConnect and
         * connectToDevice use it.
         */
        @Override
        protected void onPreExecute() {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return doAsyncConnect(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onConnectResult(result);
        }
	}

	/**
	 * Collects bytes from inputStream until a whole frame is seen, then queues the frame from its
	 * header through its end marker (and the two CRC bytes after DLE ETX), looks for a further
	 * frame in the bytes read after it, and starts again with fresh buffers once none are left.
	 * It stops when the stream is gone or a read fails, and on failure it wakes any waiter.
	 */
	class ReadThread extends Thread {
		int leidos = 0;
		int total = 0;
		byte[] buffer = null;
		byte[] aux = null;
		private Boolean leyendo = true;
		private Boolean leidoFinish = false;

		@Override
		public void run() {

            // Lets startReadThread know a reader is running, so only one reader is started.
            readerActive = true;
			// read until finished or exception
			do {
				try {
	                total = 0;
	                leidos = 0;
					leidoFinish = false;
	                // Each pass starts with new buffers of the configured size; bytes left in aux
	                // after a queued frame are moved to its start and stay in the same pass.
	                buffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
	                aux = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
	                leyendo = true;

					do {
						leidos = 0;
                        // A null stream means the connection was dropped: the loops end, the
                        // socket reference is cleared, and a new, unstarted ReadThread is left for
                        // startReadThread to start later.
                        if (null != inputStream) {
                            leidos = inputStream.read(buffer);
                        }else{//Se desconecta el socket Cerramos el hilo y reiniciamos
                            leyendo = false;
                            leidoFinish=true;
                            readerActive = false;
                            socket = null;
                            // The notify wakes a thread blocked in readStreamTimeOut; it then
                            // finds the queue empty and throws TimeoutException instead of waiting
                            // out the full timeout.
                            readThread = new ReadThread();
                            synchronized (queue){
                                queue.notify();
                            }
                        }

						try{
							Log.i(
									"RedCLSConectionPinPadBluetooth",
									"id:" + getId()
											+ "-- Se han leido:" + leidos
											+ " bytes");
							// Appends this chunk at offset total. A negative count (end of stream)
							// or a chunk that would run past aux makes arraycopy throw, and the
							// connection is then closed.
							System.arraycopy(buffer, 0, aux, total, leidos);
						} catch(IndexOutOfBoundsException e){//Conexion cerrada por un no read o un caracter inesperado.
                            closeConnection();
						}

						total += leidos;
						// Busca el fin de trama (DLE ETX) o un ACK/NACK
						for (int i = 0; i < total - 1; i++) {
							// The end of a frame is DLE ETX, and a lone ACK or NACK (DLE followed
							// by 6 or 21) is a whole frame by itself. Example: aux =
							// 16,2,'A','B',16,3,c1,c2 with total 8 matches at i = 4.
							if ((i < aux.length + 1 && i + 3 < total && aux[i] == 16 && aux[i + 1] == 3)
									|| (aux[i] == 16 && aux[i + 1] == 6)
									|| (aux[i] == 16 && aux[i + 1] == 21)) {
								// Scans from the start for the first header (DLE STX, or the
								// ACK/NACK pair itself), so junk bytes before the header are
								// skipped.
								for (int j = 0; j <= i; j++) {
                                    if ((aux[j] == 16 && aux[j + 1] == 2)
                                            || (aux[j] == 16 && aux[j + 1] == 6)
                                            || (aux[j] == 16 && aux[j + 1] == 21)){

                                        Log.i("RedCLSConnectionPinPadBluetooth",
                                                "Cabecera reconocida correctamente.");
                                        if (j != 0) {
                                            Log.i("RedCLSConnectionPinPadBluetooth",
                                                    "Cabecera estaba desplazada " + j
                                                            + " posiciones");
                                        }

                                        leidoFinish = true;
                                        Log.i("RedCLSConnectionPinPadBluetooth",
                                                "LeidoFinish == TRUE");

                                        synchronized (queue) {
                                            // Copy length is i+2-j after the increment for DLE
                                            // ETX, i-j for ACK/NACK. For the example, the header
                                            // is at j = 0 and i becomes 6, so 8 bytes are copied:
                                            // the header, the body, DLE ETX and both CRC bytes.
                                            byte[] AddToQueue = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            // Incluye los dos bytes de CRC que siguen al fin de trama
                                            i += 2;
                                            int finTrama = aux[i - 1] == 3 ? i + 2 : i;
                                            System.arraycopy(aux, j, AddToQueue, 0, finTrama - j);
                                            // Only the head of the queue is compared by message
                                            // id, so a retried frame is dropped only while its
                                            // first copy is still waiting at the head.
                                            byte[] tempBuffer = queue.peek();

                                            if(tempBuffer != null) {
                                                if (RedCLSPupUtils.recuperaStringIdMsg(tempBuffer)
                                                        .equals(RedCLSPupUtils.recuperaStringIdMsg(AddToQueue))) {
                                                    Log.w(getClass().getName(),
                                                            "Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                } else {
                                                    Log.i(getClass().getName(),
                                                            "Existe un mensaje en la cabeza de la cola sin procesar("
                                                                    + RedCLSPupUtils.recuperaStringIdMsg(tempBuffer)
                                                                    +") se añade el mensaje: " + RedCLSPupUtils.recuperaStringIdMsg(aux));

                                                    queue.add(AddToQueue);
                                                    queue.notify();
                                                }
                                            }else {
                                                Log.i(getClass().getName(),"La cola está vacia - Se añade");
                                                queue.add(AddToQueue);
                                                queue.notify();
                                            }
                                            // Bytes read after this frame move to the start of aux
                                            // and are scanned again for a further frame.
                                            total -= finTrama;
                                            System.arraycopy(aux, finTrama, aux, 0, total);
                                            i = -1;
                                            leidoFinish = total == 0;
                                        }
                                        break;
                                    }

									// If no header appears before the end marker, the frame ends
									// without queuing anything, and its bytes are discarded when
									// the outer loop reallocates the buffers.
									if (j >= i - 1) {
										Log.d("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
										leidoFinish = true;
										break;
									}
								}
								// Stops scanning once no bytes are left after a queued frame, or
								// at an end marker without a header.
								if (leidoFinish) break;
							}
						}

					} while (!leidoFinish);

				} catch (Exception e) {
					// Any failure during reading ends this thread for good: it marks the reader
					// inactive, leaves a fresh unstarted ReadThread, wakes the waiter and reports
					// the terminal as not found, unless the socket was closed on this side.
					Log.i(
							"redCLSConectionPinPad",
							"readStreamTimeOut:Error en la lectura del buffer de entrada");
					leyendo = false;
                    readerActive = false;
                    readThread = new ReadThread();
                    synchronized (queue) {
                        queue.notify();
                    }
                    if (isDeviceConnected()) {
                        pinPad.pinPadNoEncontrado();
                    }
				}
			} while (leyendo);
		}

	}
    /**
     * Set by openStreams from either the socket or the connector; ReadThread reads it and treats
     * null as a disconnect.
     */
    InputStream inputStream;
    BluetoothAdapter adapter;
    /**
     * Replaced with a new, unstarted instance whenever the reader ends, and started by
     * startReadThread.
     */
    ReadThread readThread;
    private AbstractConnector connector;
    private OutputStream outputStream;
    /**
     * The discovery receiver currently registered, if any; closeConnection and
     * createDiscoveryReceiver unregister it.
     */
    BroadcastReceiver receiver = null;
    private HandlerThread handlerThread;
    BluetoothSocket socket = null;
    /**
     * Complete frames produced by ReadThread and consumed by readStreamTimeOut. Every access that
     * adds or waits uses this object's monitor.
     */
    final Queue<byte[]> queue = new LinkedList<>();
	private ConnectTask connectTask = null;
    /**
     * Monitor held by the discovery receiver while it handles a broadcast.
     */
    final Boolean lock = true;
    /**
     * True while a ReadThread is running; ReadThread sets it, and it is cleared when the reader
     * stops.
     */
    boolean readerActive = false;
    /**
     * Written by the connect task, the receiver, closeConnection and setIsConnected;
     * connectWithDevice starts a new attempt only while it is false.
     */
    boolean connected = false;
    final RedCLSPinPadInterface pinPad;
    final RedCLSConfigurationPinPadData configuration;

	public RedCLSConnectionPinPadBluetooth(RedCLSPinPadInterface pinPad, RedCLSConfigurationPinPadData configurationData) {
		super();
		this.pinPad = pinPad;
		this.configuration = configurationData;
	}

	/**
	 * Creates the task on first use and again once the previous one has finished; otherwise
	 * returns that same instance.
	 */
	private ConnectTask getConnectTask() {
		if (null == connectTask || connectTask.getStatus() == AsyncTask.Status.FINISHED) {
			connectTask = new ConnectTask();
		}
		return connectTask;
	}

	/**
	 * Reads the next queued frame, waiting up to the message timeout, and checks whether it is a
	 * positive confirmation; a timeout is passed on to the caller.
	 */
	private boolean waitConfirmation() throws RedCLSProcesoErroneoException, TimeoutException {
		return RedCLSPupProcessingManager.isConfirmation(readStreamTimeOut());
	}

	/**
	 * Uses the socket streams when an RFCOMM socket exists, otherwise the connector streams, then
	 * makes sure the reader is running. A stream failure is rethrown as the code-1009 exception
	 * through SneakyThrows.
	 */
	@SneakyThrows
	private void openStreams() {
		try {
			if (null != socket){
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			} else{
				inputStream = connector.getInputStream();
				outputStream = connector.getOutputStream();
			}
			startReadThread();
		}  catch (IOException e) {
			Log.e("redCLSConectionPinPad",
					"Error: Imposible obtener InputStream/OutputStream del socket.");
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1009,
							"Error: Imposible obtener InputStream/OutputStream del socket.");
		}
	}

	@SneakyThrows
	private void startReadThread() {
		// A running reader is left as it is. The connection check looks at the socket, or at the
		// connector when there is no socket.
		if (!readerActive) {
		    if (isDeviceConnected()) {
                readThread = new ReadThread();
                readerActive = true;
                readThread.start();
            } else {
		        closeConnection();
		        throw new RedCLSProcesoErroneoException(getClass().getName() + "- Socket not connected, imposible start readThread", 1009);
            }
		}
	}

	/**
	 * Returns the first bonded device whose name exactly equals nombre, or null when none matches.
	 */
	BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String nombre) {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice deviceAux : pairedDevices) {
            if (deviceAux.getName() != null && deviceAux.getName().equals(nombre)) {
                Log.i("RedCLSConnectionPinPadBluetooth", "Se ha encontrado vinculación con el dispositivo: " + nombre);
                return deviceAux;
            }
        }
        Log.i("RedCLSConnectionPinPadBluetooth", "No se ha encontrado vinculación con el dispositivo: " + nombre);
	    return null;
    }

	/**
	 * Unregisters any earlier receiver before building a new one, so only one discovery receiver
	 * is registered.
	 */
	BroadcastReceiver createDiscoveryReceiver() {
        if (null != receiver){
            try {
                pinPad.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.w("redCLSConectionPinPad", "Warning: " + e.getLocalizedMessage());
            }
        }
        receiver = new BroadcastReceiver() {

            // Records whether the configured device turned up, so DISCOVERY_FINISHED reports not
            // found only when nothing matched.
            boolean found = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                synchronized (lock) {
                    BluetoothDevice deviceAux = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // PERMITIMOS SOLO CONEXIÓN CON EL PINPAD QUE SE HA CONFIGURADO
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // Devices with no name or a different name are ignored; only the
                        // configured terminal is connected to.
                        if (deviceAux != null && deviceAux.getName() != null && (deviceAux.getName().equals(configuration.getName()))) {
                            Log.i("redCLSConectionPinPad", "Se ha encontrado el Device con Address:" + deviceAux.getAddress());
                            found = true;
                            // Unregisters before connecting, so later found or finished broadcasts
                            // from this discovery are not handled.
                            pinPad.getContext().unregisterReceiver(receiver);
                            connected = connectToDevice(deviceAux);
                            if (connected) {
                                Logger.writeToFile("Conexion pinpad bluetooth realizada");
                                pinPad.conexionPinPadRealizada();
                            } else {// NO SE HA PODIDO CONECTAR
                                Log.i("RedCLSConnectionPinPadBluetooth", "No se ha podido conectar con el pinpad: " + deviceAux.getName() + "Address: " + deviceAux.getAddress());
                                Logger.writeToFile("Error conectando a " + deviceAux.getName() + " Address: " + deviceAux.getAddress());
                                pinPad.pinPadNoEncontrado();
                            }
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// DISCOVERY_FINISHED
                        if (!found) {
                            Log.i("RedCLSConnectionPinPadBluetooth", "DISCOVERY_FINISHED - Pinpad no encontrado");
                            pinPad.pinPadNoEncontrado();
                            closeConnection();
                        }
                    }
                }
            }
        };
        return receiver;
    }

	/**
	 * Makes up to three RFCOMM attempts, each on a fresh socket. If an attempt's fallback also
	 * fails, the next attempt starts. Only after three such failures does it try a connector
	 * chosen by device type. Returns true on the first success.
	 */
	boolean connectToDevice(BluetoothDevice deviceAux) {
		// Stops any discovery in progress before connecting.
		adapter.cancelDiscovery();
		for (int i = 0; i < 3; i++) {
			try {
				Log.i("RedCLSConnectionPinPadBluetooth", "Connection Bluetooth Retry :" + (i + 1));

				// Drops any earlier socket and streams so that each attempt starts from nothing.
				closeConnection();

				if (isDeviceConnected()) {
					Log.e(getClass().getName(),"Se cancela la conexión por el socket ya esta abierto");
					return false;
				}

				try {
					// Opens the socket with this fixed service UUID through the standard
					// service-record lookup.
					UUID uuid = UUID .fromString("00001101-0000-1000-8000-00805F9B34FB");
					socket = deviceAux.createRfcommSocketToServiceRecord(uuid);
				} catch (Exception e) {
					Log.e("", "Error creating socket");
				}
				try {
					socket.connect();
					Log.e("", "Connected");
				} catch (IOException e1) {
					try {
						Log.e("", "trying fallback...");
						// If the standard connect fails, the hidden createRfcommSocket method is
						// called through reflection on channel 1.
						try {
							socket.close();
						} catch (IOException e2) {
							Log.w(getClass().getName(), "CloseSocket:" + e2.getLocalizedMessage());
						}
						Method m = deviceAux.getClass().getMethod("createRfcommSocket", int.class);
						socket = (BluetoothSocket)m.invoke(deviceAux, 1);
						assert(socket !=null);
						socket.connect();
					} catch (Exception e) {
						Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device " + deviceAux.getName());
						// Moves on to the next attempt. Three failures in a row lead to the
						// connector path after the loop.
						continue;
					}
				}
				// Waits one second after connecting before opening the streams and starting the
				// reader.
				Thread.sleep(1000);
				openStreams();
				return true;

			} catch (Exception e) {
				Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device " + deviceAux.getName());
				// Errors that reach this outer catch end the whole method on the third attempt, so
				// the connector path is not tried in that case.
				if (i + 1 >= 3) {
					Log.i("RedCLSConnectionPinPadBluetooth", "Número máximo de reintentos alcanzado");
					closeConnection();
					return false;
				}
			}
		}
		Log.i("RedCLSConnectionPinPadBluetooth", "Número máximo de reintentos alcanzado, probamos si el d ispositivo el BLE");

		try {
			// Drops the last failed socket, so that openStreams takes the connector's streams.
			closeConnection();
			// Low-energy devices get BluetoothLeConnector and all other types get
			// BluetoothSppConnector, both built from the terminal's context.
			connector = deviceAux.getType() == BluetoothDevice.DEVICE_TYPE_LE ? new BluetoothLeConnector(pinPad.getContext(), deviceAux) : new BluetoothSppConnector(pinPad.getContext(), deviceAux);

			try {
				// Returns true once connect succeeds and the connector's streams are open.
				connector.connect();
				openStreams();
				return true;
			} catch (Exception ex) {
				connected = false;
				closeConnection();
				return false;
			}
		} catch (Exception e) {
			Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device " + deviceAux.getName());
			Log.i("RedCLSConnectionPinPadBluetooth", "Número máximo de reintentos alcanzado");
			closeConnection();
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad#cleanQueue()
	 */
	@Override
	public void cleanQueue() {
		// Drops every queued frame, including any a caller is about to read.
		synchronized (queue) {
			queue.clear();
		}
	}

	/**
	 * Always returns 0. It does not stop the reader or clear the queue.
	 */
	@Override
	public int closeConnection() {
		Log.i("RedCLSConnectionPinPadBluetooth", "Cerrar conexión bluetooth");
		this.connected = false;
		// Unregistering a receiver that is not registered throws, and that exception is logged and
		// ignored.
		try {
			pinPad.getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			Log.w("redCLSConectionPinPad", "Warning: " + e.getLocalizedMessage());
		}

		// All three closes share one try block, so the first that throws skips the ones after it;
		// a null one is passed over.
		try {
			if (socket != null) socket.close();
			if (outputStream != null) outputStream.close();
			if (connector != null) connector.close();
		} catch (Exception e) {
			Log.w(getClass().getName(),"CloseSocket:" + e.getLocalizedMessage());
		}
		// Clearing socket makes isDeviceConnected false from now on.
		socket = null;
		return 0;
	}

	/**
	 * Starts a connection in the background only while connected is false; the outcome arrives
	 * later through the pinPad callbacks.
	 */
	@Override
	public void connectWithDevice() {
		Log.i("RedCLSConnectionPinPadBluetooth", "Se inicia la conexión con el pinpad");

		if(!connected) {
			synchronized(RedCLSConnectionPinPadBluetooth.this) {
				getConnectTask().execute();
			}
		}
	}

	/* (non-Javadoc)
	 * @see es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad#getConfigurationPinPad()
	 */
	@Override
	public RedCLSConfigurationPinPadData getConfigurationPinPad() {
		return configuration;
	}

	/* (non-Javadoc)
	 * @see es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad#isDeviceConnected()
	 */
	@Override
	public boolean isDeviceConnected() {
		// Looks at the RFCOMM socket, or at the connector when there is no socket.
		if (null != socket) {
			return socket.isConnected();
		}
		return null != connector && connector.isDeviceConnected();
	}

	@Override
	public boolean isUsbConnected() {
		return false;
	}

	/**
	 * Gives the remote device name (the configured name over the connector) only while connected,
	 * otherwise null.
	 */
	public String nameDeviceConnected() {
    	if(isDeviceConnected())
    		return null != socket ? socket.getRemoteDevice().getName() : configuration.getName();
        return null;
	}

	/* (non-Javadoc)
	 * @see es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad#readStreamTimeOut()
	 */
	@Override
	@SneakyThrows
	public byte[] readStreamTimeOut() {
		// Makes sure a reader is running first, so a frame can arrive during the wait.
		startReadThread();
		// Takes one queued frame. If the queue is empty, it waits once for up to getTimeOutMsg
		// milliseconds and then polls again. Waiting releases the monitor, so the reader can add a
		// frame and notify.
		synchronized (queue) {
			byte[] valorRetorno = queue.poll();
			if (null == valorRetorno) {// Leemos de la cola de lecturas
				try {
					// A notify from the reader, whether sent after queuing or after a failure,
					// ends the wait early; the second poll then decides the result.
					queue.wait(configuration.getTimeOutMsg());
				} catch (InterruptedException e1) {
					Log.e(
							"RedCLSConectionPinPad",
							"InterruptedException in readStreamTimeOut");
					throw RedCLSErrorCodes.getExceptionFromCode(
							1008, e1.getMessage());
				}
			} else {
				Log.e(
						"RedCLSConectionPinPad",
						"valorRetorno no null ");
			}

			if (null == valorRetorno) {
				valorRetorno = queue.poll();
				if (null == valorRetorno) {
					Logger.writeToFile("readStreamTimeOut: TimeOut ("+ configuration.getTimeOutUser() + ") ms en la lectura vencido.");
					// The wait ran out, or ended because the reader stopped, and still no frame
					// was queued.
					throw new TimeoutException("readStreamTimeOut: TimeOut ("
							+ configuration.getTimeOutUser()
							+ ") ms en la lectura vencido.");
				}
			} else {
				Log.i(getClass().getName(), "valorRetorno with Value before wait");
			}

			Log.d("MSG recibido con cabecera", RedCLSiTPVPCUtils.bytetoHex(valorRetorno));
			Log.d("MSG recibido",RedCLSPupUtils.recuperaMsgSinCabeceras(valorRetorno));
			Logger.writeToFile("MSG recibido: "+ RedCLSPupUtils.recuperaMsgSinCabeceras(valorRetorno));
			return valorRetorno;
		}
	}

	/* (non-Javadoc)
	 * @see es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad#sendMessage(byte[])
	 */
	@Override
	public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException {
		Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
		Logger.writeToFile("MSG Enviado: "+RedCLSPupUtils.recuperaMsgSinCabeceras(msg));

		// The message id is taken from positions 2 to 5 of the framed message and is used only for
		// logging.
		String idMsg = RedCLSPupUtils.recuperaStringPosiciones(msg, 2, 5);
		Log.i("RedCLSConectionPinPad", "Enviando...");
		// Messages longer than the configured buffer are sent as several frames. The headers are
		// stripped and the text is cut into pieces, each sized to fit a buffer once its headers
		// and CRC are added back.
		if (msg.length > configuration.getSizeBufferPinPad()) {

			byte[] resto = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes(StandardCharsets.ISO_8859_1);

			int vueltas = 1;
			// Example: with buffer 100, header plus CRC length 10 and 250 bytes of text, it sends
			// 90 bytes, then 90 more, leaving 70. Since 70 + 10 fits, the loop ends and 70 bytes
			// go in the final frame, giving vueltas = 3.
			while (resto.length + RedCLSPupUtils.longitudCabecerasYCrc() > configuration.getSizeBufferPinPad()) {
				byte[] fragmento = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy(resto, 0, fragmento, 0, fragmento.length);

				byte[] sendMsg;
				// For these PUP versions the continuation frame is built with the extra argument
				// 5; other versions use the two-argument form.
				if (configuration.getPupVersion() ==  184 ||
						configuration.getPupVersion() ==  185 ||
						configuration.getPupVersion() ==  186 ||
						configuration.getPupVersion() ==  187 ||
						configuration.getPupVersion() ==  190){
					sendMsg=RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(fragmento, StandardCharsets.ISO_8859_1),true,5);
				}else{
					sendMsg=RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(fragmento, StandardCharsets.ISO_8859_1),true);
				}
				try {
					outputStream.write(sendMsg);
				} catch (IOException e) {
					Logger.writeToFile("Excepcion enviando mensaje ");
					throw RedCLSErrorCodes.getExceptionFromCode(
							1009,
							"Exception writing msg fragment in outputStream");
				}

				Log.e("fragmento ENVIADO", RedCLSiTPVPCUtils.convertToHex(sendMsg));
				vueltas++;

				// Keeps everything after the piece just sent. It becomes the new remainder only
				// after a positive confirmation.
				byte[] siguiente = new byte[resto.length
						- configuration.getSizeBufferPinPad()
						+ RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy(
						resto,
						configuration.getSizeBufferPinPad()
								- RedCLSPupUtils.longitudCabecerasYCrc(),
						siguiente, 0, siguiente.length);

				try {
					// Each continuation frame must be confirmed before the next one is written. A
					// negative reply or a timeout aborts the send with code 1009.
					boolean confirmacion = waitConfirmation();
					if (confirmacion) {
						Log.i("RedCLSConectionPinPad", "confirmacion = true");
						resto = siguiente;
					} else {
						Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
						throw RedCLSErrorCodes
								.getExceptionFromCode(
										1009,
										"RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
					}
				} catch (TimeoutException tox) {
					Logger.writeToFile("TimeOutException esperando bloque confirmación");
					Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
					throw new RedCLSProcesoErroneoException(tox, tox.getMessage(), 1009);
				}
			}

			// The final frame is built with false and is not followed by a wait for confirmation.
			byte[] sendMsg=RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(resto, StandardCharsets.ISO_8859_1), false);
			Log.e("fragmento final ENVIADO",RedCLSiTPVPCUtils.convertToHex(sendMsg));
			try {
				outputStream.write(sendMsg);
			} catch (IOException e) {
				Logger.writeToFile("Excepcion enviando resto mensaje");
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
			}

			Log.i("redCLSConectionPinPad", "Envio:" + idMsg + " divido en " + vueltas + " trozos.");
			Logger.writeToFile("Envia "+ idMsg + " dividido en " + vueltas + " fragmentos" );

		} else {
			Log.i("redCLSConectionPinPad", "Envio:" + idMsg);
			if (outputStream == null) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Socket not connected, imposible send message");
			}
			try{
				// A short message is written as it is, already framed.
				if(outputStream != null){
					outputStream.write(msg);
					outputStream.flush();
				}
			}catch(Exception e){
				Logger.writeToFile("Exc.fin");
				// After a failed write the stream is closed. The write error is reported unless
				// closing fails, in which case the close error is reported.
				try {
					outputStream.close();
				} catch (IOException e1) {
					throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
				}
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");
			}
		}
	}

	/**
	 * Frames raw text into blocks itself. Each block is DLE STX, the body with DLE bytes doubled,
	 * a terminator and a two-byte CRC, and every block except the last waits for a confirmation.
	 */
	@Override
	@SneakyThrows
	public void sendMessageFractionated(RedCLSConnectionPinPad connectionPinPad, String xmlPinPad, int pupVersion) {
		String msg = xmlPinPad;
		String tramaAenviar;
		int empezarEn;
		// The block size comes from the given connectionPinPad's configuration, but the bytes are
		// written to this instance's outputStream.
		int sizePinPad = connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad();

		// Example: text of 250 characters with sizePinPad - 16 = 100 gives ceil(2.5) = 3 blocks,
		// holding 100, 100 and 50 characters.
		int bloquesHaAenviar = (int) Math.ceil(msg.length() / (double) (sizePinPad - 16));

		for (int i = 0; i < bloquesHaAenviar; i++) {

			if (msg.length() > sizePinPad - 16) {
				empezarEn = sizePinPad - 16;
				tramaAenviar = msg.substring(0, empezarEn);
			} else {
				tramaAenviar = msg;
			}
			// Drops the characters just taken; on the last block msg becomes empty.
			msg = msg.substring(tramaAenviar.length());

			// DLE bytes in the body are doubled so they cannot be read as control pairs, then the
			// result is turned back from hex into a string.
			tramaAenviar = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(tramaAenviar));

			String trama2Enviar;
			// The last block ends with DlEx and the earlier ones with DlEb, which tells the
			// terminal whether more blocks follow.
			if (i == bloquesHaAenviar - 1) { // Es el ultimo bloque, de esta
				// cadena
				trama2Enviar = tramaAenviar.concat(RedCLSPupUtils.DlEx());
			} else { // No es el ultimo bloque, a final separador: DLEB
				trama2Enviar = tramaAenviar.concat(RedCLSPupUtils.DlEb());
			}

			// The CRC covers the body and its terminator; DlSx is added in front only afterwards,
			// so the start marker is not part of it.
			int intCRC = RedCLSPupUtils.CRC16Telecarga(trama2Enviar.toCharArray());
			byte[] mByte = new byte[2];
			// The CRC is stored high byte first. Example: 0x1A2B gives the bytes 0x1A and 0x2B.
			mByte[1] = (byte) (intCRC & 0xFF);
			mByte[0] = (byte) (intCRC >> 8 & 0xFF);
			trama2Enviar = RedCLSPupUtils.DlSx().concat(trama2Enviar);

			// ISO-8859-1 turns each character into exactly one byte, so the hex-decoded body keeps
			// its byte values.
			byte[] Msgfinal = new byte[trama2Enviar.getBytes(StandardCharsets.ISO_8859_1).length + 2];
			System.arraycopy(trama2Enviar.getBytes(StandardCharsets.ISO_8859_1), 0, Msgfinal, 0, trama2Enviar.getBytes(StandardCharsets.ISO_8859_1).length);
			System.arraycopy(mByte, 0, Msgfinal, trama2Enviar.getBytes(StandardCharsets.ISO_8859_1).length, 2);

			try {
				outputStream.write(Msgfinal);
				// Only the last block is flushed; the earlier ones are followed by a wait for the
				// terminal's confirmation.
				if (i == bloquesHaAenviar - 1) {
					outputStream.flush();
				} else {
					try { // Esperar confirmación
						boolean confirmacion = waitConfirmation(); // recibe
						// mensaje de
						// confirmacion
						// si no es
						// confirmacion
						// error y sale
						if (confirmacion) {
							Log.i("RedCLSConectionPinPad", "confirmacion = true");
						} else {
							Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
							throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
						}
					} catch (TimeoutException tox) {
						Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
						throw RedCLSErrorCodes.getExceptionFromCode(1009, tox.getMessage());
					}
				}
			} catch (IOException e) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
			}
		}
	}


	/**
	 * Sets the flag directly, with no socket change; connectWithDevice does nothing while it is
	 * true.
	 */
	public void setIsConnected(boolean connected) {
		this.connected = connected;
	}


	/**
	 * Blocks for the next queued frame, with the same timeout and exceptions as readStreamTimeOut,
	 * and turns it into a string using responseProcess with this configuration.
	 */
	public String waitResponseInString() {
		byte[] mensaje = readStreamTimeOut();
		return RedCLSPupProcessingManager.responseProcess(configuration,mensaje);
	}

}
