package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.io.TerminalIO;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.GuiCommandResp;
import eu.quamera.baxi.threadIO.NotImplementedException;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * This class handles the low level stuff regarding Sofie dfs13 over USB.
 * 
 *         Input:
 *                  DFS13 frames from the controller to send to the terminal.
 *                  Data received from the port, link layer errors, timeouts and close request.
 *          Output:
 *                  Received frames and error reports sent to the controller.
 */
public class DFS13LinkLayerUSBSM extends DFS13LinkLayerSM  {
    @Override
	public void run() {
		doMainLinkLayerLoop();
	}	
	
    //
    //  Inner class for control characters.
    static class CtrlChars
    {
        static final byte DLE = 0x10;
        static final byte STX = 0x02;
        static final byte ETX = 0x03;
        static final byte EOT = 0x04;
        static final byte ACK = 0x06;
        static final byte NAK = 0x15;        
    }

    private volatile boolean running = false;

    // This variable says something about the received message.
    // - COMPLETE means the last message was complete and given to the graphical user interface.
    // - NOT_COMPLETE means we have received part of a message and we have not yet given it to the graphical user interface.
    private RecMessageStatus _recMessageStatus = RecMessageStatus.NOT_COMPLETE;

    private byte _lrc;
    private byte _previousByte;

    // Number of bytes stored in the result frame.
    private int _resultFrameIndex;

    private NetsMessageQueueMap _msgQueueMap;
    private ArrayList<Message> _messagesToSendList;
    private LinkStates _linkState;
    private int _timeout;            // Receive timeout for the current state.

    private FileAccess _fileAccess;

    // Max time to wait for various events.
    static final int SOFIE_TIMEOUT_T_1_VALUE = 2000;
    static final int SOFIE_TIMEOUT_T_2_VALUE = 2000;
    static final int SOFIE_TIMEOUT_T_3_VALUE = 3500;
    static final int SOFIE_TIMEOUT_T_4_VALUE = 4000;
    
    private int _retryCounter;

    
    /**
     * Link states.
     * 
     * - With IDLE we here mean that we are between parts in the protocol, not that we are idle.
     */
    private enum LinkStates
    {
        /**
         * Closing the connection.
         */
    CLOSING ("CLOSING"),

    /**
     * In between parts in the ACK protocol.
     */
    IDLE ("IDLE"),

    /**
     * Waiting for start of text (STX).
     */
    RECEIVE_WAIT_FOR_STX ("RECEIVE_WAIT_FOR_STX"),

    /**
     * Received: DLE and STX.
     */
    RECEIVE_MESSAGE_STARTED ("RECEIVE_MESSAGE_STARTED"),

    /**
     * Received: DLE and ETX.
     */
    RECEIVE_MESSAGE_CHECKSUM ("RECEIVE_MESSAGE_CHECKSUM"),

    /**
     * Waiting for EOT.
     */
    RECEIVE_MESSAGE_WAIT_FOR_EOT ("RECEIVE_MESSAGE_WAIT_FOR_EOT"),

    /**
     * Sending data.
     */
    SEND_MESSAGE ("SEND_MESSAGE");
    
    private String state;
    
    private LinkStates (String state) {
    	this.state = state;
    }
    
    @Override
    public String toString() {
    	return state;
    }
    
    }

    /**
     * Received message status.
     */
    private enum RecMessageStatus {
    	
    /** Only part of a message has been received so far. */
    NOT_COMPLETE ("NOT_COMPLETE"), 
    
    /** 
     * A complete message has been received.
     */
    COMPLETE ("COMPLETE");
    
    private RecMessageStatus (String val) {
    	value = val;
    }
    
    private String value;
    
    @Override
    public String toString() {
    	return value;
    }
    };
    
