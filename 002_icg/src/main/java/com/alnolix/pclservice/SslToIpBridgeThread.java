package com.alnolix.pclservice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The TCP side of an SSL bridge: connects to 127.0.0.1 on the given port and copies what it
 * receives there to the SSL client of the server thread. SslServerThread writes the SSL side's
 * data into m_os, and closes m_is to end the bridge.
 */
public class SslToIpBridgeThread extends Thread {

    public DataInputStream m_is;
    public DataOutputStream m_os;

    private final int m_tcpPort;
    private final SslServerThread m_sslServerThread;

    public SslToIpBridgeThread(int tcpPort, SslServerThread sslServerThread) {
        m_tcpPort = tcpPort;
        m_sslServerThread = sslServerThread;
    }

    @Override
    public void run() {
        Socket socket = null;
        try {
            socket = new Socket(InetAddress.getByName("127.0.0.1"), m_tcpPort);
            m_is = new DataInputStream(socket.getInputStream());
            m_os = new DataOutputStream(socket.getOutputStream());
            byte[] buffer = new byte[1024];
            int len;
            while (!isInterrupted() && (len = m_is.read(buffer)) != -1) {
                DataOutputStream sslOut = m_sslServerThread.m_os;
                if (sslOut != null) {
                    sslOut.write(buffer, 0, len);
                    sslOut.flush();
                }
            }
        } catch (IOException e) {
            PclService.PclLog.d(BluetoothService.TAG, "SslToIpBridgeThread(" + m_tcpPort + "): " + e.getMessage());
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
