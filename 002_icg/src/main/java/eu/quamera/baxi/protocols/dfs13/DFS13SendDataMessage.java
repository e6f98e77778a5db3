/*
 * Wraps one DFS13 send-data frame, either built from a GUI command's data string or copied from a
 * received frame, and classifies it by a two-byte code read from the start of its data.
 * getByteArray prefixes the stored data with an 'I' byte for sending. The static builders make
 * frames for the ITU: one re-heads data received from the host, the other builds an error frame
 * from a control command. createDataFromITUToHostSendBuffer goes the other way: it drops the first
 * 15 data bytes and prepends a two-byte big-endian length. The nested SendDataCode enum maps the
 * two-byte codes to constants and back to names.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/** DFS13 Dataframe.*/
public class DFS13SendDataMessage  extends DFS13Message
{

    /**
     * Counts only the 'I' byte that getByteArray places before the data, so _dataLength always
     * excludes it.
     */
    private static final int HEADER_SIZE                  = 1; // Not in data, in first byte of frame, length not included in data len
    /**
     * Bytes at the start of the data that getDataFieldInSendDataBuffer skips before the variable
     * data field begins.
     */
    private static final int SEND_DATA_FIXED_FIELD_SIZE  = 10;
      
    /**
     * Its first two bytes, 0x31 0x31, read as the code 0x3131, which is DATA_FROM_HOST_TO_ITU in
     * SendDataCode.
     */
    static byte[] hostToITUFrameHeader                    = {0x31, 0x31, 0x32, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30}; // 1120000000
    /**
     * Its first two bytes, 0x31 0x35, read as 0x3135, which is ERROR_CMD_FROM_ECR_TO_ITU;
     * createErrorCommandFromECRToITUFrame overwrites its third byte with the error digit.
     */
    static byte[] errorCommandFromECRToITUFrameHeader     = {0x31, 0x35, 0x32, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30}; // 1520000000
    
    
    /**
     * Set by setSendDataCode from the data in the first two constructors, or passed in directly by
     * the package-private constructor.
     */
    private SendDataCode _code;
    
