/*
 * Opens an Android USB device as a serial link and runs one reader thread and one writer thread
 * over its bulk endpoints. openCommunication claims every interface and picks bulk in and out
 * endpoints from the last interface. It then sends UART setup control transfers, starts the
 * listener, waits, and starts the sender. Outgoing frames pass to the writer through one shared
 * slot guarded by a static lock and a pending flag, so a newer message replaces one not yet
 * written. Reads, errors and connect or disconnect events go to the listener given at
 * construction, and close stops both threads, releases the interface and closes the connection.
 */
package eu.quamera.baxi.io;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

public class USBCommunicator {
    /**
     * Static, so this lock and its wait and notify calls are shared by every instance of the
     * class, not held per device.
     */
    private static final Object[] sSendLock = new Object[]{};

    /**
     * Set only by a successful open and cleared by close. Most methods test it to decide whether
     * the port is open.
     */
    private CommunicationAttributes commAttr = null;

    private UsbDevice device = null;

    private USBIOListener usbIOListener;

    /**
     * Opened in findEndpoints, used by both threads, and released and closed in
     * stopListeningAndSending.
     */
    private UsbDeviceConnection connection;

    private ListenerThread listenerThread = null;

    private SendMessageThread sendMessageThread = null;

    /**
     * Single-slot outgoing buffer: sendMessage replaces it with a copy of the caller's bytes, and
     * the writer reads it under sSendLock.
     */
    private byte[] mData = new byte[4096];

    private int length;

    /**
     * Set by sendMessage and cleared by the writer when it takes the slot. Because of it, a
     * message posted while the writer is busy writing is still picked up.
     */
    private boolean pending = false;

    private UsbManager usbManager;

    public USBCommunicator(USBIOListener usbIOListener, UsbManager usbManager) {
        this.usbIOListener = usbIOListener;
        this.usbManager    = usbManager;
    }

    /**
     * Returns null, with the connection closed, when any interface cannot be claimed or when the
     * last interface has fewer than two endpoints. With force set to true, claimInterface detaches
     * a kernel driver bound to the interface.
     */
    CommunicationAttributes findEndpoints(UsbDevice device) {
        CommunicationAttributes result = new CommunicationAttributes();       
        connection = usbManager.openDevice(device);

        for (int i=0; i<device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);        

            if(!connection.claimInterface(usbInterface, true)) {
                connection.close();
                connection = null;
                result = null;
                return result;
            }
        }

        // Only the last interface is used for I/O, although all of them were claimed. Example:
        // with interfaces 0 to 2, interface 2 supplies the endpoints.
        UsbInterface usbIf = device.getInterface(device.getInterfaceCount() - 1); //Use the last interface if there are several

