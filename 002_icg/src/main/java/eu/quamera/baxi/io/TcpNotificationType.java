package eu.quamera.baxi.io;

/**
 * Connection transitions the TCP server layer reports to its listener.
 */
public enum TcpNotificationType {
        SOCKET_CLIENT_CONNECTED,
        SOCKET_CLIENT_DISCONNECTED
}
