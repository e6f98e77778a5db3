package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/**
 * Repesent the T_2_BC_PRINT_TEXT message received from the terminal
 */
public class DFS13PrintTextMessage extends DFS13Message
{

    private static final int PRINT_HEADER_LENGTH = 4;

    /**
     * Create a new DFS13 print text message
     * @param frame The data from the DFS13 frame
     * @param frameLength The length of the data from the DFS13 frame
     */
    public DFS13PrintTextMessage(byte[] frame, int frameLength)
    {
        super(Type.DFS_13_FRAME);
        _dataLength = frameLength;
        _data = new byte[_dataLength];
        _usrMsgType = UsrMsgType.PRINT_TEXT;
        _cmd = Cmd.PRINT_TEXT;
        System.arraycopy(frame, 0, _data, 0, _dataLength);
    }

    /**
     * Create a new DFS13 print text message. Use to create a print message to the terminal
     * @param text The text to be printed
     */
    public DFS13PrintTextMessage(String text)
    {
        super(Type.DFS_13_FRAME);
        // Header layout is command byte, two spaces, then '*'. For example "AB" becomes a 6-byte
        // frame.
        _dataLength = text.length() + PRINT_HEADER_LENGTH;
        _data = new byte[_dataLength];
        _data[0] = 0x42; // print_text
        _data[1] = 0x20; // " "
        _data[2] = 0x20; // " "
        _data[3] = 0x2a; // "*"

        System.arraycopy(Conversions.charArr2ByteArr(text.toCharArray(), text.length()), 0, _data, PRINT_HEADER_LENGTH, text.length());
        _usrMsgType = UsrMsgType.PRINT_TEXT;
        _cmd = Cmd.PRINT_TEXT;
    }

    @Override
    public String getPrintText()
    {
        // Converts _data in place, so the buffer is changed after the first call. Repeating the
        // call is harmless, because the target values are not source values.
        convertFromISOR646(_data, _dataLength);
        // Removes the 4-byte header. A frame shorter than 4 bytes throws.
        return new String(Conversions.byteArr2CharArr(_data, _dataLength)).substring(PRINT_HEADER_LENGTH);
    }
}
