package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

/**
 * The payload is stored as received. No code is parsed from it.
 */
class DFS13StatusRequestResponseMessage extends DFS13Message
{

    /**
     Use this constructor when the message is a received message. <br>
     Bytes length, first byte in the frame and checksum is not included. 
    */                
    public DFS13StatusRequestResponseMessage(byte [] frame, int frameLength)
    {
        super(Type.DFS_13_FRAME);
        _dataLength = frameLength;
        _data       = new byte[_dataLength];
        _usrMsgType = Message.UsrMsgType.SRR;
        _cmd        = 'b'; // Not used
        // The frame bytes are copied, and frameLength must not exceed frame.length.
        System.arraycopy(frame, 0, _data, 0, _dataLength);
    }
}