    /**
     * Transmits and receives frame to/from comport.
     * 
     * @param queueMap              The message queues.
     * @param terminalIO                Com port, TCP or USB.
     * @param fileAccess			- File object to log DATA.
     */
    public DFS13LinkLayerUSBSM(NetsMessageQueueMap queueMap, TerminalIO terminalIO, 
	    FileAccess fileAccess)
    {
        _terminalIO = terminalIO;
        _msgQueueMap = queueMap;

        // Create the list where we can hold messages that we can send when we get rights to send.
        _messagesToSendList = new ArrayList<Message>();
        
        // Ensure that we are not receiving control characters when they do not belong to an ACK or NAK.
        _linkState = LinkStates.IDLE;
        
        //  No timeout in idle state.
        _timeout = 0;
        
        _fileAccess = fileAccess;
    }    
    
    /**
     * hex2Char converts the integer value to an hex char.
     * 
     * @param value
     * @return
     */
    private static char hexChar(int value) {
        int i = value & 0xf;
        return (0 <= i && i <= 0x9) ? (char) ('0' + i) : (char) ('A' + i - 10);
    }

    /**
     * formatstrData from string (used from debugging)
     * Can be used e.g. on data passed to TCP_IP.
     * 
     * @param bytes
     * @param send
     * @return
     */
    public static String hexDump(byte[] bytes, boolean send)
    {
        String s = null;
        if (bytes == null)
        {
            s = "<null>";
        }
        else
        {
            int len = bytes.length;
            StringBuilder strBld = new StringBuilder();
            char[] chars = new char[78];
            int rowStart;
            int column;
            int offset1;
            int offset2;
            for (int i = 0; i < 77; i++)
            {
                chars[i] = ' ';
            }
        
            // Rx/Tx: sam Id + command, count masking later.
            boolean sendDataMasking = false;
            // Frames whose third byte is 'I' are masked from byte 47 on, so the payload is
            // hidden in the log.
            if (bytes.length > 3 && bytes[2] == 'I')
            {
                // this is a send data
                sendDataMasking = true;
           }

            for (rowStart = 0; rowStart < len; rowStart += 16)
            {
                if (send)
                {
                    chars[0] = 'T';
                }
                else
                {
                    chars[0] = 'R';
                }

                    chars[1] = 'x';

                chars[2] = ':';
                // Four hex digits give row offsets up to 0xFFFF. Longer input wraps in the label.
                chars[4] = hexChar(rowStart >> 12);
                chars[5] = hexChar(rowStart >> 8);
                chars[6] = hexChar(rowStart >> 4);
                chars[7] = hexChar(rowStart);
                offset1 = 11;
                offset2 = 60;
                for (column = 0; column < 16; column++)
                {
                    if ((rowStart + column) >= len)
                    {
                        chars[offset1] = chars[offset1 + 1] = ' ';
                        chars[offset2] = ' ';
                    }
                    else 
                    {
                        if (sendDataMasking && (rowStart + column) >= 47)
                        {
                            // For Send Data:
                            // Mask data with dots.
                            chars[offset1] = chars[offset1 + 1] = '.';
                            chars[offset2] = '.';
                        }
                        else 
                        {
                            byte b = bytes[rowStart + column];
                            // The byte is masked with 0xff so negative bytes print as two hex
                            // digits, for example -1 as FF.
                            chars[offset1] = hexChar((b & 0xff) >> 4);
                            chars[offset1 + 1] = hexChar(b & 0xff);
                            chars[offset2] = (b & 0xff) < 32 ? '.'
                                : (char) (b & 0xff);
                        }
                    }
                    // The extra space after column 8 splits the hex columns into groups, and the
                    // ASCII column starts at 60.
                    offset1 += (column == 8) ? 4 : 3;
                    offset2++;
                }
                strBld.append('\n').append(chars);
            }
            s = strBld.toString();
        }
        return s;
    }

