/*
 * Runs the link-layer thread for a TCP terminal connection: it reads messages from the
 * DFS_13_LOW_LEVEL queue and acts on them according to a three-state machine. Outgoing frames are
 * queued in messageToSendList, written to the terminal and dropped from the queue once sent.
 * Incoming data, connect failures and link errors are passed to the DFS_13_CONTROLLER queue. The
 * receive timeout depends on the state, and each frame sent or received is logged as a hex dump.
 * CLOSING is final: once entered, changeState does nothing and the loop ignores every message
 * until stopThread ends it.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.io.TerminalIO;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.GuiCommandResp;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DLL for handling  ITU 13
 */
public class DFS13LinkLayerTcpSM extends DFS13LinkLayerSM {
    /**
     * Volatile so that stopThread, called from another thread, is seen by the loop in
     * doMainLinkLayerLoop.
     */
    private volatile boolean running = false;
    /**
     * Receive timeout used while in SEND_MESSAGE; it is passed unchanged to the queue's receive
     * call.
     */
    final private int APPLICATION_TIMEOUT = 650000;

    private NetsMessageQueueMap msgQueueMap;
    private FileAccess fileAccess;
    private TerminalIO terminalIO;

    private int timeOut;                                    // The actual timeout, based on state and set by the state machine.
    /**
     * Messages waiting to go to the terminal; the head is the one being sent and is removed only
     * by sM_SendFinished.
     */
    private List<Message> messageToSendList;

    private enum LinkStates
    {
        CLOSING, IDLE, SEND_MESSAGE
    }
    private LinkStates linkState;

    /**
     * Constructor
     */
    public DFS13LinkLayerTcpSM(NetsMessageQueueMap msgQueueMap, TerminalIO terminalIO,FileAccess fileAccessLinkCtrl) {
        this.msgQueueMap = msgQueueMap;
        this.fileAccess = fileAccessLinkCtrl;
        this.terminalIO = terminalIO;
        this.timeOut = 0;
        messageToSendList = new ArrayList<Message>();
        linkState = LinkStates.IDLE;
    }

    /**
     * Builds one 78-character line per 16 bytes, each line preceded by CRLF and marked "Tx:" or
     * "Rx:" with a four-digit hex offset, so 20 bytes give two lines with offsets 0000 and 0010.
     */
    public static String hexDump(byte[] bytes, boolean send) {
        String ret;
        if (bytes == null) {
            ret = "<null>";
        } else {
            int len = bytes.length;
            // Sized for the number of 16-byte lines, rounded up, times 78 characters.
            StringBuilder strBld = new StringBuilder(((len + 15) / 16) * 78);
            char[] chars = new char[78];

            boolean sendDataMasking = false;

            for (int i = 0; i < (78 - 1); ++i) {
                chars[i] = ' ';
            }
            // When the third byte is 73 and the buffer is longer than 3 bytes, every byte from
            // offset 47 onward is shown as dots instead of its value.
            if ((bytes.length > 3) && (bytes[2] == 73)) {
                sendDataMasking = true;
            }

            for (int offset = 0; offset < len; offset += 16) {
                if (send) {
                    chars[0] = 'T';
                } else {
                    chars[0] = 'R';
                }

                chars[1] = 'x';
                chars[2] = ':';

                // hexChar keeps only the low four bits, so each shift yields one digit of the
                // offset.
                chars[4] = hexChar(offset >> 12);
                chars[5] = hexChar(offset >> 8);
                chars[6] = hexChar(offset >> 4);
                chars[7] = hexChar(offset >> 0);

                int hexColumn = 11;
                int textColumn = 60;

                for (int i = 0; i < 16; ++i) {
                    // Past the end of the buffer the hex and text cells are blanked, because the
                    // reused char array still holds the previous line's values.
                    if ((offset + i) >= len) {
                        chars[hexColumn] = ' ';
                        chars[hexColumn + 1] = ' ';
                        chars[textColumn] = ' ';
                    } else if ((sendDataMasking) && ((offset + i) >= 47)) {
                        chars[hexColumn] = '·';
                        chars[hexColumn + 1] = '·';
                        chars[textColumn] = '·';
                    } else {
                        byte b = bytes[offset + i];
                        chars[hexColumn] = hexChar(b >> 4);
                        chars[hexColumn + 1] = hexChar(b);
                        // Bytes below 32 print as a dot in the text column; a negative byte is
                        // cast to char as is.
                        chars[textColumn] = (b < 32) ? '·' : (char) b;
                    }
                    // Hex pairs are three columns apart, with one extra space after the ninth byte
                    // to split the row.
                    hexColumn += (i == 8) ? 4 : 3;
                    ++textColumn;
                }
                strBld.append("\r\n");
                strBld.append(chars);

            }
            ret = strBld.toString();
        }

        return ret;
    }

