package eu.quamera.baxi.io;

/**
 * Reasons the PCL service TCP server layer reports to its listener when an operation fails.
 */
public enum PCLTcpErrorReason {
        Init,
        Receive,
        Send,
        Close,
        Timeout,
        MessageLength,
        SocketListenError
}
