package eu.quamera.baxi.io;

/**
 * Reasons a TCP server layer reports to its listener when an operation fails.
 */
public enum TcpErrorReason {
        Init,
        Receive,
        Send,
        Close,
        Timeout,
        MessageLength,
        SocketListenError
}