    /**
     * Sends a single byte.
     * @param controlCommand The control command to send.
     */
    private void sendControlCommand(byte controlCommand)
    {
        byte[] sendBuffer = new byte[] { controlCommand };
        _fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, hexDump(sendBuffer, true));
        _terminalIO.sendMessage(sendBuffer, 1);
    }

    /**
     * Reports error to controller.
     */
    private void reportErrorToController()
    {
        // While closing, errors are not reported to the controller.
        if (_linkState != LinkStates.CLOSING)
        {
            ControlCommand controlCommand = new ControlCommand(ControlCommand.EnCommand.SEND_LOW_LEVEL_FAIL, Message.UsrMsgType.ERROR);
            _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13_LinkLayerSM.ReportErrorToController", controlCommand);
        }
    }

    /**
     * Sends an ITU frame to DFS_13_CONTROLLER.
     * @param resultFrame   ITU frame without the outer DLE-stuff.
     */
    private void sendFrameFromTerminalToController(byte[] resultFrame)
    {
        // _resultFrameIndex gives the valid length, because the buffer is larger than the frame. A
        // frame with a format error is still forwarded after logging.
        DFS13Message receivedMessageFromTerminal = DFS13Message.createMessageFromITU(Message.Type.DFS_13_FRAME, resultFrame, _resultFrameIndex);
        if (!receivedMessageFromTerminal.isFormatOK()){
            _fileAccess.writeToLog(enTraceLevel.LOG_ERR, "ITU message format error");
        }
	_msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13_LinkLayerSM.SendFrameFromTerminalToController", receivedMessageFromTerminal);
    }
    
    /**
     * Calculates the LRC from the byte array.
     * @param buf	- The byte array. This array may contain start/end + DLE chars.
     * @return		- The LRC.
     */
    private byte calculateLRC(byte[] buf) {

    // Calculate LRC if not Ack and not Nak.
    byte lrc = 0;
    // The loop starts at 2 to skip the leading DLE STX, and it stops one byte short of the end so
    // the trailing LRC byte is never XORed in. The DLE and ETX of the frame end are included.
    for (int i = 2; i < buf.length - 1; i++)
    {
        // An escaped DLE pair adds only one DLE to the LRC. The second DLE is skipped, so the sum
        // matches the unescaped data.
        if (buf[i] == CtrlChars.DLE && buf[i + 1] == CtrlChars.DLE) {

            // Skip next byte.
            i++; 
        }
        lrc ^= buf[i];
    }    
    return lrc;
    }
 
    /**
     * Insert DLE escape chars.
     * @param rawFrame
     * @param linkLayerFrame
     */
    private void insertDLE_EscapeChars(
	    byte[] rawFrame, 
	    byte[][] linkLayerFrame) {

	// We manually start at index 2 in the array.	    
	int linkLayerFrameExtra = 2;
	for (int i = 0 ; i < rawFrame.length ; i++) {
	    if (rawFrame[i] == CtrlChars.DLE) {
		linkLayerFrame[0][i + linkLayerFrameExtra] = rawFrame[i];
		linkLayerFrameExtra++;
		linkLayerFrame[0][i + linkLayerFrameExtra] = CtrlChars.DLE;
	    }
	    else {
		linkLayerFrame[0][i + linkLayerFrameExtra] = rawFrame[i];
	    }
	}
    }
    
    /**
     * Adds start and end chars (DLE + STX and DLE + ETX). Also generates checksum.
     * @param rawFrame
     * @return
     */
    private byte[] buildLinkLayerFrame(byte[] rawFrame) {

    
    int numberOfDLEsInRawFrame = 0;
    int i;
    for (i = 0 ; i < rawFrame.length; i++) {
        if (rawFrame[i] == CtrlChars.DLE) {
            numberOfDLEsInRawFrame++;
        }
    }
    // Five extra bytes are needed: DLE STX at the start, DLE ETX at the end, and one LRC byte.
    // Each DLE in the data also needs one escape byte. Example: 4 data bytes with one DLE give 4 +
    // 1 + 5 = 10 bytes.
    byte[] linkLayerFrame = new byte[rawFrame.length + numberOfDLEsInRawFrame + 5];
    
    // Insert DLE escape chars. We manually start at index 2 in the array.        
    int linkLayerFrameExtra = 2;
    for (i = 0 ; i < rawFrame.length ; i++) {
        if (rawFrame[i] == CtrlChars.DLE) {
        linkLayerFrame[i + linkLayerFrameExtra] = rawFrame[i];
        linkLayerFrameExtra++;
        linkLayerFrame[i + linkLayerFrameExtra] = CtrlChars.DLE;
        }
    else {
        linkLayerFrame[i + linkLayerFrameExtra] = rawFrame[i];
        }
    }

    linkLayerFrame[0] = CtrlChars.DLE;
    linkLayerFrame[1] = CtrlChars.STX;

    linkLayerFrame[linkLayerFrame.length - 3] = CtrlChars.DLE;
    linkLayerFrame[linkLayerFrame.length - 2] = CtrlChars.ETX;

    // Calculate LRC if not Ack and not Nak.
    byte lrc = 0;
    // The sender LRC is the XOR of the data (each escaped DLE counted once) plus DLE and ETX. The
    // receiver builds the same value in storeReceivedByte and receive_HandleDataReceivedSoFar.
    for (i = 2; i < linkLayerFrame.length - 1; i++)
    {
        if (linkLayerFrame[i] == CtrlChars.DLE && linkLayerFrame[i + 1] == CtrlChars.DLE) {

            // Skip next byte.
            i++; 
        }
        lrc ^= linkLayerFrame[i];
    }
    // The LRC is written last, into the final slot, after the loop has read everything before it.
    linkLayerFrame[linkLayerFrame.length - 1] = lrc;

    return linkLayerFrame;
    }

    /**
     * Sends the first message in list.
     */
    private void sendFromList()
    {
        byte[] buf, buf2;
        Iterator<Message> myEnumerator = _messagesToSendList.iterator();
        // The hasNext result is not checked, so callers must make sure the list is not empty.
        myEnumerator.hasNext();
        DFS13Message sendMsg = (DFS13Message)myEnumerator.next();
        
        try
        {
            buf = sendMsg.getByteArray();
            buf2 = buildLinkLayerFrame(buf);

            _fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, hexDump(buf2, true));
            _terminalIO.sendMessage(buf2, buf2.length);
        }
        catch (NotImplementedException e)
        {
            NetsError.getInstance().fatal("Error in link layer. " + sendMsg.toString());
        }
    }

    /**
     * Changes state.
     * @param newState - New state.
     */
    private void changeState(LinkStates newState)
    {
        // Once CLOSING is set, no state change is done any more, so later bytes or timeouts can't
        // start a send.
        if (_linkState != LinkStates.CLOSING)
        {
            // Calling with the current state is treated as fatal, so callers must check first, as
            // the error handler does.
            if (newState == _linkState)
            {
                NetsError.getInstance().fatal("changing state to same state");
            }

            _linkState = newState;

            switch (newState)
            {
                // Entering IDLE sends the next queued message right away. That is why IDLE is the
                // only way to start a queued send after the first.
                case IDLE:
                    _timeout = 0;
                    if (_messagesToSendList.size() > 0)
                    {
                        // There are message(s) waiting. Send.
                    	sendFromList();
                        changeState(LinkStates.SEND_MESSAGE);
                    }
                    break;

                case RECEIVE_WAIT_FOR_STX:
            _timeout = SOFIE_TIMEOUT_T_1_VALUE;
                    break;

                case RECEIVE_MESSAGE_STARTED:
            _timeout = SOFIE_TIMEOUT_T_2_VALUE;
                    break;

                case RECEIVE_MESSAGE_CHECKSUM:
            _timeout = SOFIE_TIMEOUT_T_2_VALUE;
                    break;

                case RECEIVE_MESSAGE_WAIT_FOR_EOT:
            _timeout = SOFIE_TIMEOUT_T_4_VALUE;
                    break;

                case SEND_MESSAGE:
                    _retryCounter = 0;    // Retries.
            _timeout = SOFIE_TIMEOUT_T_2_VALUE;
                    break;

                case CLOSING:
                    _retryCounter = 0;
                    _timeout = 0;
                    break;

                default:
                    NetsError.getInstance().fatal("ChangeState Unexpected state.\n");
                    break;
            }
        }
    }

    /**
     * Receive: Handle data received so far
     * <ul>
     * <li>If we receive DLE here this can be DLE ETX so we do nothing more here.
     * The case DLE DLE will be caught later.</li>
     * <li>If we receive ETX and DLE before this we change the state but we do not send it to the dfs layers yet. Break.</li>
     * <li>If we receive DLE and DLE in the middle we have received DLE with a DLE escape
     *  character so that we get DLE into data. We place the DLE into receive buf.</li> 
     * <li>If we receive STX and DLE we treat this as a new telegram (that started when we detected DLE) 
     * instead of a telegram that started before DLE. The receive buffer is cleared and we start again.</li>
     * <li>In all other cases we add the char to received data.</li> 
     * </ul>   
     * 
     * @param incomingByte
     * @param previousByte
     * @return True if DLE ETX has been received.
     */
    private boolean receive_HandleDataReceivedSoFar(
    		byte incomingByte, 
    		byte previousByte, 
    		byte[] resultFrame)
    {
        // We have received part of message. Do per part telegram handling if needed.
        boolean bETXReceived = false;
        // A single DLE is not stored or added to the LRC yet. The next byte decides whether it
        // starts ETX or STX or is the first half of an escaped DLE.
        if (CtrlChars.DLE == incomingByte && CtrlChars.DLE != previousByte)
        {
            // Wait for the next byte.
        }
        else if (CtrlChars.ETX == incomingByte && CtrlChars.DLE == previousByte)
        {
            bETXReceived = true;
            // DLE and ETX are added to the LRC here so that it matches the sender, which includes
            // the closing DLE ETX.
            _lrc ^= CtrlChars.DLE;
            _lrc ^= incomingByte;
        }
        else if (CtrlChars.DLE == incomingByte && CtrlChars.DLE == previousByte)
        {
            storeReceivedByte(incomingByte, resultFrame);
        }
        else if (CtrlChars.STX == incomingByte && CtrlChars.DLE == previousByte)
        {
            // Start from beginning without copying this data to receive buffer.
            Arrays.fill(resultFrame, (byte) 0);
            _resultFrameIndex = 0;
            _lrc = 0;
        }
        else
        {
            storeReceivedByte(incomingByte, resultFrame);
        }
        return bETXReceived;
    }

    /**
     * Stores a received data byte in the result frame and updates the LRC.
     * A frame that does not fit in the result frame is dropped.
     * @param incomingByte
     * @param resultFrame
     */
    private void storeReceivedByte(byte incomingByte, byte[] resultFrame)
    {
        // On overflow the byte is dropped and the state goes to IDLE, so the rest of this frame is
        // ignored until the next DLE.
        if (_resultFrameIndex >= resultFrame.length)
        {
            _fileAccess.writeToLog(enTraceLevel.LOG_ERR, "Received frame exceeds buffer size");
            changeState(LinkStates.IDLE);
            return;
        }
        resultFrame[_resultFrameIndex] = incomingByte;
        _resultFrameIndex++;
        _lrc ^= incomingByte;
    }

    /**
     * Receive: Handle checksum.
     * Send Ack or Nak.
     * @param incomingByte
     * @return
     */
    private boolean receive_HandleChecksum(byte incomingByte)
    {
        boolean bCheckSumOk = false;
        // Compare LRC.
        if (_lrc == incomingByte)
        {
            bCheckSumOk = true;
            sendControlCommand(CtrlChars.ACK);
        }
        else
        {
            bCheckSumOk = false;
            sendControlCommand(CtrlChars.NAK);
        }
        return bCheckSumOk;
    }

    /**
     * Receive: Handle EOT
     * <ul>
     * <li>If we receive DLE then this is a new start.</li>
     * <li>In all other cases we are OK.</li>
     * </ul>
     *   
     * @param incomingByte
     * @return True if Eot OK.
     */
    private boolean receive_HandleEot(byte incomingByte)
    {
        boolean bEotOk = true;
        // A DLE in place of EOT means a new frame has started. The caller forwards the frame
        // already accepted and then waits for STX.
        if (CtrlChars.DLE == incomingByte)
        {
            bEotOk = false;
        }
        return bEotOk;
    }

    /**
     * Handle incoming byte.
     * @param incomingByte 
     * @param previousByte 
     * @return
     */
    private RecMessageStatus sM_HandleIncomingByte(byte incomingByte, byte previousByte, byte[] resultFrame)
    {
        RecMessageStatus retVal = RecMessageStatus.NOT_COMPLETE;
    
        switch (_linkState)
        {
            case IDLE:
                // Bytes other than DLE are dropped in IDLE, so stray ACK or NAK characters are
                // ignored here.
                if (CtrlChars.DLE == incomingByte)
                {
                    changeState(LinkStates.RECEIVE_WAIT_FOR_STX);
    		}
                break;
                
            case RECEIVE_WAIT_FOR_STX:
                if (CtrlChars.STX == incomingByte)
                {
                    // Start from beginning.
                    Arrays.fill(resultFrame, (byte) 0);
                    _resultFrameIndex = 0;
                    _lrc = 0;
                    changeState(LinkStates.RECEIVE_MESSAGE_STARTED);
                }
                else
                {
                    changeState(LinkStates.IDLE);
    	    }
                break;
                
            case RECEIVE_MESSAGE_STARTED:
                // Handle start and stop of telegram.
                boolean bETXReceived = receive_HandleDataReceivedSoFar(incomingByte, previousByte, resultFrame);
                if (bETXReceived)
                {
                    changeState(LinkStates.RECEIVE_MESSAGE_CHECKSUM);
    }
                break;
                
            case RECEIVE_MESSAGE_CHECKSUM:
                if (receive_HandleChecksum(incomingByte))
                {
                    // We accept message.
                    changeState(LinkStates.RECEIVE_MESSAGE_WAIT_FOR_EOT);
                }
                else
                {
                    // We ask to repeat message with NAK.
                    changeState(LinkStates.IDLE);
                }
                break;
                
            case RECEIVE_MESSAGE_WAIT_FOR_EOT:

                if (receive_HandleEot(incomingByte))
                {
                    // Will be sent to layers further up.
                    retVal = RecMessageStatus.COMPLETE;
                    changeState(LinkStates.IDLE);
                }
                else
                {
                    // A new message starts instead of EOT. The ACKed frame is still sent up.
                    retVal = RecMessageStatus.COMPLETE;
                    changeState(LinkStates.RECEIVE_WAIT_FOR_STX);
                }
                break;

            case SEND_MESSAGE:
                // ACK is answered with EOT and the head of the send list is removed. NAK resends
                // the same message through sM_SendRetry.
                if (CtrlChars.ACK == incomingByte)
                {
                    sendControlCommand(CtrlChars.EOT);
                    sM_SendFinished();
                }
                else if (CtrlChars.NAK == incomingByte)
                {
                    sM_SendRetry();
                }
                else
                {
                    // We have been asked to do something else.
                    sM_SendFinished();
                    // But it is safe to ack this.
                    sendControlCommand(CtrlChars.ACK);
                }
                break;

            case CLOSING:
                // Data received while closing is ignored.
                break;

            default:
                NetsError.getInstance().fatal("HandleIncomingComResult unexp state");
                break;
        }
        return retVal;
    }
    
    /**
     * Handle send retry.
     */
    private void sM_SendRetry()
    {
        // This allows up to four resends after the first send, so five transmissions at most.
        // After that the controller gets SEND_LOW_LEVEL_FAIL and the message is dropped.
        if (_retryCounter < 4)
        {
        	sendFromList();
            _retryCounter++;
        }
        else
        {
            // Out of retries. Report.
            reportErrorToController();
            sM_SendFinished();
        }
    }
    
    /**
     * Message is OK, or failed a long time ago.
     */
    private void sM_SendFinished()
    {
        // This removes the head, which is the message sendFromList sent. It expects the list not
        // to be empty.
        _messagesToSendList.remove(0);
        changeState(LinkStates.IDLE);
    }

    /**
     * Send on port request.
     * 
     * The message is put into the send list and sent immediately if no other send is in progress.
     * 
     * @param dfs13SendMsg The message to send.
     */
    private void sM_HandleSendOnPortRequest(DFS13Message dfs13SendMsg)
    {
        _messagesToSendList.add(dfs13SendMsg);
        // Outside IDLE the message only waits in the list. changeState(IDLE) sends it once the
        // current exchange ends.
        if (_linkState ==  LinkStates.IDLE)
        {    
            // No other send in progress. Send immediately.
        	sendFromList();
            changeState(LinkStates.SEND_MESSAGE);
        }
    }

    /**
     * Handle timeout.
     */
    private void sM_HandleTimeout(byte[] resultFrame)
    {
        switch (_linkState)
        {
        case RECEIVE_WAIT_FOR_STX:
        case RECEIVE_MESSAGE_STARTED:
        case RECEIVE_MESSAGE_CHECKSUM:

            // Not started to receive yet or receiving, now timeout. Ignore. Go to IDLE.
            changeState(LinkStates.IDLE);
            break;
            
        // ACK has already been sent for this frame, so when EOT times out the frame is still
        // forwarded and not dropped.
        case RECEIVE_MESSAGE_WAIT_FOR_EOT:
            
            // Complete telegram received without EOT, forward it.
            sendFrameFromTerminalToController(resultFrame);
            changeState(LinkStates.IDLE);
            break;
            
        // A send timeout counts as a NAK and uses up one retry.
        case SEND_MESSAGE:
            sM_SendRetry();
            break;
            
        default:
            
            NetsError.getInstance().fatal("SM_HandleTimeout unexp state");
            break;
        }
    }

    /**
     * Handle bytes received from port. 
     * 
     * Each message is split into parts based on incoming time.
     * This function is called once with each part of a message.  
     * 
     * @pre There is something to receive.
     * @param incoming Incoming bytes.
     * @param resultFrame Buffer for the received frame.
     */
    private void consumeReceivedBytesFromPort(byte[] incoming, byte[] resultFrame)
    {
        RecMessageStatus status = RecMessageStatus.NOT_COMPLETE;

        // Log data received.
        _fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, hexDump(incoming, false));

        for (int i = 0; i < incoming.length; i++)
        {
            byte currentByte = incoming[i];
            RecMessageStatus recMessStatus = sM_HandleIncomingByte(currentByte, _previousByte, resultFrame);
            // After an escaped DLE pair, the previous byte is set to a marker that is not DLE. The
            // next byte then isn't paired with the second DLE, so DLE DLE STX is stored data and
            // not a new start.
            if (CtrlChars.DLE == currentByte && CtrlChars.DLE == _previousByte)
            {
                // Marker value so an escaped DLE pair is not taken as a new DLE.
                Byte emptyByte = (byte) 0x99;
                _previousByte = emptyByte;
	}
            else
            {
                _previousByte = currentByte;
            }

            // The frame is sent on in the same call. resultFrame is then reused for the next
            // frame, which is cleared only when its STX arrives.
            if (recMessStatus == RecMessageStatus.COMPLETE)
            {
                sendFrameFromTerminalToController(resultFrame);
            }
    }
    }

    @Override
    public void stopThread() {
	running = false;
    }

    @Override
    public void doMainLinkLayerLoop() {
        // Received frames can be at most 3072 bytes long. Larger frames are dropped in
        // storeReceivedByte.
        byte[] resultFrame = new byte[3072];
        
         running = true;
        try
        {
            while (running)
            {
                // Main loop.
                Message msg = _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).receive("DFS13_LinkLayerSM.DoMainLinkLayerLoop", _timeout);              
                
                switch(msg.getMsgType())
                {
                    case DATA:
    
                        DataReceived dataMsg = (DataReceived) msg;
                        
                        // Data from port.
                        consumeReceivedBytesFromPort(dataMsg.getdata(), resultFrame);
                        break;
                        
                    case LINK_LAYER_CONTROL:
                        
                        // Ignored.
                        break;
    
                    case LINK_LAYER_ERROR:
    
                        // Link layer reports error that cannot be recovered.
                        sM_HandleLinkLayerError((DFS13LinkLayerUSBErrorMessage)msg);
                        break;
                                    
                     case DFS_13_FRAME:
                        
                         sM_HandleSendOnPortRequest((DFS13Message)msg);
                         break;    // From controller.
    
                        
                    case TIMEOUT:
    
                        // Timeout in the current state.
                        sM_HandleTimeout(resultFrame);
                        break;
                        
                    case GUI_COMMAND:    
    
                        // Could get close from GUI for instance.
                        GuiCommand gc = (GuiCommand)msg;
                        if (gc.getCmd() == GuiCommand.enCommand.GUICMD_CLOSE)
                        {
                            // Will stop receiving any data before close.
                            changeState(LinkStates.CLOSING);
                            Thread.sleep(20);
                        
                            // Close is accepted. Tell layer controller close is OK.
                            _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13LinkLayerSM.DoMainLinkLayerLoop", new GuiCommandResp(GuiCommandResp.Status.ACCEPT));
                        }
                        else
                        {
                            NetsError.getInstance().fatal("Only guicommand supported in DFS13LinkLayer is the CLOSE command");
                        }
                        break;
    
                    default:
                        NetsError.getInstance().fatal("Unexpected msg in DoMainLinkLayerLoop");
                        break;
                }
            }
        }
        catch (Exception e)
        {
            _fileAccess.writeToLog(enTraceLevel.LOG_ERR, "Link layer loop stopped: " + e);
            reportErrorToController();
        }
    }
    
    /**
     * Handle link layer error message.
     */
    private void sM_HandleLinkLayerError(DFS13LinkLayerUSBErrorMessage msg)   {
       
       ControlCommand errorCmd;
        
       switch (msg.errorReason) {

       case CONNECTION:
	    errorCmd = new ControlCommand(ControlCommand.EnCommand.USB_CONNECTION_FAILED, Message.UsrMsgType.ERROR);
	    break;
			
	case DEVICE_NOT_FOUND: 
	    errorCmd = new ControlCommand(ControlCommand.EnCommand.USB_DEVICE_NOT_FOUND, Message.UsrMsgType.ERROR);
	    break;
			
	case READ:
	    errorCmd = new ControlCommand(ControlCommand.EnCommand.USB_READ_FAILED, Message.UsrMsgType.ERROR);
	    // After a read or write failure, queued sends are dropped and the link goes back to IDLE.
	    // Because the list is empty, no new send starts.
	    _messagesToSendList.clear();
	    if (_linkState != LinkStates.IDLE) {
		changeState(LinkStates.IDLE);
	    }
	    break;
			
	case SCAN:
	    errorCmd = new ControlCommand(ControlCommand.EnCommand.USB_SCAN_FAILED, Message.UsrMsgType.ERROR);
	    break;
			
	case WRITE:
	    errorCmd = new ControlCommand(ControlCommand.EnCommand.USB_WRITE_FAILED, Message.UsrMsgType.ERROR);
	    _messagesToSendList.clear();
	    if (_linkState != LinkStates.IDLE) {
		changeState(LinkStates.IDLE);
	    }
	    break;
		
	default:
	    errorCmd = new ControlCommand(ControlCommand.EnCommand.USB_GENERAL_ERROR, Message.UsrMsgType.ERROR);
	    break;
       }
       
       _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send(
	    "DFS13_LinkLayerTcpSM.ReportErrorToController", errorCmd);
        
       // This check must stay because changeState treats a change to the same state as fatal.
       if (_linkState != LinkStates.IDLE) {
          changeState(LinkStates.IDLE);
      }
    }
}
