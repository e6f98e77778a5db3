/*
 * Callbacks through which USB communication code reports notifications, errors, received bytes and
 * log text upward.
 */
package eu.quamera.baxi.io;

public interface USBIOListener {
    public void sendNotificationToLinkLayer(USBNotificationType type);
    public void sendErrorToLinkLayer(USBErrorReason reason, String message);
    public void sendToLinkLayer(byte[] buffer);
    public void sendLog(String message);
}
