package eu.quamera.baxi.io;

/**
 * Connection transitions the PCL service TCP server layer reports to its listener.
 */
public enum PCLTcpNotificationType {
        SOCKET_CLIENT_CONNECTED,
        SOCKET_CLIENT_DISCONNECTED
}