    /**
     Create a DFS13 data frame by using the DFS13 communication protocol framing. Frame length not included.
    */
    public DFS13SendDataMessage(GuiCommand gCmd)
    {
        super(Type.DFS_13_FRAME);
        _GuiCmd = gCmd;
        // The GUI string is converted one char per byte, so its first two characters become the
        // send-data code read below.
        _data = Conversions.charArr2ByteArr(_GuiCmd.getData().toCharArray(), _GuiCmd.getData().length());
        _dataLength = _data.length;
        _usrMsgType = Message.UsrMsgType.SEND_DATA;
        // Must run after _data is filled, because it reads _data[0] and _data[1]; data shorter
        // than two bytes makes that read fail.
        setSendDataCode();
        _cmd = 'I'; // Not used
    }
    
    
     /**  Use this constructor when the message is a received message. */        
    public DFS13SendDataMessage(byte [] frame, int frameLength)
    {
        super(Type.DFS_13_FRAME);
        // The whole received frame becomes the data, so its first two bytes are taken as the
        // send-data code.
        _dataLength = frameLength;
        _data       = new byte[_dataLength];
        _cmd        = 'I'; // Not used
        // Copies rather than keeping a reference, so later reuse of the caller's receive buffer
        // does not change this message.
        System.arraycopy(frame, 0, _data, 0, _dataLength);
        setSendDataCode();
        _usrMsgType = Message.UsrMsgType.SEND_DATA;
        _GuiCmd = null; // Created from a received message from ECR
    }
    
    
    /**  Use this constructor when the message is a received message and you want to control what is 
     * stored as the send data code. The code is otherwise read from the frame in the constructor DFS13SendDataMessage(byte [] frame, int frameLength)
     */        
    DFS13SendDataMessage(SendDataCode code, byte [] frame, int frameLength)
    {
        super(Type.DFS_13_FRAME);
        // setSendDataCode is not called here, so this code is kept even if the frame's first two
        // bytes say something else.
        _code       = code;
        _dataLength = frameLength;
        _data       = new byte[_dataLength];
        _cmd        = 'I'; // Not used
        _usrMsgType = Message.UsrMsgType.SEND_DATA;
        System.arraycopy(frame, 0, _data, 0, _dataLength);
        _GuiCmd = null; // Created from a received message from ECR
    }
    
    
    /**
     * Combines the first two data bytes big-endian; for example 0x31 then 0x30 gives 0x3130,
     * DATA_FROM_ITU_TO_HOST, and any unlisted pair gives UNDEFINED.
     */
    private void setSendDataCode()
    {
        // Code from the first two bytes
        _code = SendDataCode.getSendDataCodeEnumValue(((_data[0] & 0xFF) << 8) + (_data[1] & 0xFF));
    }
    
    
    /**
     * Returns the bytes after the fixed 10-byte part, or null when there are none; a 14-byte data
     * array yields the 4 bytes from index 10.
     */
    public byte [] getDataFieldInSendDataBuffer() 
    {
        byte [] buf = null;
        
        if ( _dataLength > SEND_DATA_FIXED_FIELD_SIZE ) {
            int length = _dataLength - SEND_DATA_FIXED_FIELD_SIZE;
            buf = new byte[length];
            System.arraycopy(_data, SEND_DATA_FIXED_FIELD_SIZE, buf, 0, length);
        }
                
        return buf;
    }
    
    
    /**
     * The data is extracted. Only use this after a received message.
     */                
    @Override
    public String getReceivedData()
    {
        // Converts every data byte, the two code bytes included, into a char of the returned
        // string.
        return new String(Conversions.byteArr2CharArr(_data, _dataLength));
    }
    
    
    /**  Frame the message in the DFS13 protocol. */
    @Override
    public byte [] getByteArray() 
    {
        // The result is one byte longer than the data: 'I' at index 0, then the data unchanged
        // from index 1.
        int index = 0;       
        byte [] buf = new byte [ _dataLength + HEADER_SIZE];
                
        buf[index++] = 'I';
        System.arraycopy(_data, 0, buf, index, _dataLength);
        index += _dataLength;
        
        return buf;               
    }
    
    
    public SendDataCode getSendDataCode()
    {
        return _code;
    }


    
    /**
     * Builds an error frame from the 10-byte error header, with the third byte replaced by an
     * error digit, followed by the error text from index 11; the result is 11 bytes plus the text
     * length.
     */
    public static byte [] createErrorCommandFromECRToITUFrame(ControlCommand.EnCommand ctrlCmd)
    {
        // Error code and error string sent back to the ITU.
        byte   sendDataErrCmd;
        String errMessage;
        
        // Each listed host failure has its own digit and text; any other command falls into the
        // default branch, which reuses the send-failure digit 0x32 with a different text.
        switch ( ctrlCmd ) {
            case HOST_NO_RESPONSE:
                sendDataErrCmd = 0x31;
                errMessage     = "Mottak tidsavbrudd";
                break;
            
            case HOST_CONNECT_FAILED:
                sendDataErrCmd = 0x30;
                errMessage = "Oppkobling feilet";
                break;
                
            case HOST_SEND_FAIL:
                sendDataErrCmd = 0x32;
                errMessage = "Sending feilet";
                break;

            default:
                sendDataErrCmd = 0x32;
                errMessage = "Sending feilet 2";
                break;
         }
        
        // One byte lies between the header and the text; for a 17-character text the frame is 10 +
        // 1 + 17 = 28 bytes.
        byte [] frame = new byte[errorCommandFromECRToITUFrameHeader.length + 1 + errMessage.length()];
        
        System.arraycopy(errorCommandFromECRToITUFrameHeader, 0, frame, 0,errorCommandFromECRToITUFrameHeader.length);
        // Done after the header copy; written earlier, the copy would overwrite the error digit.
        frame [2] = sendDataErrCmd;
        System.arraycopy(Conversions.charArr2ByteArr(errMessage.toCharArray(), errMessage.length()), 0, frame, errorCommandFromECRToITUFrameHeader.length + 1,errMessage.length());
        
        return frame;
    }
    
    
    /**
     * Creates the send data frame to the ITU from data received from the host.
     */
    public static byte [] createFromHostToITUSendDataFrame(byte [] receivedFromHostBuffer, int receivedFromHostLength)
    {
        // The 2 frames are exactly the same, except for the first 2 bytes of the receivedFromHostBuffer frame.
        int sendDataFrameLength = (receivedFromHostLength - 2) + hostToITUFrameHeader.length;
        // Drops the first two bytes of the host buffer and puts the 10-byte header in their place;
        // a 50-byte host buffer gives 48 + 10 = 58 bytes.
        byte [] buf = new byte[sendDataFrameLength];
        
        System.arraycopy(hostToITUFrameHeader, 0, buf, 0, hostToITUFrameHeader.length);
        // The host bytes are copied in order right after the header; a received length below 2
        // gives a negative size and an exception.
        System.arraycopy(receivedFromHostBuffer, 2, buf, hostToITUFrameHeader.length, receivedFromHostLength - 2);
        
        return buf;
    }

