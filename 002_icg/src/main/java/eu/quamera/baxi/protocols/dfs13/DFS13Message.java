/*
 * Base container for DFS13 frames exchanged with the terminal. Subclass constructors fill the
 * protected fields _data, _dataLength and _cmd, and getName reads _cmd back to label the message.
 * The static factory dispatches an incoming frame on its first byte to the matching subclass
 * constructor, passing the frame and its length through, and builds an unknown-frame control
 * command for any other byte. The serialization methods throw here unless a subclass overrides
 * them, and a helper rewrites national ISO 646 bytes in place before text is decoded.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.NotImplementedException;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13Message extends Message
{

    /**
     * Each code is the first byte of a frame; createMessageFromITU switches on frame[0] and
     * getName switches on _cmd.
     */
    public static class Cmd {

        public static final byte LINKLAYER_CONTROL_MESSAGE = (byte) 0x01;
        public static final byte BARCODE_READER_TEXT = (byte) 0xbc;
        public static final byte BIB = (byte) 0xaa;
        public static final byte DISPLAY_TEXT = (byte) 0x41;
        public static final byte PRINT_TEXT = (byte) 0x42;
        public static final byte RESET_TIMER = (byte) 0x43;
        public static final byte LOCAL_MODE = (byte) 0x44;
        public static final byte LAST_FINANCIAL_RESULT = (byte) 0x45;
        public static final byte SEND_DATA = (byte) 0x49;
        public static final byte TRANSFER_AMOUNT = (byte) 0x51;
        public static final byte TRANSFER_CARD_DATA = (byte) 0x52;
        public static final byte ADMINISTRATION = (byte) 0x53;
        public static final byte STANDARD_RESP = (byte) 0x5B;
        public static final byte DEVICE_ATTRIBUTE_REQUEST = (byte) 0x60;
        public static final byte DEVICE_ATTRIBUTE = (byte) 0x61;
        public static final byte STATUS_REQUEST_RESPONSE = (byte) 0x62;
        public static final byte STATUS_REQUEST_RESPONSE_TLD = (byte) 0x63;
    }
    /**
     * Subclasses such as the print text and local mode messages keep the command byte at _data[0];
     * _dataLength is the count of valid bytes and is what the conversion helpers are given.
     */
    protected byte[] _data;
    protected int _dataLength;
    /**
     * Stays 0 unless a subclass constructor sets it, and 0 matches no constant, so getName then
     * reports an unknown command.
     */
    protected byte _cmd;
    protected GuiCommand _GuiCmd;

    /**
     * Throws for every caller unless a subclass overrides it; the reset timer and response
     * messages override only the no-argument form.
     */
    public void getByteArray(byte[] ByteArray)
    {
        throw new NotImplementedException();
    }

    public byte[] getByteArray()
    {
        throw new NotImplementedException();
    }

    /**
     * Returns the internal array itself, so a caller's writes change this message.
     */
    byte[] getData()
    {
        return _data;
    }

    public byte getCmd()
    {
        return _cmd;
    }

    public DFS13Message(Type MsgType)
    {
        super(MsgType);
    }

    public int getLength()
    {
        throw new NotImplementedException();
    }

    @Override
    public String getName()
    {
        String commandName = "";
        // BIB, DEVICE_ATTRIBUTE_REQUEST's reply codes aside, any code without a case here (for
        // example BIB 0xaa) falls to the default label.
        switch (getCmd())
        {
            case Cmd.LINKLAYER_CONTROL_MESSAGE:
                commandName = "LINKLAYER_CONTROL_MESSAGE";
                break;
            case Cmd.PRINT_TEXT:
                commandName = "PRINT_TEXT";
                break;
            case Cmd.RESET_TIMER:
                commandName = "RESET_TIMER";
                break;
            case Cmd.LAST_FINANCIAL_RESULT:
                commandName = "LAST_FINANCIAL_RESULT";
                break;
            case Cmd.SEND_DATA:
                // Assumes any message whose _cmd is SEND_DATA is a DFS13SendDataMessage; any other
                // type would throw ClassCastException.
                commandName = "SEND_DATA: " +  ((DFS13SendDataMessage)this).getSendDataCode().getValue();
                break;
            case Cmd.TRANSFER_AMOUNT:
                commandName = "TRANSFER_AMOUNT";
                break;
            case Cmd.TRANSFER_CARD_DATA:
                commandName = "TRANSFER_CARD_DATA";
                break;
            case Cmd.ADMINISTRATION:
                commandName = "ADMINISTRATION";
                break;
            case Cmd.STANDARD_RESP:
                commandName = "SR";
                break;
            case Cmd.STATUS_REQUEST_RESPONSE:
                commandName = "SRR";
                break;
            case Cmd.STATUS_REQUEST_RESPONSE_TLD:
                commandName = "SRR_TLD";
                break;
            case Cmd.LOCAL_MODE:
                commandName = "LOCAL_MODE";
                break;
            case Cmd.DISPLAY_TEXT:
                commandName = "DISPLAY_TEXT: " + getDisplayText();
                break;
            case Cmd.BARCODE_READER_TEXT:
                commandName = "BARCODE_READER_TEXT";
                break;
            case Cmd.DEVICE_ATTRIBUTE_REQUEST:
                commandName = "DAR";
                break;
            case Cmd.DEVICE_ATTRIBUTE:
                commandName = "DA";
                break;
            default:
                commandName = "Unknown terminal cmd";
        }

        return commandName;
    }

    /**
     * Return message based on commandcode and frame
     *
     * @param resultFrame
     * @param resultFrameIndex
     * @return
     */
    public static DFS13Message createMessageFromITU(Type type, byte[] resultFrame, int resultFrameIndex)
    {
        DFS13Message msg = null;
        // resultFrame[0] is the command byte, so an empty frame throws; resultFrameIndex is passed
        // on as the frame length.
        switch (resultFrame[0])
        {
            case Cmd.BARCODE_READER_TEXT:
                msg = new DFS13BarcodeReader(resultFrame, resultFrameIndex);
                break;
            case Cmd.DISPLAY_TEXT:
                msg = new DFS13DisplayTextMessage(resultFrame, resultFrameIndex);
                break;
            case Cmd.PRINT_TEXT:
                msg = new DFS13PrintTextMessage(resultFrame, resultFrameIndex);
                break;
            case Cmd.RESET_TIMER:
                msg = new DFS13ResetTimerMessage(resultFrame, resultFrameIndex);
                break;
            case Cmd.LOCAL_MODE:
                msg = new DFS13LocalModeMessage(resultFrame, resultFrameIndex);
                break;
            case Cmd.LAST_FINANCIAL_RESULT:
                msg = new DFS13LastFinancialTransactionResult(resultFrame, resultFrameIndex);
                break;
            case Cmd.SEND_DATA:
                // SEND_DATA alone drops the command byte: a frame of length 5 yields a 4-byte
                // array copied from index 1.
                byte[] b = new byte[resultFrameIndex - 1];
                System.arraycopy(resultFrame, 1, b, 0, resultFrameIndex - 1);
                msg = new DFS13SendDataMessage(b, b.length);
                break;
            case Cmd.STANDARD_RESP:
                msg = new DFS13ResponseMessage(resultFrame, resultFrameIndex);
                break;
            case Cmd.STATUS_REQUEST_RESPONSE:
                msg = new DFS13StatusRequestResponseMessage(resultFrame, resultFrameIndex);
                break;
            case Cmd.STATUS_REQUEST_RESPONSE_TLD:
                msg = new DFS13StatusRequestResponseTLD(resultFrame, resultFrameIndex);
                break;
            case Cmd.DEVICE_ATTRIBUTE_REQUEST:
                msg = new DFS13DeviceAttributeRequest(resultFrame, resultFrameIndex);
                break;
            default:
                //unknown terminal cmd
                msg = new ControlCommand(ControlCommand.EnCommand.UNKNOWN_TERMINAL_FRAME, Message.UsrMsgType.ERROR );
                break;
        }

        return msg;
    }

    /**
     * Changes the caller's array in place over the first frameLength bytes; each target value is
     * above 0x7F, so running it twice on the same frame, as repeated getPrintText calls do,
     * changes nothing further.
     */
    void convertFromISOR646(byte[] frame, int frameLength)
    {
        Conversions.replaceCharInByteArr((char) 0x5B, (char) 0xC6, frame, frameLength);
        Conversions.replaceCharInByteArr((char) 0x5C, (char) 0xD8, frame, frameLength);
        Conversions.replaceCharInByteArr((char) 0x5D, (char) 0xC5, frame, frameLength);
        Conversions.replaceCharInByteArr((char) 0x7B, (char) 0xE6, frame, frameLength);
        Conversions.replaceCharInByteArr((char) 0x7C, (char) 0xF8, frame, frameLength);
        Conversions.replaceCharInByteArr((char) 0x7D, (char) 0xE5, frame, frameLength);
    }
}