        int tEndpointCnt = usbIf.getEndpointCount();
        // Each bulk endpoint is stored by its direction. If several bulk endpoints share a
        // direction, the last one scanned is kept.
        if (tEndpointCnt >= 2) {
            for (int ii = 0; ii < tEndpointCnt; ii++) {
                if (usbIf.getEndpoint(ii).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (usbIf.getEndpoint(ii).getDirection() == UsbConstants.USB_DIR_OUT) {
                        result.setOutEndpoint(usbIf.getEndpoint(ii));
                    } else if (usbIf.getEndpoint(ii).getDirection() == UsbConstants.USB_DIR_IN) {
                        result.setInEndpoint(usbIf.getEndpoint(ii));
                    }
                }
            }
            //Initiate the UART
            connection.controlTransfer(0x40, 0x00, 0x00, 0, null, 0, 0);    // reset
            connection.controlTransfer(0x40, 0x00, 0x01, 0, null, 0, 0);    // clear Tx
            connection.controlTransfer(0x40, 0x00, 0x02, 0, null, 0, 0);    // clear Rx
            connection.controlTransfer(0x40, 0x02, 0x0000, 0, null, 0, 0);   // flow control none
            connection.controlTransfer(0x40, 0x03, 0x4138, 0, null, 0, 0);   // baudrate 9600
            connection.controlTransfer(0x40, 0x04, 0x0008, 0, null, 0, 0);   // data bit 8, parity none, stop bit 1, tx off

            // Device and interface are set only in this branch. An endpoint stays null if no bulk
            // endpoint with that direction was found.
            result.setDevice(device);
            result.setIface(usbIf);
            result.setIface(usbIf);
        }
        else {
            connection.close();
            connection = null;
            result = null;
        }
        return result;
    }

    /**
     * Returns false and reports a Connect error when no endpoints were found. Otherwise it sends
     * the connected notification, starts the listener, gives it 500 ms, then starts the sender. An
     * interrupt during that sleep throws after the listener is already running.
     */
    public synchronized boolean openCommunication(UsbDevice device) throws InterruptedException {
        boolean result = true;
        this.device = device;
        // Only a successful lookup is stored in the field.
        CommunicationAttributes commAttr = findEndpoints(device);        
        if(commAttr == null) {
            usbIOListener.sendErrorToLinkLayer(USBErrorReason.Connect, "could not get endpoints for the usbinterface");
            result = false;
        } else {
            this.commAttr = commAttr;
            usbIOListener.sendNotificationToLinkLayer(USBNotificationType.CLIENT_CONNECTED);
            startListening();
            Thread.sleep(500); //Sleep for giving the listening thread some time to start.
            startSending();
        }
        return result;
    }

    /**
     * Both start methods report an error instead of starting a thread when commAttr is null.
     */
    private synchronized void startListening() {
        if(commAttr != null) { //Could be that the port was closed.
            listenerThread = new ListenerThread();
            listenerThread.start();
        } else {
            usbIOListener.sendErrorToLinkLayer(USBErrorReason.Read, "Trying to start listening thread before open");
        }
    }

    private synchronized void startSending() {
        if(commAttr != null) { //Could be that the port was closed.
            sendMessageThread = new SendMessageThread();
            sendMessageThread.start();
        } else {
            usbIOListener.sendErrorToLinkLayer(USBErrorReason.Write, "Trying to start sending thread before open");
        }
    }

    /**
     * Stops the reader first, then the writer, then releases the interface and closes the
     * connection. Each thread is flagged, woken and joined for up to 500 ms. An exception at any
     * step is reported as a Close error and skips the steps after it.
     */
    private synchronized void stopListeningAndSending() {
        if(commAttr != null && commAttr.iface != null && listenerThread != null) {
            try {
                listenerThread.stopListening();
                // The listening flag is checked only between reads, so a reader blocked in
                // bulkTransfer does not see it until that call returns.
                listenerThread.interrupt();
                listenerThread.join(500);
                listenerThread = null;
                
                sendMessageThread.stopRunning();
                // running is already false when this notify wakes a writer blocked in wait, so its
                // wait loop exits instead of waiting again.
                synchronized (sSendLock) {
                    sSendLock.notify();
                }
                sendMessageThread.interrupt();
                sendMessageThread.join(500); 
                sendMessageThread = null;           
                
                if(connection != null){
                    if (commAttr.getIface() != null) {
                        connection.releaseInterface(commAttr.getIface());
                        commAttr.setIface(null);
                    }
                    connection.close();
                    connection = null;
                }
            } catch (Exception e) {
                usbIOListener.sendErrorToLinkLayer(USBErrorReason.Close, "Could not close pipe due to " + e.getMessage());
            }
        } else {
            usbIOListener.sendErrorToLinkLayer(USBErrorReason.Close, "Trying to stop threads in closed state");
        }
    }

    /**
     * Open means the attributes, the claimed interface and both threads all exist.
     */
    public boolean isOpen() {
        return (commAttr != null && commAttr.iface != null && listenerThread != null && sendMessageThread != null);
    }

    /**
     * Returns false when the port is already closed. The disconnected notification is sent after
     * both threads are stopped, and commAttr is cleared last.
     */
    public synchronized boolean close() {
        boolean result = true;
        if(commAttr != null) {
            stopListeningAndSending();
            usbIOListener.sendNotificationToLinkLayer(USBNotificationType.CLIENT_DISCONNECTED);
            commAttr = null;
        } else {
            result = false;    //Port was already closed
        }
        return result;
    }

    /**
     * Copies length bytes of buf into the shared slot, wakes the writer, and returns true once
     * queued, not once written. Arrays.copyOf pads with zeros past buf.length and throws on a
     * negative length. Example: a 10-byte buf with length 4 queues its first 4 bytes.
     */
    public synchronized boolean sendMessage(byte[] buf, int length) {
        boolean result = true;
        if(commAttr != null) { //Could be that the port was closed.
            synchronized (sSendLock) {
                mData = Arrays.copyOf(buf, length);
                this.length = length;
                // The pending flag keeps the message for the writer even when it is not waiting.
                pending = true;
                sSendLock.notifyAll();
            }
        } else {
            result = false;
        }
        return result;
    }

    public UsbDevice getUsbDevice() {
        return this.device;
    }

    /**
     * Reads the IN endpoint into a new 3072-byte buffer each time, with no timeout, and forwards
     * each read trimmed to the returned count. A negative result ends the loop without a report,
     * and an exception reports a Read error.
     */
    private class ListenerThread extends Thread {
        private boolean listening = true;

        @Override
        public void run() {            
            int ret;
            listening = true;       

            try {
                if(connection != null && commAttr != null) {
                    while (true == listening) {                    
                        byte[] reply = new byte[3072];                   
                        ret = connection.bulkTransfer(commAttr.getInEndpoint(), reply, 3072, 0);

                        if(ret < 0)
                        {
                            break;
                        }

                        // Example: a read that returns 17 forwards a 17-byte copy, and a read that
                        // returns 0 forwards an empty array.
                        byte[] rec = Arrays.copyOf(reply, ret);
                        usbIOListener.sendToLinkLayer(rec);
                    }
                }
            } catch (Exception e) {
                usbIOListener.sendErrorToLinkLayer(USBErrorReason.Read, "Read error on listening thread.");
                listening = false;
            }
        }

        public void stopListening() {
            listening = false;
        }
    }
    
    /**
     * Waits on sSendLock until a message is pending or it is told to stop, then takes the slot and
     * writes it outside the lock, so sendMessage is not blocked during the bulk transfer. A
     * negative transfer result reports a Write error and ends the thread, and an interrupt during
     * the wait reports Close.
     */
    private class SendMessageThread extends Thread {
        private boolean running = true;
        
        @Override
        public void run() {
            int retValue;  
            running = true;
            
            try {
                if(connection != null && commAttr != null) {
                    while(running)
                    {
                        byte[] data;
                        int dataLength;
                        synchronized (sSendLock) {
                            // Sleeps until a message is pending; each wake writes mData once.
                            while (running && !pending)
                                sSendLock.wait();
                            pending = false;
                            data = mData;
                            dataLength = length;
                        }

                        // Checked after leaving the lock because close wakes the writer with
                        // running false and no new message to write.
                        if(!running)
                            return;
                        
                        retValue = connection.bulkTransfer(commAttr.getOutEndpoint(), data, dataLength, 0);
                        if(retValue < 0) { //Write error
                            usbIOListener.sendErrorToLinkLayer(USBErrorReason.Write, "Write error on sendMessageThread.");
                            running = false;
                        }
                    }
                }
            } catch (InterruptedException e) {
                usbIOListener.sendErrorToLinkLayer(USBErrorReason.Close, "SendMessageThread is closed");
                running = false;
            }catch (Exception e) {
                usbIOListener.sendErrorToLinkLayer(USBErrorReason.Write, "Write error on sendMessageThread due to: " + e.getMessage());                
                running = false;
            }
        }
        
        public void stopRunning(){
            running = false;
        }
    }

    /**
     * Holds the device, the claimed interface and the chosen bulk endpoints for one open
     * connection. iface is cleared when the interface is released.
     */
    class CommunicationAttributes{
        private UsbDevice device;
        private UsbEndpoint inEndpoint = null;
        private UsbEndpoint outEndpoint = null;
        private UsbInterface iface;

        public UsbDevice getDevice() {
            return device;
        }

        public void setDevice(UsbDevice device) {
            this.device = device;
        }

        public UsbEndpoint getInEndpoint() {
            return inEndpoint;
        }

        public void setInEndpoint(UsbEndpoint inEndpoint) {
            this.inEndpoint = inEndpoint;
        }

        public UsbEndpoint getOutEndpoint() {
            return outEndpoint;
        }

        public void setOutEndpoint(UsbEndpoint outEndpoint) {
            this.outEndpoint = outEndpoint;
        }

        public UsbInterface getIface() {
            return iface;
        }

        public void setIface(UsbInterface iface) {
            this.iface = iface;
        }
    }
}
