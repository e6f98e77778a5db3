package eu.quamera.baxi.io;

/**
 * Callbacks through which the PCL service TCP server layer reports state, errors, received data and log text.
 */
public interface PCLTcpServerIOListener {
    public void sendNotificationToLinkLayer(PCLTcpNotificationType type);
    public void sendErrorToLinkLayer(PCLTcpErrorReason reason, String message);
    public void sendToLinkLayer(byte[] buffer);
    public void sendLog(String message);
}