    /**
     * Maps the low nibble to '0'-'9' or 'A'-'F'; for example, 0xA7 >> 4 gives 'A' even though the
     * byte is negative, because of the mask.
     */
    private static char hexChar(int x) {
        x &= 15;
        return ((x >= 0) && (x <= 9)) ? (char)(x + '0') : (char)((x - 10) + 'A');
    }

    /**
     * Turns a link error reason into a control command for the controller, then drops back to
     * IDLE, which may start sending the next queued message.
     */
    private void sM_HandleLinkLayerError(DFS13LinkLayerErrorMessage msg) {
        ControlCommand errorCmd;
        switch(msg.errorReason) {
            case TIMEOUT:
                errorCmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_TIMEOUT, Message.UsrMsgType.ERROR);
                break;
            case SOCKET:
                errorCmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_SOCKET_ERROR, Message.UsrMsgType.ERROR);
                break;
            case MESSAGE_LENGTH:
                errorCmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_MESSAGE_LENGTH_ERROR, Message.UsrMsgType.ERROR);
                break;
            default:
                errorCmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_RECEIVE_GENERAL_ERROR, Message.UsrMsgType.ERROR);

        }

        msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13_LinkLayerTcpSM.ReportErrorToController", errorCmd);

        // This guard keeps changeState from reporting a same-state change when the error arrives
        // while already IDLE.
        if(linkState != LinkStates.IDLE) {
            changeState(LinkStates.IDLE);
        }
    }

    // Change state
    private void changeState(LinkStates newState) {
        // Once CLOSING is reached, every later state change is ignored.
        if (linkState != LinkStates.CLOSING) {
            if (linkState.compareTo(newState) == 0) {
                NetsError.getInstance().fatal("Changing to same state");
            }
            linkState = newState;
            switch (newState) {

                case IDLE:
                    timeOut = 0;
                    // Entering IDLE with queued messages sends the head at once and moves straight
                    // into SEND_MESSAGE through a recursive call.
                    if(!messageToSendList.isEmpty()) {
                        sendFromList();
                        changeState(LinkStates.SEND_MESSAGE);
                    }
                    break;
                case SEND_MESSAGE:
                    timeOut = APPLICATION_TIMEOUT;
                    break;
                case CLOSING:
                    timeOut = 0;
                    break;
                default:
                    NetsError.getInstance().fatal("ChangeState Unexpected state. \n");
                    break;
            }
        }
    }

    /**
     * Sends the head of the list without removing it; callers must make sure the list is not
     * empty, because next() on an empty list throws.
     */
    private void sendFromList() {
        Iterator<Message> myIterator = messageToSendList.iterator();

        DFS13Message sendMsg = (DFS13Message)myIterator.next();

        byte[] buf = sendMsg.getByteArray();
        fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, hexDump(buf,true));
        terminalIO.sendMessage(buf, buf.length);

    }

    /**
     * A timeout is only expected while waiting in SEND_MESSAGE; moving to IDLE then sends any
     * message still queued.
     */
    private void sM_HandleTimeout(byte[] resultFrame) {
        switch (linkState) {
            case SEND_MESSAGE:
                changeState(LinkStates.IDLE);
                break;
            default:
                NetsError.getInstance().fatal("sm_HandleTimeOut Unexpected state. \n");
                break;
        }
        return;
    }

    // Start sending data to the terminal
    private void sM_HandleSendOnPortRequest(DFS13Message msg) {
        // The message is always queued; it is sent now only if the link is IDLE, otherwise a later
        // return to IDLE sends it.
        messageToSendList.add(msg);
        if(linkState == LinkStates.IDLE) {
            sendFromList();
            changeState(LinkStates.SEND_MESSAGE);
            // A TCP write counts as finished as soon as sendMessage returns, so the message is
            // removed and the state goes back to IDLE immediately.
            sM_SendFinished();
        }
    }

    // The message is transmitted
    private void sM_SendFinished() {
        messageToSendList.remove(0);
        changeState(LinkStates.IDLE);
        return;
    }

    private void sM_HandleLinkLayerControlMessage(DFS13LinkLayerControlMessage msg) {

        switch(msg.linkControl) {
            case CONNECT:
                // A failed connect is not retried here; it is reported to the controller as a
                // connection error.
                boolean result = terminalIO.connect();
                if(!result) {
                    ControlCommand errorCmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_CONNECTION_ERROR, Message.UsrMsgType.ERROR);
                    msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13_LinkLayerTcpSM.ReportErrorToController", errorCmd);
                }
                break;
            case DISCONNECT:
                terminalIO.disconnect();
                break;
            default:
                NetsError.getInstance().fatal("sm_HandleLinkLayerControlMessage Unexpected linkControl");
                break;
        }
    }

    private void sendFrameFromTerminalToController(byte[] resultFrame, int resultFrameIndex) {
        final DFS13Message  receivedMessageFromTerminal;

        receivedMessageFromTerminal = DFS13Message.createMessageFromITU(Message.Type.DFS_13_FRAME, resultFrame, resultFrameIndex);
        // A badly formatted frame is logged but still passed on to the controller.
        if (!receivedMessageFromTerminal.isFormatOK())
        {
            fileAccess.writeToLog(enTraceLevel.LOG_ERR,"ITU message format error");
        }
        fileAccess.writeToLog(enTraceLevel.LOG_DEBUG,hexDump(resultFrame,false));
        msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13_LinkLayerSM.SendFrameTerminalToController", receivedMessageFromTerminal);
    }

    @Override
    public void run() {
        doMainLinkLayerLoop();
    }

    @Override
    public void doMainLinkLayerLoop() {
        Message msg;
        GuiCommand gc;
        // Scratch buffer passed only to sM_HandleTimeout, which does not read it.
        byte[] resultFrame = new byte[3072];

        running = true;
        try
        {

            while (running)
            {
                // Blocks on the low-level queue for up to timeOut, which changeState sets for the
                // current state.
                msg = msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).receive("DFS13_LinkLayerSM.DoMainLinkLayerLoop", timeOut);

                // In CLOSING, messages are taken from the queue but not handled, so the loop keeps
                // draining it until running is cleared.
                if (linkState != LinkStates.CLOSING)
                {
                    switch (msg.getMsgType())
                    {
                        case DATA:
                            DataReceived dataMsg = (DataReceived) msg;
                            // The whole received array is treated as one frame, so its length is
                            // used as the frame length.
                            sendFrameFromTerminalToController(dataMsg.getdata(), dataMsg.getdata().length);
                            break;
                        case LINK_LAYER_CONTROL:
                            sM_HandleLinkLayerControlMessage((DFS13LinkLayerControlMessage) msg);
                            break;
                        case LINK_LAYER_ERROR:
                            sM_HandleLinkLayerError((DFS13LinkLayerErrorMessage) msg);
                            break;
                        case DFS_13_FRAME:
                            sM_HandleSendOnPortRequest((DFS13Message) msg);
                            break;
                        case TIMEOUT:
                            sM_HandleTimeout(resultFrame);
                            break;
                        case GUI_COMMAND:
                            gc = (GuiCommand) msg;
                            if (gc.getCmd() == GuiCommand.enCommand.GUICMD_CLOSE) {
                                changeState(LinkStates.CLOSING);
                                // Short pause after entering CLOSING and before the controller is
                                // told that the close was accepted.
                                Thread.sleep(20);
                                msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("DFS13LinkLayerSM.DoMainLinkLayerLoop", new GuiCommandResp(GuiCommandResp.Status.ACCEPT));
                                break;
                            } else {
                                NetsError.getInstance().fatal("Only guicommand supported in DFS13LinkLayer is the CLOSE command");
                            }
                            break;

                        default:
                            NetsError.getInstance().fatal("Unexpected msg in DoMainLinkLayerLoop");
                            break;
                            
                   }

                }
            }
        }catch(Exception e) {
              // An exception while CLOSING is expected during shutdown and is only logged; at any
              // other time it is reported as fatal.
              if (linkState != LinkStates.CLOSING)
              {
                    NetsError.getInstance().fatal("DFS13LinkLayerTcpSM closing prematurely\n" + e.getMessage());
              }
              else
              {
                    fileAccess.writeToLog(enTraceLevel.LOG_ERR, "DFS13LinkLayerTcpSM interrupted\n" + e.getMessage());
              }
        }
    }

    @Override
    public void stopThread() {
        // Only clears the flag, so the loop ends after its current receive call returns.
        running = false;
        return;
    }
}
