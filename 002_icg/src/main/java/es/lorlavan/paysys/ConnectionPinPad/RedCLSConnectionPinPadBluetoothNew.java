/*
 * Connects to a pin pad over Bluetooth and exchanges framed messages with it. connectWithDevice
 * runs a background task. The task first looks for a bonded device whose name matches the
 * configuration; otherwise it starts discovery and lets a BroadcastReceiver connect to the first
 * device with that name. A successful connect opens the connector's streams and starts a read
 * thread, which cuts incoming bytes into frames and puts them on responseQueue; readStreamTimeOut
 * takes them from there, waiting up to the configured timeout. The send methods write to the
 * output stream, splitting long messages into blocks and waiting for a confirmation frame after
 * each non-final block. The connector, the streams, connected and threadRunning are shared by the
 * caller, the task, the receiver and the read thread.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadBluetoothNew implements RedCLSConnectionPinPad {
    // Control characters of the message framing
    private static final byte DLE = 0x10;
    /**
     * After DLE, the read thread treats STX, ACK or NAK as the start of a frame and ETX, ACK or
     * NAK as its end, so a DLE ACK or DLE NAK pair both opens and closes a short frame.
     */
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;

    //configuration pinPad
    final RedCLSConfigurationPinPadData configuration;
    //pinPad listener
    final RedCLSPinPadInterface pinPadInterface;
    //bluetooth Listener
    BroadcastReceiver receiver = null;
    //connector
    AbstractConnector connector;
    //inputStream
    InputStream inputStream;
    //outputStream
    private OutputStream outputStream;
    /**
     * Monitor held by the receiver's onReceive, so that discovery events and the connect they
     * trigger are handled one at a time.
     */
    final Boolean lock = true;
    /**
     * Written by the connect task, the receiver, connectToDevice, closeConnection and
     * setIsConnected; connectWithDevice reads it to skip a new attempt while it is true.
     */
    boolean connected = false;
    /**
     * Filled by the read thread and drained by readStreamTimeOut; it is also the monitor for their
     * wait/notify, so every add is followed by a notify while the lock is held.
     */
    final Queue<byte[]> responseQueue = new LinkedList<byte[]>();
    private BluetoothConnectTask connectTask = null;
    private HandlerThread discoveryThread = null;
    /**
     * Set to true by startReadThread when it starts the read thread and to false when the reader
     * stops; startReadThread reads it to avoid starting a second reader on the same stream.
     */
    boolean threadRunning = false;
    /**
     * Replaced with a new, unstarted instance whenever the reader stops, so that startReadThread
     * can start it again later.
     */
    BluetoothReadThread readThread;
    /**
     * Assigned in onPreExecute, so it is set before connectInBackground uses it.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Only stores its arguments; nothing is connected until connectWithDevice is called.
     */
    public RedCLSConnectionPinPadBluetoothNew(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configuration) {

        this.pinPadInterface = pinPadInterface;
        this.configuration = configuration;
    }

    /**
     * Blocks for the next queued frame through readStreamTimeOut and checks it with
     * isConfirmation; a TimeoutException rethrown by readStreamTimeOut reaches callers as declared
     * here.
     */
    private boolean waitForConfirmation() throws RedCLSProcesoErroneoException, TimeoutException {
        return RedCLSPupProcessingManager.isConfirmation(readStreamTimeOut());
    }

    /**
     * Creates the task on first use and again once the previous one has finished; otherwise
     * returns the same instance.
     */
    private BluetoothConnectTask getConnectTask()
    {
        if (connectTask == null || connectTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            connectTask = new BluetoothConnectTask();
        }
        return connectTask;
    }

    /**
     * Runs the connection attempt off the calling thread. Its Integer result is always 0; the
     * outcome is carried by found and the outer connected flag.
     */
    class BluetoothConnectTask extends AsyncTask<String, Void, Integer> {
        /**
         * Set only on the bonded-device path. After discovery the receiver reports the outcome
         * itself, so handleResult stays silent there.
         */
        boolean found = false;

        /**
         * Returns at once when the connector is already connected; found then stays false and no
         * callback fires.
         */
        protected synchronized Integer connectInBackground(String... params) {
            if (isDeviceConnected()) {
                return 0;
            }
            /*Use bonded devices before discovery*/
            BluetoothDevice bondedDevice = findBondedDevice(bluetoothAdapter, configuration.getName());
            // A bonded match connects right away, with no discovery and no receiver.
            if (bondedDevice != null) {
                Log.i("RedCLSConnectionPinPadBluetooth", "Device found in bonded devices - NO discovery");
                found = true;
                // connectToDevice opens the streams and starts the reader on success, or closes
                // everything and returns false.
                connected = connectToDevice(bondedDevice);
            } else {
                // With no bonded match, the outcome comes only from the receiver's callbacks; this
                // method still returns 0 at once.
                Log.i("RedCLSConnectionPinPadBluetooth", "Device NOT found in bonded devices - START DISCOVERY");

                /*Create bluetooth comunications receiver*/
                receiver = createReceiver();

                /*Register receiver*/
                if (discoveryThread == null) {
                    discoveryThread = new HandlerThread("Handler");
                    discoveryThread.start();
                }
                HandlerThread handlerThread = discoveryThread;
                // The receiver is registered with a Handler on this thread's Looper, which is
                // shared by all attempts. onReceive, and so connectToDevice, therefore run on
                // this thread rather than the main thread.
                Looper looper = handlerThread.getLooper();
                Handler handler = new Handler(looper);

                IntentFilter intentDeviceDiscovery = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                IntentFilter intentDeviceDiscoveryFinish = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

                // The same receiver is registered once for each action. No broadcaster
                // permission is required, so the system Bluetooth broadcasts are delivered.
                pinPadInterface.getContext().registerReceiver(
                        receiver, intentDeviceDiscovery, null, handler);
                pinPadInterface.getContext().registerReceiver(
                        receiver, intentDeviceDiscoveryFinish, null, handler);

                // If discovery cannot start, the receiver is unregistered and the failure is
                // reported.
                if (!bluetoothAdapter.startDiscovery()) {
                    Log.w(getClass().getName(), "startDiscovery return false");
                    pinPadInterface.getContext().unregisterReceiver(receiver);
                    receiver = null;
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
            return 0;
        }

        /**
         * Reports only for the bonded path. It runs on the thread where the task was started,
         * after doInBackground has returned.
         */
        protected void handleResult(Integer result) {
            if (found) {
                if (connected) {
                    pinPadInterface.conexionPinPadRealizada();
                } else {
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            return connectInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling thread before doInBackground, which is why the
            // adapter can be read in connectInBackground.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

    }

    /**
     * Must be called only after connector.connect() has succeeded. It takes both streams from the
     * connector and then starts the reader; failing to get a stream becomes error code 1009.
     */
    private void openStreams() throws RedCLSProcesoErroneoException {

        try {
            inputStream = connector.getInputStream();
            outputStream = connector.getOutputStream();
            startReadThread();
        } catch (IOException e) {
            Log.e("redCLSConectionPinPad", "Error: Imposible obtener InputStream/OutputStream del socket.");
            throw RedCLSErrorCodes.getExceptionFromCode(1009,
                    "Error: Imposible obtener InputStream/OutputStream del socket.");
        }
    }

    /**
     * Does nothing while a reader is running. It is called from openStreams and also at the start
     * of every readStreamTimeOut, so a reader that stopped after an error is started again on the
     * next read, as long as the connector still reports a connection.
     */
    private void startReadThread() throws RedCLSProcesoErroneoException {
        if (!threadRunning) {
            if (!isDeviceConnected()) {
                closeConnection();
                throw new RedCLSProcesoErroneoException(getClass().getName()
                        + "- Socket not connected, imposible start readThread", 1009);
            }
            readThread = new BluetoothReadThread();
            threadRunning = true;
            readThread.start();
        }
    }

    /**
     * Reads the input stream in chunks and gathers them in messageBuffer until an end pair
     * appears, then queues the frame, looks for a further frame in the bytes read after it, and
     * starts again with fresh buffers once none are left.
     */
    class BluetoothReadThread extends Thread {
        int totalBytes = 0;
        int chunkLength = 0;
        byte[] chunk = null;
        byte[] messageBuffer = null;

        /**
         * Función principal, se lee el buffer y se añade a la queue.
         */
        @Override
        public void run() {
            // restart keeps the outer loop going after each complete frame; it becomes false only
            // when the stream is missing or a read fails.
            boolean restart;
            threadRunning = true;
            do {
                restart = false;
                try {
                    totalBytes = 0;
                    chunkLength = 0;
                    // Both buffers take the configured pin pad buffer size, so one frame can be at
                    // most that many bytes.
                    chunk = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    messageBuffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    restart = true;
                    boolean finished = false;

                    do {
                        chunkLength = 0;
                        // read blocks until the stream delivers at least one byte.
                        if (inputStream != null) {
                            chunkLength = inputStream.read(chunk);
                        } else {
                            threadRunning = false;
                            connector = null;
                            readThread = new BluetoothReadThread();
                            synchronized (responseQueue) {
                                responseQueue.notify();
                                restart = false;
                                finished = true;
                            }
                        }

                        // Appends the chunk at totalBytes. If the chunk does not fit in
                        // messageBuffer, arraycopy throws and the connection is closed.
                        try {
                            Log.i("RedCLSConectionPinPadBluetooth", "id:" + getId() + "-- Se han leido:" + chunkLength + " bytes");
                            System.arraycopy(chunk, 0, messageBuffer, totalBytes, chunkLength);
                            totalBytes += chunkLength;
                        } catch (IndexOutOfBoundsException e)
                        {
                            closeConnection();
                        }
                        // Looks for DLE followed by ETX, ACK or NAK inside the bytes read so far.
                        // The bound totalBytes - 1 keeps i + 1 within the data; a DLE ETX end is
                        // only taken once its two CRC bytes have been read too. Example: bytes 10
                        // 02 41 42 10 03 C1 C2 give an end at i = 4.
                        for (int i = 0; i < totalBytes - 1; i++) {
                            if ((i < messageBuffer.length + 1 && i + 3 < totalBytes && messageBuffer[i] == DLE && messageBuffer[i+1] == ETX) || (messageBuffer[i] == DLE && messageBuffer[i+1] == ACK) || (messageBuffer[i] == DLE && messageBuffer[i+1] == NAK))
                            {
                                //look for header
                                for (int j = 0; j <= i; j++) {
                                    // Looks back from the start for DLE followed by STX, ACK or
                                    // NAK; the first match is used. Any bytes before it (j > 0)
                                    // are dropped from the queued frame.
                                    if ((messageBuffer[j] == DLE && messageBuffer[j + 1] == STX) || (messageBuffer[j] == DLE && messageBuffer[j + 1] == ACK) || (messageBuffer[j] == DLE && messageBuffer[j + 1] == NAK)) {
                                        Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera reconocida correctamente.");
                                        if (j != 0) {
                                            Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera estaba desplazada " + j + " posiciones");
                                        }
                                        Log.i("RedCLSConnectionPinPadBluetooth", "LeidoFinish == TRUE");
                                        synchronized (responseQueue) {
                                            byte[] messageMerged = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            // message from the header up to the two CRC bytes after DLE ETX, or up to DLE ACK / NAK
                                            int messageEnd = Math.min(messageBuffer[i + 1] == ETX ? i + 4 : i + 2, Math.min(messageBuffer.length, messageMerged.length + j));
                                            System.arraycopy(messageBuffer, j, messageMerged, 0, messageEnd - j);
                                            //check if msg in queue is a retry
                                            byte[] topMsg = responseQueue.peek();
                                            if (topMsg != null) {
                                                if (RedCLSPupUtils.recuperaStringIdMsg(topMsg).equals(RedCLSPupUtils.recuperaStringIdMsg(messageMerged))) {
                                                    Log.w(getClass().getName(), "Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                } else {
                                                    Log.i(getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar(" + RedCLSPupUtils.recuperaStringIdMsg(topMsg) + ") se añade el mensaje: " + RedCLSPupUtils.recuperaStringIdMsg(messageBuffer));
                                                    // notify wakes one thread waiting in
                                                    // readStreamTimeOut; the lock on responseQueue is
                                                    // held here.
                                                    responseQueue.add(messageMerged);
                                                    responseQueue.notify();
                                                }
                                            } else {
                                                Log.i(getClass().getName(), "La cola está vacia - Se añade");
                                                responseQueue.add(messageMerged);
                                                responseQueue.notify();
                                            }
                                            // bytes read after this frame move to the start and are scanned again
                                            totalBytes -= messageEnd;
                                            System.arraycopy(messageBuffer, messageEnd, messageBuffer, 0, totalBytes);
                                            i = -1;
                                            finished = totalBytes == 0;
                                        }
                                        break;
                                    } else if (j >= i - 1) {
                                        Log.d("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
                                        finished = true;
                                        break;
                                    }
                                }
                                // Ends this pass when no bytes are left after the frame or no header
                                // was found; the next pass of the outer loop starts with empty buffers.
                                if (finished) {
                                    break;
                                }
                            }
                        }
                    } while (!finished);

                } catch (Exception e) {
                    // Any failure, including the read itself, stops the reader, wakes a waiting
                    // reader so it times out instead of waiting on, reports the pin pad as not
                    // found, and leaves the outer loop.
                    Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    threadRunning = false;
                    readThread = new BluetoothReadThread();
                    synchronized (responseQueue) {
                        responseQueue.notify();
                    }
                    pinPadInterface.pinPadNoEncontrado();
                    restart = false;
                }
            } while (restart);
        }
    }

    /**
     * Unregisters the previous receiver, if any, before creating a new one, so that only the
     * latest receiver reacts to discovery.
     */
    BroadcastReceiver createReceiver() {
        if (receiver != null) {
            try {
                pinPadInterface.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.w("redCLSConectionPinPad", "Warning: " + e.getLocalizedMessage());
            }
        }
        receiver = new BroadcastReceiver() {
            // Per-receiver flag that keeps a finished discovery from being reported as a failure
            // once a match was handled.
            boolean deviceFound = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                synchronized (lock) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        if (device != null && device.getName() != null) {
                            // Matches on the exact configured name. Devices with no name are
                            // ignored.
                            if (device.getName().equals(configuration.getName())) {
                                Log.i("redCLSConectionPinPad", "Se ha encontrado el Device con Address:" + device.getAddress());
                                //Solo se conectara al primer Device que se encuentre
                                deviceFound = true;
                                // Unregistering before connecting means later FOUND and
                                // DISCOVERY_FINISHED broadcasts never reach this receiver, so only
                                // the first matching device is tried.
                                pinPadInterface.getContext().unregisterReceiver(receiver);
                                // The assignment also updates the outer connected field that
                                // connectWithDevice checks.
                                if (connected = connectToDevice(device)) {
                                    Logger.writeToFile("Conexion pinpad bluetooth realizada");
                                    pinPadInterface.conexionPinPadRealizada();
                                } else {
                                    Log.i("RedCLSConnectionPinPadBluetooth", "No se ha podido conectar con el pinpad: " + device.getName() + "Address: " + device.getAddress());
                                    Logger.writeToFile("Error conectando a " + device.getName() + " Address: " + device.getAddress());
                                    pinPadInterface.pinPadNoEncontrado();
                                }
                            }
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // Discovery ended with no matching device, so the failure is reported and
                        // the receiver is unregistered through closeConnection.
                        if (!deviceFound) {
                            Log.i("RedCLSConnectionPinPadBluetooth", "DISCOVERY_FINISHED - Pinpad no encontrado");
                            pinPadInterface.pinPadNoEncontrado();
                            closeConnection();
                        }
                    }
                }
            }
        };
        return receiver;
    }

    /**
     * LE-only devices get the LE connector; every other type, including dual-mode and unknown,
     * gets the SPP connector. The connector field is replaced even when connecting then fails.
     */
    boolean connectToDevice(BluetoothDevice device) {
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            connector = new BluetoothLeConnector(pinPadInterface.getContext(), device);
        } else {
            connector = new BluetoothSppConnector(pinPadInterface.getContext(), device);
        }

        try {
            connector.connect();
            openStreams();
            return true;
        } catch (Exception e) {
            connected = false;
            closeConnection();
        }
        return false;
    }

    /*Find bonded devices with our configured name*/
    BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String name) {
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            if (device.getName() != null && device.getName().equals(name)) {
                Log.i("RedCLSConnectionPinPadBluetooth", "Se ha encontrado vinculación con el dispositivo: " + name);
                return device;
            }
        }

        Log.i("RedCLSConnectionPinPadBluetooth", "No se ha encontrado vinculación con el dispositivo: " + name);
        return null;
    }

    @Override
    public int cleanQueue() {
        // Drops frames that were received but not yet read and returns how many there were. This
        // call takes the responseQueue lock.
        synchronized (responseQueue) {
            int pending = responseQueue.size();
            responseQueue.clear();
            return pending;
        }
    }

    @Override
    public String nameDeviceConnected() {
        // Only a device with the configured name is ever connected.
        return isDeviceConnected() ? configuration.getName() : null;
    }

    @Override
    public String waitResponseInString() throws RedCLSProcesoErroneoException, TimeoutException {
        return RedCLSPupProcessingManager.responseProcess(configuration, readStreamTimeOut());
    }

    @Override
    public int closeConnection() {
        Log.i("RedCLSConnectionPinPadBluetooth", "Cerrar conexión bluetooth");
        connected = false;
        try {
            pinPadInterface.getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.w("redCLSConectionPinPad", "Warning: " + e.getLocalizedMessage());
        }
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            connector.close();
        } catch (Exception e) {
            Log.w(getClass().getName(), "CloseSocket:" + e.getLocalizedMessage());
        }

        return 0;
    }

    @Override
    public void connectWithDevice() {
        Log.i("RedCLSConnectionPinPadBluetooth", "Se inicia la conexión con el pinpad");
        if(!connected) {
            synchronized (this) {
                getConnectTask().execute();
            }
        }
    }

    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return this.configuration;
    }

    @Override
    public boolean isDeviceConnected() {
        // Copies the field first, so a null written by another thread between the check and the
        // call cannot cause a NullPointerException.
        AbstractConnector connector = this.connector;
        return connector != null && connector.isDeviceConnected();
    }

    @Override
    public boolean isUsbConnected() {
        // This connection is Bluetooth only, so it never reports USB.
        return false;
    }

    @Override
    public byte[] readStreamTimeOut() {
        try {
            startReadThread();
            synchronized (responseQueue) {
                byte[] valorRetorno = responseQueue.poll();

                if (valorRetorno == null) {
                    try {
                        responseQueue.wait(configuration.getTimeOutMsg());
                    } catch (InterruptedException e) {
                        Log.e("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
                        throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
                    }

                } else {
                    Log.e("RedCLSConectionPinPad", "valorRetorno no null ");
                }

                if (valorRetorno == null) {
                    valorRetorno = responseQueue.poll();
                    if (valorRetorno == null) {
                        Logger.writeToFile("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                        throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                    }
                } else {
                    Log.i(getClass().getName(), "valorRetorno with Value before wait");
                }
                Log.d("MSG recibido con cabecera", RedCLSiTPVPCUtils.bytetoHex(valorRetorno));
                Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(valorRetorno));
                Logger.writeToFile("MSG recibido: " + RedCLSPupUtils.recuperaMsgSinCabeceras(valorRetorno));

                return valorRetorno;
            }
        } catch (Throwable t) {
            // Rethrows checked exceptions such as TimeoutException unchanged, although the method
            // declares none; waitForConfirmation catches them by type.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException {

        Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
        Logger.writeToFile("MSG Enviado: " + RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
        String id = RedCLSPupUtils.recuperaStringPosiciones(msg, 2, 5);

        Log.i("RedCLSConectionPinPad", "Enviando...");
        // comprobación de si se debe enviar como uno o hay que fraccionar
        if (msg.length > configuration.getSizeBufferPinPad()) {
            //solo obtiene el msg sin cabeceras para fraccionarlo
            byte[] comprueba = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes(StandardCharsets.ISO_8859_1);
            int posIni;
            // Counts the fragments sent, the final one included, for logging.
            int contador = 1;
            //mientras el siguiente fraccionamiento sea mayor que el tamaño del buffer hara un envio de un fraccionamiento
            while ((comprueba.length + RedCLSPupUtils.longitudCabecerasYCrc()) > configuration.getSizeBufferPinPad()) {
                // Reset on each pass because comprueba is replaced by its remainder, so the next
                // block always starts at offset 0.
                posIni = 0;
                // Payload per block is the buffer size minus the header and CRC length. Example:
                // with a buffer of 100 and 10 bytes of header and CRC, a 200-byte body goes out as
                // 90, 90 and a final 20, and contador ends at 3.
                byte[] cab = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                System.arraycopy(comprueba, posIni, cab, posIni, cab.length);
                byte[] envia;
                if (configuration.getPupVersion() == 184 || configuration.getPupVersion() == 185 || configuration.getPupVersion() == 186 || configuration.getPupVersion() == 187 || configuration.getPupVersion() == 190) {
                    // Intermediate blocks are built with true; the final block below uses false.
                    envia = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(cab, StandardCharsets.ISO_8859_1), true);
                } else {
                    envia = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(cab, StandardCharsets.ISO_8859_1), true);
                }

                try {
                    this.outputStream.write(envia);
                } catch (IOException e) {
                    Logger.writeToFile("Excepcion enviando mensaje ");
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg fragment in outputStream");
                }
                Log.e("fragmento ENVIADO", RedCLSiTPVPCUtils.convertToHex(envia));
                contador++;
                posIni = posIni + cab.length;

                // Keeps the bytes after this block for the next pass.
                byte[] resto = new byte[comprueba.length - cab.length];
                System.arraycopy(comprueba, posIni, resto, 0, resto.length);

                comprueba = resto;
                boolean confirmacion;

                try {
                    // Each block must be confirmed before the next one is sent. A negative
                    // confirmation or a timeout stops the send with error 1009.
                    confirmacion = waitForConfirmation();
                    if (confirmacion == true) {
                        Log.i("RedCLSConectionPinPad", "confirmacion = true");
                    } else {
                        Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                    }
                } catch (TimeoutException e) {
                    Logger.writeToFile("TimeOutException esperando bloque confirmación");
                    Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                    throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
                }
            }
            //envio del resto del msg enteramente
            byte[] finenvio = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(comprueba, StandardCharsets.ISO_8859_1), false);
            Log.e("fragmento final ENVIADO", RedCLSiTPVPCUtils.convertToHex(finenvio));
            try {
                this.outputStream.write(finenvio);
            } catch (IOException e) {
                Logger.writeToFile("Excepcion enviando resto mensaje");
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
            }
            Log.i("redCLSConectionPinPad", "Envio:" + id + " divido en " + contador + " trozos.");
            Logger.writeToFile("Envia " + id + " dividido en " + contador + " fragmentos");
        } else {
            Log.i("redCLSConectionPinPad", "Envio:" + id);
            if (outputStream == null) {
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Socket not connected, imposible send message");
            }
            try {
                if (outputStream != null) {
                    outputStream.write(msg);
                    outputStream.flush();
                }
            } catch (Exception e) {
                Logger.writeToFile("Exc.fin");
                // After a failed write the stream is closed, and 1009 is thrown either way.
                try {
                    this.outputStream.close();
                } catch (IOException e1) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
                }
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");
            }

        }
    }

    @Override
    public void sendMessageTelecarga(RedCLSConnectionPinPad redCLSConnectionPinPad, String command, int sizeBuffer) {
        try {
            int sizeBufferPinPad = redCLSConnectionPinPad.getConfigurationPinPad().getSizeBufferPinPad();
            int nroFragmentos = (int) Math.ceil((double) command.length() / (sizeBuffer - 16));
            String prefix;
            int pos;

            for (int i = 0; i < nroFragmentos; i++) {
                // Takes the first sizeBufferPinPad - 16 characters, or everything that is left,
                // and removes them from command.
                if (command.length() > (sizeBufferPinPad - 16)) {
                    pos = sizeBufferPinPad - 16;
                    prefix = command.substring(0, pos);
                } else
                    prefix = command;

                command = command.substring(prefix.length());
                // The fragment goes through duplicateDLEChar and then hexToString to form the
                // block body.
                String commandWithChar = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(prefix));
                String fragmentBlock;
                // Non-final blocks end with DlEb() and the last one with DlEx().
                if (i != (nroFragmentos - 1)) {
                    fragmentBlock = commandWithChar + RedCLSPupUtils.DlEb();
                } else {
                    fragmentBlock = commandWithChar + RedCLSPupUtils.DlEx();
                }

                //CRC
                final char[] fragmentBlockCrc = fragmentBlock.toCharArray();
                // The CRC covers the body and its end mark but not the DlSx() start, which is
                // added afterwards.
                int crc = RedCLSPupUtils.CRC16Telecarga(fragmentBlockCrc);

                byte[] crcBlock = new byte[2];
                // Big-endian order: a CRC of 0x1A2B gives 0x1A then 0x2B.
                crcBlock[1] = (byte) (crc & 0xFF);
                crcBlock[0] = (byte) ((crc >> 8) & 0xFF);

                String fragmentBlockMsg = RedCLSPupUtils.DlSx() + fragmentBlock;
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the block bytes
                // match the string's characters one to one.
                byte[] fragmentBlockMsgCrc = new byte[fragmentBlockMsg.getBytes(StandardCharsets.ISO_8859_1).length + 2];
                System.arraycopy(fragmentBlockMsg.getBytes(StandardCharsets.ISO_8859_1), 0, fragmentBlockMsgCrc, 0, fragmentBlockMsg.getBytes(StandardCharsets.ISO_8859_1).length);
                System.arraycopy(crcBlock, 0, fragmentBlockMsgCrc, fragmentBlockMsg.getBytes(StandardCharsets.ISO_8859_1).length, 2);
                try {
                    // Non-final blocks wait for a confirmation before the next write; only the
                    // last block is flushed, and no confirmation is awaited for it.
                    outputStream.write(fragmentBlockMsgCrc);
                    if (i != (nroFragmentos - 1)) {
                        try {
                            boolean confirmacion = waitForConfirmation();
                            if (confirmacion == true) {
                                Log.i("RedCLSConectionPinPad", "confirmacion = true");
                            } else {
                                Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                                throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                            }
                        } catch (TimeoutException e) {
                            Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                            throw RedCLSErrorCodes.getExceptionFromCode(1009, e.getMessage());
                        }
                    } else {
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
                }


            }
        } catch (Throwable t) {
            // Lets RedCLSProcesoErroneoException leave this method, which declares no checked
            // exceptions.
            throw sneakyThrow(t);
        }

    }

    /**
     * Only sets the flag; it neither opens nor closes the connection.
     */
    public void setIsConnected(boolean connected) {
        this.connected = connected;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so no throws clause is needed. The
        // cast is erased, so the original throwable is thrown unchanged. The return type lets
        // callers write throw sneakyThrow(t), which never completes normally.
        throw (T) thrown;
    }
}
