package eu.quamera.baxi.io;

/**
 * Callbacks through which the TCP server layer reports state, errors, received data and log text.
 */
public interface TcpServerIOListener {
    public void sendNotificationToLinkLayer(TcpNotificationType type);
    public void sendErrorToLinkLayer(TcpErrorReason reason, String message);
    public void sendToLinkLayer(byte[] buffer);
    public void sendLog(String message);
}
