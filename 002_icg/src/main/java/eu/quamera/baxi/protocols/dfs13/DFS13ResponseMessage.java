package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/**
 * Represents a Response Message
 *
 */
public class DFS13ResponseMessage extends DFS13Message {

    private boolean bRespOk;

    @Override
    public byte[] getByteArray()
    {
        byte[] ByteArray = new byte[4];

        int index = 0;
        ByteArray[index++] = DFS13Message.Cmd.STANDARD_RESP;
        // The frame is the command byte, then 0x30, then 0x30 or 0x33, then 0x5D.
        ByteArray[index++] = 0x30;

        if (bRespOk)
        {
            ByteArray[index++] = 0x30;
        }
        else
        {
            ByteArray[index++] = 0x33;
        }
        ByteArray[index++] = 0x5D;
        //"[03]" if receive error or invalid command
        //"[00]" if ok
        

        return ByteArray;
    }
    
    /**
     * Creates Response Message with standard response code based on the received frame
     * @param frame
     * @param frameLength
     */
    public DFS13ResponseMessage(byte[] frame, int frameLength) {
        super(Type.DFS_13_FRAME);
        _dataLength = frameLength;
        _data = new byte[_dataLength];
        _usrMsgType = UsrMsgType.STANDARD_RESPONSE;
        _cmd = Cmd.STANDARD_RESP;
        System.arraycopy(frame, 0, _data, 0, _dataLength);
    }

    /**
     * Create Response Message with  with standard response code based on the
     * result
     * 
     * @param bOk
     *            Result of standard response
     */
    public DFS13ResponseMessage(boolean bOk) {
        // This constructor leaves _data null, so getStdRspCodeString() would throw on this
        // instance.
        super(Type.DFS_13_FRAME);

        _usrMsgType = UsrMsgType.STANDARD_RESPONSE;
        _cmd = Cmd.STANDARD_RESP;

        bRespOk = bOk;
    }

    /**
     * Get Standard response code
     * 
     * @return Standard response code
     */
    public String getStdRspCodeString() {
        String s;

        byte respCodeByteField[] = new byte[2];

        // The code is the two bytes after the command byte and is read only from a 4-byte frame.
        // Any other length gives null.
        if (_data.length == 4) {
            System.arraycopy(_data, 1, respCodeByteField, 0, 2);
            s = new String(Conversions.byteArr2CharArr(respCodeByteField, 2));
        }
        else {
            s = null;
        }

        return s;
    }
}