    /**
     * Builds the buffer to send to the host, prefixed by a 2 byte length.
     * Returns null unless the code is DATA_FROM_ITU_TO_HOST.
     */
    public byte [] createDataFromITUToHostSendBuffer() {
        // Stays null, and is returned as null, for any code other than DATA_FROM_ITU_TO_HOST.
        byte [] hostData = null;
        
        if ( this.getSendDataCode() == SendDataCode.DATA_FROM_ITU_TO_HOST) {
            // The first 15 data bytes are not sent to the host; the rest is the payload, prefixed
            // with its length in two bytes.
            int hostDataLength = this.getData().length - 15;
            hostData = new byte[hostDataLength + 2];
            
            // High byte first; a 300-byte payload gives the prefix 0x01 0x2C.
            hostData[0] = (byte)(hostDataLength >> 8);
            // The cast to byte keeps only the low eight bits of the length.
            hostData[1] = (byte)(hostDataLength & (byte)0xff);
            System.arraycopy(this.getData(), 15, hostData, 2, hostDataLength);
        }
        
        return hostData;
    }
    
    
    // Enums **********************************************************************
    public enum SendDataCode {

        /**
         * Returned for code 0 and for any value that getSendDataCodeEnumValue does not list.
         */
        UNDEFINED(0),
        REPORTS_DATA_HEADER(0x3031),
        REC_DATA_AMOUNTS(0x3032),
        TURNOVER_DATA_AMOUNTS(0x3033),
        X_REPORT_DATA_AMOUNTS(0x3034),
        Z_REPORT_DATA_AMOUNTS(0x3035),
        NOT_USED(0x3036),
        INFO_FIELD(0x3037),
        REQ_ENCR_CARD_NUM(0x3038),
        ENCR_CARD_NUM(0x3039),
        REQ_ENCR_CARD_NUM_AND_ISSUER_ID(0x303A),
        ENCR_CARD_NUM_AND_ISSUER_ID(0x303B),
        DATA_FROM_ITU_TO_HOST(0x3130),
        DATA_FROM_HOST_TO_ITU(0x3131),
        DATA_PARAMS_FROM_ITU_TO_ECR(0x3132),
        DATA_PARAMS_FROM_ECR_TO_ITU(0x3133),
        HOST_DISCONNECT(0x3134),
        ERROR_CMD_FROM_ECR_TO_ITU(0x3135),
        B2B_FROM_ECR_TO_HOST_VIA_ITU(0x3136),
        B2B_FROM_HOST_TO_ECR(0x3137),
        TOPUP_DATA_FROM_ITU_TO_ECR(0x3138),
        TLD_REQUEST_FROM_ECR_TO_ITU(0x3139),
        TLD_RESPONSE_FROM_ITU_TO_ECR(0x313A),
        TLD_TERM_STAT_FROM_ITU_TO_ECR(0x313B),
        TERMINAL_READY(0x313D),
        JSON_REQUEST_FROM_ECR_TO_ITU(0x313E),
        JSON_RESPONSE_FROM_ITU_TO_ECR(0x313F),
        JSON_REQUEST_PIN_BYPASS(0x3231);
        
        
        /**
         * Two-byte value as read big-endian from the start of the frame data.
         */
        private int code;
        
