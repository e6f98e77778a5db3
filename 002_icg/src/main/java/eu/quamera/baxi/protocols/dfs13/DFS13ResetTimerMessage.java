package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

/**
 * Class for receiving and sending DFS13 Reset timer messages 
 */
public class DFS13ResetTimerMessage extends DFS13Message {

    private int _resetTime;

    DFS13ResetTimerMessage(byte[] frame, int frameLength) {
        super(Type.DFS_13_FRAME);
        // A 4-byte frame is the command byte plus three ASCII digits in seconds, most significant
        // first. For example "C045" gives 45. Other lengths default to 60.
        if (frameLength == 4) {
            _resetTime = ((frame[3] & 0xFF) - '0') + ((frame[2] & 0xFF) - '0') * 10 + ((frame[1] & 0xFF) - '0') * 100;
        }
        else {
            _resetTime = 60;
        }
        _data = frame;
        _dataLength = frameLength;
        _cmd = Cmd.RESET_TIMER;
    }

    /**
     * Returns the reset time from the message in ms. The default is 60s.
     * @return
     */
    public int getResetTime() {
        // For example, 45 s becomes 45000 ms.
        return _resetTime * 1000;
    }

    @Override
    public byte[] getByteArray() {
        byte[] ByteArray = new byte[_dataLength];
        // Copies the received frame, command byte and digits included.
        System.arraycopy(_data, 0, ByteArray, 0, ByteArray.length);
        return ByteArray;
    }
}
