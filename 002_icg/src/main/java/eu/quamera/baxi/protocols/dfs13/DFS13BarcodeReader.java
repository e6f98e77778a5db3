/*
 * Wraps a received barcode reader frame as a DFS13 message tagged BARCODE_READER_TEXT with command
 * byte 0xbc, and returns its text without the first character.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13BarcodeReader extends DFS13Message {

    /**
     * frameLength must not exceed frame.length or the copy throws; _data holds its own copy, so
     * later changes to the caller's buffer do not reach it.
     */
    public DFS13BarcodeReader(byte[] frame, int frameLength) {

        super(Message.Type.DFS_13_FRAME);
        _dataLength = frameLength;
        _data = new byte[_dataLength];

        // parameters
        _usrMsgType = Message.UsrMsgType.BARCODE_READER_TEXT;
        _cmd = (byte) 0xbc;

        // copy the frame with data
        System.arraycopy(frame, 0, _data, 0, _dataLength);
    }

    @Override
    public String getBarcodeReaderText() {

        String readerText = new String(Conversions.byteArr2CharArr(_data, _dataLength));
        // If the converted text is empty, substring(1) throws StringIndexOutOfBoundsException.
        readerText = readerText.substring(1);  // skip the first character

        return readerText;
    }

}