        SendDataCode(int code) { this.code = code;}
        public int getValue()  {return code;}
       
        /**
         * Returns the constant's name, except JSON_REQUEST_PIN_BYPASS, which is spelled
         * JSON_REQUEST_PIN_BY_PASS here.
         */
        public static String toString(SendDataCode sendDataCode)
        {
            String result;
            
            switch (sendDataCode) {
                case UNDEFINED:
                    result = "UNDEFINED";
                    break;
                case REPORTS_DATA_HEADER:
                    result = "REPORTS_DATA_HEADER";
                    break;
                case REC_DATA_AMOUNTS:
                    result = "REC_DATA_AMOUNTS";
                    break;
                case TURNOVER_DATA_AMOUNTS:
                    result = "TURNOVER_DATA_AMOUNTS";
                    break;
                case X_REPORT_DATA_AMOUNTS:
                    result = "X_REPORT_DATA_AMOUNTS";
                    break;
                case Z_REPORT_DATA_AMOUNTS:
                    result = "Z_REPORT_DATA_AMOUNTS";
                    break;
                case NOT_USED:
                    result = "NOT_USED";
                    break;
                case INFO_FIELD:
                    result = "INFO_FIELD";
                    break;
                case REQ_ENCR_CARD_NUM:
                    result = "REQ_ENCR_CARD_NUM";
                    break;
                case ENCR_CARD_NUM:
                    result = "ENCR_CARD_NUM";
                    break;
                case REQ_ENCR_CARD_NUM_AND_ISSUER_ID:
                    result = "REQ_ENCR_CARD_NUM_AND_ISSUER_ID";
                    break;
                case ENCR_CARD_NUM_AND_ISSUER_ID:
                    result = "ENCR_CARD_NUM_AND_ISSUER_ID";
                    break;
                case DATA_FROM_ITU_TO_HOST:
                    result = "DATA_FROM_ITU_TO_HOST";
                    break;
                case DATA_FROM_HOST_TO_ITU:
                    result = "DATA_FROM_HOST_TO_ITU";
                    break;
                case DATA_PARAMS_FROM_ITU_TO_ECR:
                    result = "DATA_PARAMS_FROM_ITU_TO_ECR";
                    break;
                case DATA_PARAMS_FROM_ECR_TO_ITU:
                    result = "DATA_PARAMS_FROM_ECR_TO_ITU";
                    break;
                case HOST_DISCONNECT:
                    result = "HOST_DISCONNECT";
                    break;
                case ERROR_CMD_FROM_ECR_TO_ITU:
                    result = "ERROR_CMD_FROM_ECR_TO_ITU";
                    break;
                case B2B_FROM_ECR_TO_HOST_VIA_ITU:
                    result = "B2B_FROM_ECR_TO_HOST_VIA_ITU";
                    break;
                case B2B_FROM_HOST_TO_ECR:
                    result = "B2B_FROM_HOST_TO_ECR";
                    break;
                case TOPUP_DATA_FROM_ITU_TO_ECR:
                    result = "TOPUP_DATA_FROM_ITU_TO_ECR";
                    break;
                case TLD_REQUEST_FROM_ECR_TO_ITU:
                    result = "TLD_REQUEST_FROM_ECR_TO_ITU";
                    break;
                case TLD_RESPONSE_FROM_ITU_TO_ECR:
                    result = "TLD_RESPONSE_FROM_ITU_TO_ECR";
                    break;
                case TLD_TERM_STAT_FROM_ITU_TO_ECR:
                    result = "TLD_TERM_STAT_FROM_ITU_TO_ECR";
                    break;
                case TERMINAL_READY:
                    result = "TERMINAL_READY";
                    break; 
                case JSON_REQUEST_FROM_ECR_TO_ITU:
                    result = "JSON_REQUEST_FROM_ECR_TO_ITU";
                    break;
                case JSON_RESPONSE_FROM_ITU_TO_ECR:
                    result = "JSON_RESPONSE_FROM_ITU_TO_ECR";
                    break;
                case JSON_REQUEST_PIN_BYPASS:
                    result = "JSON_REQUEST_PIN_BY_PASS";
                    break;
                    
                // Not reached for any current constant, since each one has its own case.
                default:
                    result = "UNKNOWN";
                    break;
            }
            
            return result;
        }
                        
        
        /**
         * Reverse of getValue for every constant except UNDEFINED, which is only reached through
         * the default branch; for example 0x313C has no case and gives UNDEFINED.
         */
        public static SendDataCode getSendDataCodeEnumValue(int inVal)
        {
            SendDataCode code;
            
            switch (inVal) {
                case 0x3031:
                    code = REPORTS_DATA_HEADER;
                    break;
                case 0x3032:
                    code = REC_DATA_AMOUNTS;
                    break;
                case 0x3033:
                    code = TURNOVER_DATA_AMOUNTS;
                    break;
                case 0x3034:
                    code = X_REPORT_DATA_AMOUNTS;
                    break;
                case 0x3035:
                    code = Z_REPORT_DATA_AMOUNTS;
                    break;
                case 0x3036:
                    code = NOT_USED;
                    break;
                case 0x3037:
                    code = INFO_FIELD;
                    break;
                case 0x3038:
                    code = REQ_ENCR_CARD_NUM;
                    break;
                case 0x3039:
                    code = ENCR_CARD_NUM;
                    break;
                case 0x303A:
                    code = REQ_ENCR_CARD_NUM_AND_ISSUER_ID;
                    break;
                case 0x303B:
                    code = ENCR_CARD_NUM_AND_ISSUER_ID;
                    break;
                case 0x3130:
                    code = DATA_FROM_ITU_TO_HOST;
                    break;
                case 0x3131:
                    code = DATA_FROM_HOST_TO_ITU;
                    break;
                case 0x3132:
                    code = DATA_PARAMS_FROM_ITU_TO_ECR;
                    break;
                case 0x3133:
                    code = DATA_PARAMS_FROM_ECR_TO_ITU;
                    break;
                case 0x3134:
                    code = HOST_DISCONNECT;
                    break;
                case 0x3135:
                    code = ERROR_CMD_FROM_ECR_TO_ITU;
                    break;
                case 0x3136:
                    code = B2B_FROM_ECR_TO_HOST_VIA_ITU;
                    break;
                case 0x3137:
                    code = B2B_FROM_HOST_TO_ECR;
                    break;
                case 0x3138:
                    code = TOPUP_DATA_FROM_ITU_TO_ECR;
                    break;
                case 0x3139:
                    code = TLD_REQUEST_FROM_ECR_TO_ITU;
                    break;
                case 0x313A:
                    code = TLD_RESPONSE_FROM_ITU_TO_ECR;
                    break;
                case 0x313B:
                    code = TLD_TERM_STAT_FROM_ITU_TO_ECR;
                    break;
                case 0x313D:
                    code = TERMINAL_READY;
                    break;
                case 0x313E:
                    code = JSON_REQUEST_FROM_ECR_TO_ITU;
                    break;
                case 0x313F:
                    code = JSON_RESPONSE_FROM_ITU_TO_ECR;
                    break;
                case 0x3231:
                    code = JSON_REQUEST_PIN_BYPASS;
                    break;
                // Makes the method return a constant for any input, never null.
                default:
                    code = UNDEFINED;
                    
            }
            return code;
        }
    }
}
