/*
 * Turns the callback-driven GATT API into blocking streams. Each GATT operation drains the
 * semaphore, starts, then waits up to ten seconds for its callback to release a permit and set
 * operationOk. Link loss and close push an empty sentinel array into the receive queue, which
 * makes every later read fail. connect must finish before the streams are used, since the writer
 * relies on the characteristic it picks.
 */
package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth Low Energy link to the pin pad. connect opens a GATT connection, discovers the
 * services and takes the first characteristic that notifies (or indicates) as the line from the
 * pin pad and the first writable one as the line to it. Notified values are queued for the input
 * stream; bytes written to the output stream go out in writes of at most 20 bytes (the payload of
 * the default ATT MTU), each one waiting until the previous one is done.
 */
public class BluetoothLeConnector extends AbstractConnector {

    /** Client Characteristic Configuration descriptor, which switches notifications on. */
    private static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK_SIZE = 20;
    /**
     * Bound on the wait for any one GATT callback; past it the operation fails with an
     * IOException.
     */
    private static final long TIMEOUT_MS = 10000;
    /** Queued when the link ends, so that a blocked reader wakes up and fails like a closed socket. */
    private static final byte[] END_OF_LINK = new byte[0];

    /**
     * Filled from the callback thread and emptied by the reader; unbounded, so a callback never
     * blocks on it.
     */
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    /** Released by the callback when the GATT operation in progress has finished. */
    private final Semaphore operationDone = new Semaphore(0);
    /**
     * Set before the permit is released, so the thread that acquires the permit reads the result
     * of its own operation.
     */
    private volatile boolean operationOk;
    /**
     * True only after every step of connect has succeeded; link loss or close clears it.
     */
    private volatile boolean connected;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private final InputStream inputStream = new NotificationInputStream();
    private final OutputStream outputStream = new CharacteristicOutputStream();

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any change other than a successful connection counts as a loss, including a connect
            // attempt that fails, so it both ends the input stream and fails the pending wait.
            boolean up = newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS;
            if (!up) {
                connected = false;
                received.add(END_OF_LINK);
            }
            // A disconnect with no operation pending leaves a stale permit; each operation drains
            // permits before it starts, so that permit cannot answer a later wait.
            operationFinished(up);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            operationFinished(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            operationFinished(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            operationFinished(status == BluetoothGatt.GATT_SUCCESS);
        }

        // Called before Android 13
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            valueReceived(characteristic, characteristic.getValue());
        }

        // Called from Android 13 on
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            valueReceived(characteristic, value);
        }
    };

    public BluetoothLeConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    private void operationFinished(boolean ok) {
        operationOk = ok;
        operationDone.release();
    }

    private void valueReceived(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattCharacteristic readCharacteristic = this.readCharacteristic;
        // Empty values are dropped, so the only empty array the reader ever takes is the sentinel.
        if (value != null && value.length > 0 && readCharacteristic != null
                && characteristic.getUuid().equals(readCharacteristic.getUuid())) {
            // Copied so that later changes to the array the callback handed over cannot alter data
            // already queued.
            received.add(value.clone());
        }
    }

    /** Waits for the callback of an operation that started when started is true. */
    private void await(boolean started, String operation) throws IOException {
        try {
            // Fails when the call did not start the operation, when no callback arrives in time,
            // or when the callback reports failure; tryAcquire is skipped when nothing started.
            if (!started || !operationDone.tryAcquire(TIMEOUT_MS, TimeUnit.MILLISECONDS) || !operationOk) {
                throw new IOException("BLE " + operation + " failed");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("BLE " + operation + " interrupted");
        }
    }

    @Override
    public void connect() throws IOException {
        try {
            operationDone.drainPermits();
            // autoConnect false makes a direct attempt; TRANSPORT_LE forces Low Energy on
            // dual-mode devices.
            gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
            await(gatt != null, "connection");

            operationDone.drainPermits();
            await(gatt.discoverServices(), "service discovery");
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    // The first match in discovery order wins; one characteristic may serve as
                    // both lines.
                    if (readCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        readCharacteristic = characteristic;
                    }
                    if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = characteristic;
                    }
                }
            }
            if (readCharacteristic == null || writeCharacteristic == null) {
                throw new IOException("BLE device offers no characteristics to exchange messages");
            }

            // Only enables delivery on this side; the descriptor write below tells the device to
            // send.
            gatt.setCharacteristicNotification(readCharacteristic, true);
            BluetoothGattDescriptor configuration = readCharacteristic.getDescriptor(CLIENT_CONFIGURATION);
            if (configuration != null) {
                // Notifications are chosen when the characteristic offers both kinds.
                boolean notifies = (readCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
                configuration.setValue(notifies ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                operationDone.drainPermits();
                await(gatt.writeDescriptor(configuration), "notification setup");
            }
            // Set last, so isDeviceConnected stays false while setup is still in progress.
            connected = true;
        } catch (IOException e) {
            // Any failed step releases the GATT connection and queues the sentinel before the
            // error is rethrown.
            close();
            throw e;
        }
    }

    @Override
    public boolean isDeviceConnected() {
        return connected;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return outputStream;
    }

    @Override
    public void close() throws IOException {
        connected = false;
        BluetoothGatt gatt = this.gatt;
        // Cleared before disconnecting, so a writer checking between chunks sees null and stops.
        this.gatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        received.add(END_OF_LINK);
        // wakes a writer that waits for an acknowledgement
        operationFinished(false);
    }

    /** Hands out the notified values in order, blocking until one arrives. */
    private class NotificationInputStream extends InputStream {
        /**
         * Starts empty so the first read takes a value from the queue.
         */
        private byte[] current = new byte[0];
        private int position = 0;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            read(one, 0, 1);
            // Never returns -1: the end of the link comes as an IOException from the read below.
            return one[0] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            if (position >= current.length) {
                try {
                    current = received.take();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("BLE read interrupted");
                }
                position = 0;
                // Compared by identity with the sentinel; received values cannot match it because
                // valueReceived drops empty ones.
                if (current == END_OF_LINK) {
                    // stays queued so that every later read fails as well
                    received.add(END_OF_LINK);
                    throw new IOException("BLE connection closed");
                }
            }
            // Returns at most one queued value per call; a 30-byte value read with length 16 gives
            // 16 bytes, then 14.
            int count = Math.min(length, current.length - position);
            System.arraycopy(current, position, buffer, offset, count);
            position += count;
            return count;
        }

        @Override
        public synchronized int available() {
            // Counts only the rest of the value in hand, not values still queued.
            return current.length - position;
        }
    }

    /** Writes to the pin pad's characteristic in chunks the link can carry. */
    private class CharacteristicOutputStream extends OutputStream {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
            // A 45-byte write from offset 0 goes out as bytes 0 to 20, 20 to 40 and 40 to 45, one
            // after another.
            for (int start = offset; start < offset + length; start += CHUNK_SIZE) {
                BluetoothGatt gatt = BluetoothLeConnector.this.gatt;
                // Checked before each chunk, so a close in the middle stops the chunks still to
                // send.
                if (!connected || gatt == null) {
                    throw new IOException("BLE connection closed");
                }
                writeCharacteristic.setValue(Arrays.copyOfRange(buffer, start, Math.min(start + CHUNK_SIZE, offset + length)));
                operationDone.drainPermits();
                // Waits for onCharacteristicWrite before the next chunk, for both write types.
                await(gatt.writeCharacteristic(writeCharacteristic), "write");
            }
        }
    }
}
