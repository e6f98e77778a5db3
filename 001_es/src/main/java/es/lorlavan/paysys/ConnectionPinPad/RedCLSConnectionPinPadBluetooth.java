/*
 * Connects to a PIN pad over Bluetooth and exchanges framed messages with it. connectWithDevice
 * runs a ConnectTask. That task connects directly to a bonded device whose name matches the
 * configuration, or else starts discovery and lets a broadcast receiver connect when that name is
 * seen. Both paths go through connectToDevice, which retries, opens the socket streams and starts
 * a ReadThread. The ReadThread cuts incoming bytes into frames and queues them in responseQueue,
 * and readStreamTimeOut takes them from there with a timeout. sendMessage and sendMessageTelecarga
 * write to the output stream, splitting long messages into blocks and awaiting a confirmation
 * frame after each block but the last.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

@SuppressWarnings("deprecation")
public class RedCLSConnectionPinPadBluetooth implements
        RedCLSConnectionPinPad {

    /**
     * Receives the connection callbacks and supplies the Context used to register and unregister
     * the discovery receiver.
     */
    RedCLSPinPadInterface pinPadInterface;
    private RedCLSPinPadManager pinPadManager;
    private RedCLSConfigurationPinPadData configuration;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set while discovery is pending; closeConnection tries to unregister it, and any exception
     * from that unregister is caught and logged.
     */
    BroadcastReceiver discoveryReceiver = null;

    /**
     * Set by connectToDevice and cleared by closeConnection; isDeviceConnected reads it, so null
     * means not connected.
     */
    BluetoothSocket socket = null;

    OutputStream outputStream;
    InputStream inputStream;
    ReadThread readThread;
    /**
     * Frames cut by ReadThread wait here until readStreamTimeOut polls them; every access
     * synchronizes on the queue itself, whose monitor also carries the notify that wakes a waiting
     * reader.
     */
    Queue<byte[]> responseQueue = new LinkedList<>();

    ConnectTask connectTask = null;

    /**
     * True from startReadThread until the reader stops on an error or a null stream, so repeated
     * starts do not create a second reader.
     */
    boolean readThreadActive;
    /**
     * Monitor that makes the discovery receiver handle its broadcast events one at a time.
     */
    Boolean lock = true;
    private BluetoothDevice bondedDevice;
    /**
     * Number of connection attempts connectToDevice makes before giving up.
     */
    private int maxRetries = 3;

    /**
     * Cleared by closeConnection and set from connectToDevice's result; connectWithDevice does
     * nothing while it is true, and below SDK level 14 isDeviceConnected returns it instead of
     * asking the socket.
     */
    private boolean isConnected = false;

    /**
     * Only stores its arguments; nothing connects until connectWithDevice is called.
     */
    public RedCLSConnectionPinPadBluetooth(
            RedCLSPinPadInterface pinPadInterface,
            RedCLSConfigurationPinPadData configuration,
            RedCLSPinPadManager pinPadManager) {
        readThreadActive = false;
        this.pinPadInterface = pinPadInterface;
        this.configuration = configuration;
        this.pinPadManager = pinPadManager;
    }

    /**
     * Searches only devices already paired with the adapter, comparing names exactly and
     * case-sensitively; a null result sends ConnectTask to discovery.
     */
    private BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String name) {

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            // getName can return null for a bonded device, so that device is skipped. The first
            // name that matches is used.
            if (device.getName() != null && device.getName().equals(name)) {
                Log.i("RedCLSConnectionPinPadBluetooth", "Se ha encontrado vinculación con el dispositivo: " + name);
                return device;
            }
        }
        Log.i("RedCLSConnectionPinPadBluetooth", "No se ha encontrado vinculación con el dispositivo: " + name);
        return null;
    }

    /**
     * Takes the next frame with the same timeout as readStreamTimeOut and asks the protocol layer
     * whether it is a positive confirmation; a TimeoutException passes to the caller.
     */
    private boolean waitConfirmation() throws RedCLSProcesoErroneoException, TimeoutException {

        byte[] confirmation = readStreamTimeOut();
        return RedCLSPupProcessingManager
                .isConfirmation(confirmation);
    }

    /**
     * Builds the receiver that reacts to discovery results for the configured name; the caller
     * registers it for both the found and the discovery-finished actions.
     */
    private BroadcastReceiver createDiscoveryReceiver() {

        // The old receiver is unregistered before it is replaced so it does not keep getting
        // events. One that is no longer registered is only logged.
        if (discoveryReceiver != null) {

            try {
                pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
            } catch (IllegalArgumentException unEx) {
                Log.w("redCLSConectionPinPad", "Warning: " + unEx.getLocalizedMessage());
            }
        }
        discoveryReceiver = new BroadcastReceiver() {

            // Stays false until a matching device is seen, so a discovery-finished event after a
            // match reports nothing.
            boolean deviceFound = false;

            public void onReceive(Context context, Intent intent) {

                final String action = intent.getAction();

                synchronized (lock) {
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // ACTION_FOUND arrives per device seen; devices with no name or another name
                    // are ignored.
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                        if (device != null && device.getName() != null
                                && device.getName().equals(configuration.getName())) {
                            Log.i("redCLSConectionPinPad",
                                    "Se ha encontrado el Device con Address:"
                                            + device.getAddress());
                            deviceFound = true;
                            // Unregistering before connecting stops further found events, and
                            // connectToDevice then cancels the running discovery.
                            pinPadInterface.getContext().unregisterReceiver(
                                    discoveryReceiver);

                            // isConnected takes the result of connectToDevice, as on the bonded path.
                            isConnected = connectToDevice(device);
                            if (isConnected) {
                                pinPadInterface.conexionPinPadRealizada();
                            } else {
                                pinPadInterface.pinPadNoEncontrado();
                                Log.i("RedCLSConnectionPinPadBluetooth", "No se ha podido conectar con el pinpad: "
                                        + device.getName() + "Address: " + device.getAddress());
                            }
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                            .equals(action) && !deviceFound) {

                        // Discovery ended without a match: the caller is told the pad was not
                        // found, and closeConnection unregisters this receiver too.
                        Log.i("RedCLSConnectionPinPadBluetooth", "DISCOVERY_FINISHED - Pinpad no encontrado");
                        pinPadInterface.pinPadNoEncontrado();
                        closeConnection();
                    }
                }
            }
        };
        return discoveryReceiver;
    }

    /**
     * Takes both streams from the connected socket and then starts the reader; failing to get
     * either stream becomes error 1009.
     */
    private void openStreams() throws RedCLSProcesoErroneoException {
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            startReadThread();

        } catch (IOException e) {
            Log.e("redCLSConectionPinPad",
                    "Error: Imposible obtener InputStream/OutputStream del socket.");
            throw RedCLSErrorCodes.getExceptionFromCode(
                    1009,
                    "Error: Imposible obtener InputStream/OutputStream del socket.");
        }
    }

    /**
     * Starts a reader only if none is active and only on a connected socket; otherwise the
     * connection is closed and error 1009 is thrown. readStreamTimeOut calls this on every read,
     * so a reader that stopped after an error is replaced by the next read.
     */
    private void startReadThread() throws RedCLSProcesoErroneoException {
        if (!readThreadActive) {
            if (isDeviceConnected()) {
                readThread = new ReadThread();
                readThreadActive = true;
                readThread.start();
            } else {
                closeConnection();
                throw new RedCLSProcesoErroneoException(getClass().getName() + "- Socket not connected, imposible start readThread", 1009);
            }
        }
    }

    /**
     * A new task is created once the previous one has finished, because an AsyncTask can only be
     * executed once.
     */
    private ConnectTask getConnectTask() {
        if (connectTask == null || connectTask.getStatus() == AsyncTask.Status.FINISHED) {
            connectTask = new ConnectTask();
        }
        return connectTask;
    }

    /**
     * Runs the connection attempt off the calling thread; doInBackground returns 0 on every path,
     * so the outcome is carried by bondedFound and isConnected instead.
     */
    private class ConnectTask extends AsyncTask<String, Float, Integer> {

        /**
         * Set only on the bonded path; otherwise notifyConnectionResult sends nothing, because the
         * discovery receiver gives the callback.
         */
        boolean bondedFound = false;

        @Override
        protected void onPreExecute() {
            // Fills the shared bluetoothAdapter field, which findBondedDevice, startDiscovery and
            // connectToDevice then use.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return connectInBackground(params);
        }

        /**
         * An already connected socket ends the task at once with bondedFound still false, so no
         * callback is sent.
         */
        protected synchronized Integer connectInBackground(String... params) {

            if (isDeviceConnected()) {
                return 0;
            }

            bondedDevice = findBondedDevice(bluetoothAdapter, configuration.getName());

            if (bondedDevice != null) {
                Log.i("RedCLSConnectionPinPadBluetooth", "Device found in bonded devices - NO discovery");
                bondedFound = true;

                isConnected = connectToDevice(bondedDevice);
            } else {
                Log.i("RedCLSConnectionPinPadBluetooth", "Device NOT found in bonded devices - START DISCOVERY");

                // createDiscoveryReceiver unregisters any earlier receiver before replacing it.
                discoveryReceiver = createDiscoveryReceiver();
                // Register the BroadcastReceiver for DISCOVERY EVENTS
                IntentFilter foundFilter = new IntentFilter(
                        BluetoothDevice.ACTION_FOUND);
                IntentFilter discoveryFilter = new IntentFilter(
                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // One receiver is registered for both actions, so onReceive tells them apart by
                // the intent action.
                pinPadInterface.getContext().registerReceiver(discoveryReceiver,
                        foundFilter);
                pinPadInterface.getContext().registerReceiver(discoveryReceiver,
                        discoveryFilter);

                // When discovery cannot start no event will arrive, so the receiver is dropped
                // here and the caller is told at once that the pad was not found.
                if (!bluetoothAdapter.startDiscovery()) {
                    Log.w(getClass().getName(), "startDiscovery return false");
                    pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
                    discoveryReceiver = null;
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
            return 0;
        }

        /**
         * Runs on the UI thread after doInBackground, so the callbacks from notifyConnectionResult
         * reach the caller there.
         */
        protected void onPostExecute(Integer result) {
            notifyConnectionResult(result);
        }

        protected void notifyConnectionResult(Integer result) {

            if (bondedFound) {
                if (isConnected) {
                    pinPadInterface.conexionPinPadRealizada();
                } else {
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
        }
    }

    /**
     * Makes up to maxRetries attempts. Each attempt closes any previous socket and tries a socket
     * for the service UUID. If that connect fails, it tries a socket built on channel 1. After a
     * connect it waits one second, opens the streams and returns true. A failed fallback, or any
     * other exception in the attempt such as one from openStreams, counts as one attempt. With
     * maxRetries 3, the third failure closes the connection and returns false.
     */
    private boolean connectToDevice(BluetoothDevice device) {
        int i = 0;

        // Discovery is cancelled before connecting, whether it was started by ConnectTask or not.
        bluetoothAdapter.cancelDiscovery();
        do {
            try {
                Log.i("RedCLSConnectionPinPadBluetooth", "Connection Bluetooth Retry :" + (i + 1));

                // closeConnection sets socket to null and isConnected to false before each
                // attempt.
                closeConnection();
                if (isDeviceConnected()) {
                    Log.e(getClass().getName(), "Se cancela la conexión por el socket ya esta abierto");
                    return false;
                }

                try {
                    socket = device
                            .createRfcommSocketToServiceRecord(UUID
                                    .fromString("00001101-0000-1000-8000-00805F9B34FB"));
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }

                // If socket creation failed, socket is null here and connect throws a
                // NullPointerException, which the outer catch counts as a failed attempt.
                try {
                    socket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException closeEx) {
                        Log.w("RedCLSConnectionPinPadBluetooth", "CloseSocket:" + closeEx.getLocalizedMessage());
                    }
                    try {
                        Log.e("", "trying fallback...");

                        // The fallback reaches createRfcommSocket through reflection and asks for
                        // channel 1.
                        socket = (BluetoothSocket) device.getClass()
                                .getMethod("createRfcommSocket", new Class[]{int.class})
                                .invoke(device, 1);
                        socket.connect();
                    } catch (Exception e2) {
                        Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device " + device.getName());
                        i++;
                        if (i >= maxRetries) {
                            Log.i("RedCLSConnectionPinPadBluetooth", "Número máximo de reintentos alcanzado");
                            isConnected = false;
                            closeConnection();
                            return false;
                        }
                        // continue jumps to the while test, so while i is below maxRetries the
                        // next attempt starts.
                        continue;
                    }
                }
                Thread.sleep(1000);
                openStreams();
                return true;

            } catch (Exception ex) {
                Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device " + device.getName());
                i++;
                if (i >= maxRetries) {
                    Log.i("RedCLSConnectionPinPadBluetooth", "Número máximo de reintentos alcanzado");
                    closeConnection();
                    return false;
                }
            }
        } while (i < maxRetries);
        return false;
    }



    /**
     *
     * Limpia las respuestas deacumuladas en la cola.
     *
     * @return Número de respuestas que habían en la cola sin procesar
     */
    public int cleanQueue() {
        // The lock on the queue keeps the reader from adding a frame between the size and the
        // clear.
        synchronized (responseQueue) {
            int nRespuestasSinProcesar = responseQueue.size();
            responseQueue.clear();
            return nRespuestasSinProcesar;
        }
    }

    /**
     * Always returns 0. isConnected and socket are cleared even when unregistering or closing
     * fails. socket.close and outputStream.close share one try, so if the socket close throws, the
     * output stream stays open. The input stream is not closed here; the reader ends when its next
     * read fails.
     */
    public int closeConnection() {

        Log.i("RedCLSConnectionPinPadBluetooth", "Cerrar conexión bluetooth");
        isConnected = false;

        try {
            pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
        } catch (Exception unEx) {
            Log.w("redCLSConectionPinPad", "Warning: " + unEx.getLocalizedMessage());
        }

        try {
            socket.close();
            outputStream.close();
        } catch (Exception e) {
            Log.w(getClass().getName(), "CloseSocket:"
                    + e.getLocalizedMessage());
        }

        socket = null;

        return 0;
    }

    @Override
    public void connectWithDevice() {

        Log.i("RedCLSConnectionPinPadBluetooth", "Se inicia la conexión con el pinpad");

        // Nothing happens while isConnected is true; the task reports its result through
        // pinPadInterface.
        if (!isConnected) {
        synchronized (this) {
            getConnectTask().execute();
        }
    }}

    public synchronized void connected(BluetoothSocket socket,
                                       BluetoothDevice device) {
    }

    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {

        return configuration;
    }

    /**
     * A null socket means not connected; from SDK 14 the socket's own state decides, before that
     * the isConnected flag.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean isDeviceConnected() {
        boolean result = false;
        if (socket != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                result = socket.isConnected();

            } else {
                result = isConnected;
            }

        }
        return result;
    }

    /**
     * Always false, as this connection is Bluetooth only.
     */
    @Override
    public boolean isUsbConnected() {

        return false;
    }

    /**
     * Returns null when no socket is connected, otherwise the remote device's name, which may
     * itself be null.
     */
    @Override
    public String nameDeviceConnected() {

        {
            String name = null;
            if (isDeviceConnected()) {
                name = socket.getRemoteDevice().getName();

            }
            return name;
        }
    }

    /**
     * Reads from inputStream in a loop, splits the bytes into frames, adds each frame to
     * responseQueue and notifies a waiting readStreamTimeOut. It runs until a read throws or the
     * input stream is null. It then clears readThreadActive and wakes any waiting reader, whose
     * second poll finds nothing and so throws a timeout without waiting out the full period.
     */
    private class ReadThread extends Thread {

        /**
         * filled counts the bytes held in accumulatedBuffer; lastRead is the count from the latest
         * read.
         */
        int filled = 0;
        int lastRead = 0;
        byte[] auxBuffer = null;
        byte[] accumulatedBuffer = null;
        /**
         * The outer loop repeats while this is true; it turns false only on an error or a null
         * stream.
         */
        private Boolean stopThread = true;
        /**
         * Ends the inner read loop: set when no bytes remain after a frame, or when an end pair
         * has no start pair before it.
         */
        private Boolean leidoFinish = false;

        public void run() {

            readThreadActive = true;

            do {
                try {
                    // Every pass starts with fresh 1024-byte buffers; a frame read together with
                    // the one before it is taken in the same pass. The Queue keeps a reference
                    // to arrayRespuesta, so these buffers are never shared with it.
                    filled = 0;
                    lastRead = 0;
                    leidoFinish = false;
                    auxBuffer = new byte[1024];
                    accumulatedBuffer = new byte[1024];
                    stopThread = true;

                    do {

                        lastRead = 0;

                        // read blocks until bytes arrive; a return of -1 at end of stream makes
                        // the copy below throw IndexOutOfBoundsException, which closes the
                        // connection.
                        if (inputStream != null) {
                            lastRead = inputStream.read(auxBuffer);
                        } else {
                            // Without a stream the reader stops, drops the socket and wakes a
                            // waiting readStreamTimeOut.
                            stopThread = false;
                            leidoFinish = true;
                            readThreadActive = false;
                            socket = null;
                            readThread = new ReadThread();
                            synchronized (responseQueue) {
                                responseQueue.notify();
                            }
                        }

                        try {
                            Log.i("RedCLSConectionPinPadBluetooth", "id:" + getId() + "-- Se han leido:" + lastRead + " bytes");
                            // The copy also throws once more than 1024 bytes pile up without a
                            // complete frame, since accumulatedBuffer is fixed at that size.
                            System.arraycopy(auxBuffer, 0,
                                    accumulatedBuffer, filled, lastRead);

                        }  catch (IndexOutOfBoundsException e) {
                            closeConnection();
                        }

                        filled += lastRead;

                        // Frame end is DLE ETX, DLE ACK or DLE NACK; frame start is DLE STX, DLE ACK or DLE NACK
                        for (int i = 0; i < filled - 1; i++) {
                            // Scans for a frame end: byte 16 followed by 3, 6 or 21. The scan
                            // stops at filled - 1 so that i + 1 is always a byte that has actually
                            // been read. A 16 3 end is only taken once the two check bytes after
                            // it have been read too.
                            if ((i + 3 < filled && accumulatedBuffer[i] == 16
                                    && accumulatedBuffer[i + 1] == 3)
                                    || (accumulatedBuffer[i] == 16 && accumulatedBuffer[i + 1] == 6)
                                    || (accumulatedBuffer[i] == 16 && accumulatedBuffer[i + 1] == 21)) {
                                // Looks for the earliest start pair at or before the end pair; j +
                                // 1 stays within the read bytes because j never passes i.
                                for (int j = 0; j <= i; j++) {
                                    if ((accumulatedBuffer[j] == 16 && accumulatedBuffer[j + 1] == 2)
                                            || (accumulatedBuffer[j] == 16 && accumulatedBuffer[j + 1] == 6)
                                            || (accumulatedBuffer[j] == 16 && accumulatedBuffer[j + 1] == 21)) {
                                        Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera reconocida correctamente.");
                                        if (j != 0) {
                                            Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera estaba desplazada " + j + " posiciones");
                                        }
                                        Log.i("RedCLSConnectionPinPadBluetooth", "LeidoFinish == TRUE");
                                        synchronized (responseQueue) {

                                            byte[] arrayRespuesta = new byte[1024];
                                            // i is moved to just past the two end bytes. A 16 3
                                            // frame then ends after the two check bytes that
                                            // follow them, a 16 6 or 16 21 at i. For example,
                                            // with j = 0 and the end pair 16 3 at 10 and 11, i
                                            // becomes 12 and 14 bytes are copied, covering bytes
                                            // 0 through 13.
                                            i += 2;
                                            int frameEnd = accumulatedBuffer[i - 1] == 3 ? i + 2 : i;
                                            System.arraycopy(accumulatedBuffer, j,
                                                    arrayRespuesta, 0, frameEnd - j);
                                            // Only the head of the queue is compared, so a
                                            // repeated frame is dropped only while its earlier
                                            // copy is the next one to be read.
                                            byte[] arrayAux = responseQueue.peek();
                                            if (arrayAux != null) {
                                                //Comprobar que no se ha recibo un mensaje duplicado que todavía está siendo procesado
                                                if (!RedCLSPupUtils.recuperaStringIdMsg(arrayAux).equals(RedCLSPupUtils.recuperaStringIdMsg(arrayRespuesta))) {
                                                    Log.i(getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar("
                                                            + RedCLSPupUtils.recuperaStringIdMsg(arrayAux) + ") se añade el mensaje: "
                                                            + RedCLSPupUtils.recuperaStringIdMsg(accumulatedBuffer));
                                                    responseQueue.add(arrayRespuesta);
                                                    responseQueue.notify();
                                                } else {

                                                    Log.w(getClass().getName(), "Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                }
                                            } else {
                                                Log.i(getClass().getName(), "La cola está vacia - Se añade");
                                                responseQueue.add(arrayRespuesta);
                                                responseQueue.notify();
                                            }
                                            // Bytes read after this frame move to the start and
                                            // are scanned again for a further frame.
                                            filled -= frameEnd;
                                            System.arraycopy(accumulatedBuffer, frameEnd,
                                                    accumulatedBuffer, 0, filled);
                                            // Set to -1 so the loop's increment restarts the scan
                                            // at index 0 of the shifted bytes.
                                            i = -1;
                                            leidoFinish = filled == 0;
                                            break;
                                        }
                                    } else if (j < i - 1) {

                                        // The search goes on while j is still before the end pair.
                                        continue;
                                    } else {
                                        // No start pair precedes the end pair, so this pass ends.
                                        Log.e("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
                                        leidoFinish = true;
                                        break;
                                    }
                                }
                                // The pass ends once no bytes are left after the frame, or at an
                                // end pair without a start pair before it, whose bytes are then
                                // lost when the buffers are reallocated.
                                if (leidoFinish) {
                                    break;
                                }
                            }

                        }

                    } while (!leidoFinish);

                } catch (Exception e) {
                    // Any read error, including the IOException a local socket close causes, ends
                    // the reader.
                    Log.i("redCLSConectionPinPad",
                            "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    stopThread = false;
                    readThreadActive = false;
                    // The replacement thread is never started here; with readThreadActive false,
                    // the next startReadThread creates and starts a fresh reader.
                    readThread = new ReadThread();
                    synchronized (responseQueue) {
                        responseQueue.notify();
                    }
                    // A close made on this side leaves the socket not connected, so no callback
                    // is given then.
                    if (isDeviceConnected()) {
                        pinPadInterface.pinPadNoEncontrado();
                    }
                }

            } while (stopThread);
        }
    }

    /**
     * Starts the reader if needed, then returns the oldest queued frame at once. If the queue is
     * empty, it waits on the queue for up to getTimeOutMsg milliseconds and polls again. A notify
     * from the reader, for a new frame or for its stop, ends the wait early. An empty queue after
     * the wait gives a TimeoutException; a timeout of 0 waits until notified, and an interrupt
     * becomes error 1008.
     */
    @Override
    public byte[] readStreamTimeOut() throws RedCLSProcesoErroneoException, TimeoutException {

        startReadThread();
        synchronized (responseQueue) {
            byte[] valorRetorno = responseQueue.poll();

            if (valorRetorno == null) {

                try {
                    responseQueue.wait(configuration.getTimeOutMsg());
                } catch (InterruptedException e) {

                    Log.e("RedCLSConectionPinPad",
                            "InterruptedException in readStreamTimeOut");

                    throw RedCLSErrorCodes.getExceptionFromCode(
                            1008,
                            e.getMessage());
                }
            } else {
                Log.e("RedCLSConectionPinPad", "valorRetorno no null ");
            }

            if (valorRetorno == null) {

                valorRetorno = responseQueue.poll();
                if (valorRetorno == null) {
                    throw new TimeoutException(
                            "readStreamTimeOut: TimeOut ("
                                    + configuration.getTimeOutUser()
                                    + ") ms en la lectura vencido.");
                }
            } else {

                Log.i(getClass().getName(),
                        "valorRetorno with Value before wait");
            }
            return valorRetorno;
        }
    }



    /**
     * Reads one frame and lets the protocol layer turn it into the response string; timeouts and
     * reader errors pass through unchanged.
     */
    @Override
    public String waitResponseInString() throws RedCLSProcesoErroneoException,
            TimeoutException {
        byte[] buffer = readStreamTimeOut();
        return RedCLSPupProcessingManager.responseProcess(configuration,
                buffer);
    }

    /**
     * Messages no longer than getSizeBufferPinPad are written and flushed as they are. Longer ones
     * lose their headers, and the body goes out in blocks that each fit the buffer once headers
     * and CRC are added. A confirmation is awaited after every block but the last. For example,
     * with a buffer of 100, headers and CRC of 10 and a 250-byte body, blocks of 90, 90 and 70
     * bytes are sent and the log counts 3 pieces.
     */
    @Override
    public void sendMessage(byte[] msgToSend) throws RedCLSProcesoErroneoException {

        // The id is used only in log lines.
        String id = RedCLSPupUtils.recuperaStringPosiciones(msgToSend, 2, 5);
        Log.i("RedCLSConectionPinPad", "Enviando...");
        if (msgToSend.length > configuration.getSizeBufferPinPad()) {
            byte[] array = RedCLSPupUtils.recuperaMsgSinCabeceras(msgToSend).getBytes(StandardCharsets.ISO_8859_1);
            int posArray = 1;
            // Hay que dividir en trozo
            while (array.length + RedCLSPupUtils.longitudCabecerasYCrc() > configuration.getSizeBufferPinPad()) {
                byte[] tInicial = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                System.arraycopy(array, 0, tInicial, 0, tInicial.length);

                byte[] msg = RedCLSPupGenerationManager
                        .finalizacionMSGSinCabecera(new String(tInicial, StandardCharsets.ISO_8859_1), true);
                try {
                    outputStream.write(msg);
                } catch (IOException e1) {
                    throw RedCLSErrorCodes
                            .getExceptionFromCode(
                                    1009,
                                    "Exception writing msg fragment in outputStream");
                }

                ++posArray;

                byte[] tFinal = new byte[array.length
                        - configuration.getSizeBufferPinPad()
                        + RedCLSPupUtils.longitudCabecerasYCrc()];
                System.arraycopy(array,
                        configuration.getSizeBufferPinPad()
                                - RedCLSPupUtils.longitudCabecerasYCrc(), tFinal, 0,
                        tFinal.length);

                try {
                    // A negative confirmation or a timeout both end the send with error 1009;
                    // blocks already written are not resent.
                    boolean bReint = waitConfirmation();
                    if (!bReint) {
                        Log.i("RedCLSConectionPinPad",
                                "Confirmacion negativa");
                        throw RedCLSErrorCodes
                                .getExceptionFromCode(
                                        1009,
                                        "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                    } else {
                        Log.i("RedCLSConectionPinPad",
                                "confirmacion = true");
                    }
                } catch (TimeoutException e) {
                    Log.e("RedCLSConectionPinPad",
                            "TimeOutException waiting for a confirmation block");
                    RedCLSProcesoErroneoException ex = new RedCLSProcesoErroneoException(
                            e, e.getMessage(),
                            1009);
                    throw ex;

                }

                array = tFinal;
            }

            // Enviamos parte final
            byte[] msg = RedCLSPupGenerationManager
                    .finalizacionMSGSinCabecera(new String(array, StandardCharsets.ISO_8859_1), false);
            try {
                outputStream.write(msg);
            } catch (IOException e) {
                throw RedCLSErrorCodes
                        .getExceptionFromCode(
                                1009,
                                "Exception writing msg final fragment in outputStream");
            }

            Log.i("redCLSConectionPinPad", "Envio:" + id + " divido en "
                    + posArray + " trozos.");

        } else {

            Log.i("redCLSConectionPinPad", "Envio:" + id);

            // Without streams opened by connectToDevice the send fails with error 1009.
            if (outputStream == null) {
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Socket not connected, imposible send message");
            }

            // Enviar mensaje sin trocear
            try {
                if (outputStream != null) {

                    outputStream.write(msgToSend);
                    outputStream.flush();
                }

                Log.i("redCLSConectionPinPad", "Enviado msg:" + id);
                Log.i("redCLSConectionPinPad",
                        "Enviado msg:" + RedCLSiTPVPCUtils.bytetoHex(msgToSend));

            } catch (Exception e) {
                // A failed write closes the output stream and throws 1009; if the close fails as
                // well, that 1009 error is thrown instead.
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    throw RedCLSErrorCodes.getExceptionFromCode(
                            1009,
                            "Exception closing outputStream");
                }
                throw RedCLSErrorCodes
                        .getExceptionFromCode(
                                1009,
                                "Exception writing msg 1 fragment in outputStream");
            }
        }
    }

    /**
     * Sends a download payload in blocks of up to BUFFER_PINPAD - 16 characters. Each block passes
     * through duplicateDLEChar and hexToString and gets an end marker: DlEx for the last block,
     * DlEb otherwise. A CRC is computed over block and marker, then DlSx is prefixed and the two
     * CRC bytes are appended. Every block but the last waits for a confirmation.
     */
    @Override
    public void sendMessageTelecarga(RedCLSConnectionPinPad conexion,
                                     String msgToSend, int longitud_message_max) throws RedCLSProcesoErroneoException {
        int BUFFER_PINPAD = conexion.getConfigurationPinPad()
                .getSizeBufferPinPad();

        // Block count: a 1000-character payload with longitud_message_max 256 gives ceil(1000 /
        // 240) = 5 blocks.
        int veces_redondeo_enviados = (int) Math.ceil((double) msgToSend.length()
                / (longitud_message_max - 16));
        int longitud_restante = msgToSend.length();
        for (int i = 0; i < veces_redondeo_enviados; i++) {
            String posiciones_a_enviar = null;
            // Slices are cut by the buffer size of conexion's configuration; when no more than
            // that remains, the whole rest is taken.
            if (longitud_restante > BUFFER_PINPAD - 16) {
                posiciones_a_enviar = msgToSend.substring(0,
                        (BUFFER_PINPAD - 16));
            } else {
                posiciones_a_enviar = msgToSend;
            }

            // msgToSend is cut down to what is left after this slice.
            longitud_restante = msgToSend.length()
                    - posiciones_a_enviar.length();
            msgToSend = msgToSend.substring(posiciones_a_enviar.length(),
                    msgToSend.length());

            posiciones_a_enviar = RedCLSiTPVPCUtils
                    .hexToString(RedCLSiTPVPCUtils
                            .duplicateDLEChar(posiciones_a_enviar));

            posiciones_a_enviar = posiciones_a_enviar
                    .concat((i == veces_redondeo_enviados - 1) ? RedCLSPupUtils
                            .DlEx() : RedCLSPupUtils.DlEb());

            // The CRC covers the block and its end marker but not the DlSx prefix added after it.
            int crc16 = RedCLSPupUtils.CRC16Telecarga(posiciones_a_enviar
                    .toCharArray());
            byte[] crc = new byte[2];
            // High byte first: a CRC of 0x1234 is sent as 0x12 then 0x34.
            crc[1] = (byte) (crc16 & 0xFF);
            crc[0] = (byte) ((crc16 >> 8) & 0xFF);
            posiciones_a_enviar = RedCLSPupUtils.DlSx().concat(
                    posiciones_a_enviar);

            byte[] posiciones_totales_a_enviar = null;

            try {
                posiciones_totales_a_enviar = new byte[posiciones_a_enviar
                        .getBytes("ISO-8859-1").length + 2];
                System.arraycopy(
                        posiciones_a_enviar.getBytes("ISO-8859-1"), 0,
                        posiciones_totales_a_enviar, 0,
                        posiciones_a_enviar.getBytes("ISO-8859-1").length);
                System.arraycopy(crc, 0, posiciones_totales_a_enviar,
                        posiciones_a_enviar.getBytes("ISO-8859-1").length,
                        crc.length);
            } catch (UnsupportedEncodingException e1) {
                // If ISO-8859-1 is reported unsupported, the platform default charset is used
                // instead.
                posiciones_totales_a_enviar = new byte[posiciones_a_enviar
                        .getBytes().length + 2];
                System.arraycopy(posiciones_a_enviar.getBytes(), 0,
                        posiciones_totales_a_enviar, 0,
                        posiciones_a_enviar.getBytes().length);
                System.arraycopy(crc, 0, posiciones_totales_a_enviar,
                        posiciones_a_enviar.getBytes().length, crc.length);
            }

            try {

                outputStream.write(posiciones_totales_a_enviar);
                // Only the last block is flushed, and no confirmation is awaited after it.
                if (i == veces_redondeo_enviados - 1) {
                    outputStream.flush();

                } else {
                    try {

                        boolean bReint = waitConfirmation();
                        if (!bReint) {
                            Log.i("RedCLSConectionPinPad",
                                    "Confirmacion negativa");
                            throw RedCLSErrorCodes
                                    .getExceptionFromCode(
                                            1009,
                                            "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                        } else {
                            Log.i("RedCLSConectionPinPad",
                                    "confirmacion = true");
                        }

                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad",
                                "TimeOutException waiting for a confirmation block");
                        throw RedCLSErrorCodes.getExceptionFromCode(
                                1009,
                                e.getMessage());

                    }
                }

            } catch (IOException h) {
                throw RedCLSErrorCodes.getExceptionFromCode(
                        1009,
                        "Exception writing msg in outputStream");
            }

        }

    }

    /**
     * Lets the owner set the flag that connectWithDevice checks and that isDeviceConnected uses
     * below SDK 14.
     */
    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

}
