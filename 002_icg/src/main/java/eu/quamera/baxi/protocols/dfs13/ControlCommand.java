/*
 * Represents an internal control event as a DFS13 message typed CONTROL_COMMAND, holding one
 * EnCommand constant and a user message type fixed at construction. EnCommand pairs each of its 33
 * constants with a numeric code from 0 to 32 in declaration order, and its toString turns that
 * code back into the constant's plain name. getName gives a second label built from the constant
 * itself: eleven constants get a C_CMD_ prefix, the socket, reboot and USB constants keep their
 * bare names, and the rest fall to a default text. The chosen command is readable through
 * getctrlCmd.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

/**
 * _ctrlCmd is set only in the constructor and has no setter here, so an instance keeps the same
 * command for its whole life.
 */
public class ControlCommand extends DFS13Message {

    //
    // The commands:
    //
    public enum EnCommand {
        /**
         * Codes run from 0 to 32 without gaps and in declaration order, so each code equals the
         * constant's ordinal; a new constant needs the next code plus a case in both toString and
         * getName.
         */
        SEND_LOW_LEVEL_FAIL(0),
        NO_RESPONSE_FROM_TERMINAL(1),
        UNEXPECTED_TERMINAL_FRAME(2),
        UNKNOWN_TERMINAL_FRAME(3),
        HOST_DISCONNECT_REQ(4),
        HOST_NO_RESPONSE(5),
        HOST_CONNECT_FAILED(6),
        HOST_SEND_FAIL(7),
        TERMINAL_READY(8),
        OBSOLETE_TERMINAL_VERSION(9),
        MAXIMUM_APP_RESENDS(10),
        BAXI_LOCKED(11),
        MSGROUTER_GENERAL_ERROR(12),
        MSGROUTER_TIMEOUT(13),
        MSGROUTER_SOCKET_ERROR(14),
        MSGROUTER_MESSAGE_LENGTH_ERROR(15),
        MSGROUTER_SENDING_OF_MESSAGE_FAILED(16),
        MSGROUTER_CONNECTION_ERROR(17),
        SOCKET_CLIENT_CONNECTED(18),
        SOCKET_CLIENT_DISCONNECTED(19),
        SOCKET_RECEIVE_GENERAL_ERROR(20),
        SOCKET_TIMEOUT(21),
        SOCKET_SOCKET_ERROR(22),
        SOCKET_MESSAGE_LENGTH_ERROR(23),
        SOCKET_SENDING_OF_MESSAGE_FAILED(24),
        SOCKET_CONNECTION_ERROR(25),
        TERMINAL_REBOOT_DETECTED(26),
        USB_DEVICE_NOT_FOUND(27),
        USB_SCAN_FAILED(28),
        USB_READ_FAILED(29),
        USB_WRITE_FAILED(30),
        USB_CONNECTION_FAILED(31),
        USB_GENERAL_ERROR(32);


        /**
         * Numeric code taken from the constant's declaration and set once by the private
         * constructor.
         */
        private int code;

        private EnCommand(int code) {
            this.code = code;
        }

        /**
         * Returns the numeric code, for example 8 for TERMINAL_READY and 32 for USB_GENERAL_ERROR.
         */
        public int getValue() {
            return code;
        }


        /**
         * Maps the code back to text through a switch instead of name(); every code from 0 to 32
         * has a case giving the constant's own name, so the empty starting result is returned only
         * for a constant added without a matching case.
         */
        public String toString() {
            String result = "";
            switch (code) {
                case 0:
                    result = "SEND_LOW_LEVEL_FAIL";
                    break;
                case 1:
                    result = "NO_RESPONSE_FROM_TERMINAL";
                    break;
                case 2:
                    result = "UNEXPECTED_TERMINAL_FRAME";
                    break;
                case 3:
                    result = "UNKNOWN_TERMINAL_FRAME";
                    break;
                case 4:
                    result = "HOST_DISCONNECT_REQ";
                    break;
                case 5:
                    result = "HOST_NO_RESPONSE";
                    break;
                case 6:
                    result = "HOST_CONNECT_FAILED";
                    break;
                case 7:
                    result = "HOST_SEND_FAIL";
                    break;
                case 8:
                    result = "TERMINAL_READY";
                    break;
                case 9:
                    result = "OBSOLETE_TERMINAL_VERSION";
                    break;
                case 10:
                    result = "MAXIMUM_APP_RESENDS";
                    break;
                case 11:
                    result = "BAXI_LOCKED";
                    break;
                case 12:
                    result = "MSGROUTER_GENERAL_ERROR";
                    break;
                case 13:
                    result = "MSGROUTER_TIMEOUT";
                    break;
                case 14:
                    result = "MSGROUTER_SOCKET_ERROR";
                    break;
                case 15:
                    result = "MSGROUTER_MESSAGE_LENGTH_ERROR";
                    break;
                case 16:
                    result = "MSGROUTER_SENDING_OF_MESSAGE_FAILED";
                    break;
                case 17:
                    result = "MSGROUTER_CONNECTION_ERROR";
                    break;
                case 18:
                    result = "SOCKET_CLIENT_CONNECTED";
                    break;
                case 19:
                    result = "SOCKET_CLIENT_DISCONNECTED";
                    break;
                case 20:
                    result = "SOCKET_RECEIVE_GENERAL_ERROR";
                    break;
                case 21:
                    result = "SOCKET_TIMEOUT";
                    break;
                case 22:
                    result = "SOCKET_SOCKET_ERROR";
                    break;
                case 23:
                    result = "SOCKET_MESSAGE_LENGTH_ERROR";
                    break;
                case 24:
                    result = "SOCKET_SENDING_OF_MESSAGE_FAILED";
                    break;
                case 25:
                    result = "SOCKET_CONNECTION_ERROR";
                    break;
                case 26:
                    result = "TERMINAL_REBOOT_DETECTED";
                    break;
                case 27:
                    result = "USB_DEVICE_NOT_FOUND";
                    break;
                case 28:
                    result = "USB_SCAN_FAILED";
                    break;
                case 29:
                    result = "USB_READ_FAILED";
                    break;
                case 30:
                    result = "USB_WRITE_FAILED";
                    break;
                case 31:
                    result = "USB_CONNECTION_FAILED";
                    break;
                case 32:
                    result = "USB_GENERAL_ERROR";
                    break;
            }
            return result;
        }    }

    /**
     * Returns the command passed to the constructor; getName switches on this value, so a null
     * command makes that switch throw NullPointerException.
     */
    public EnCommand getctrlCmd() {
        return _ctrlCmd;
    }

    private EnCommand _ctrlCmd;

    /**
     * Passes CONTROL_COMMAND to the DFS13Message constructor as the message type, then stores the
     * user message type in the inherited _usrMsgType field and the command in _ctrlCmd; neither
     * argument is checked for null.
     */
    public ControlCommand(EnCommand cmd, Message.UsrMsgType usrMsgType) {

        super(Message.Type.CONTROL_COMMAND);
        _usrMsgType = usrMsgType;
        _ctrlCmd = cmd;

    }

    /**
     * Builds a display label from the enum constant rather than from its numeric code; for example
     * HOST_SEND_FAIL gives C_CMD_HOST_SEND_FAIL, while SOCKET_TIMEOUT gives SOCKET_TIMEOUT
     * unchanged.
     */
    @Override
    public String getName() {

        String commandName = "";
        switch(getctrlCmd()) {
            case SEND_LOW_LEVEL_FAIL: commandName = "C_CMD_SEND_LOW_LEVEL_FAIL"; break;
            case OBSOLETE_TERMINAL_VERSION: commandName = "C_CMD_OBSOLETE_TERMINAL_VERSION"; break;
            case UNEXPECTED_TERMINAL_FRAME: commandName = "C_CMD_UNEXPECTED_TERMINAL_FRAME"; break;
            case NO_RESPONSE_FROM_TERMINAL: commandName = "C_CMD_NO_RESPONSE_FROM_TERMINAL"; break;
            case HOST_NO_RESPONSE: commandName = "C_CMD_HOST_NO_RESPONSE"; break;
            case HOST_CONNECT_FAILED: commandName = "C_CMD_HOST_CONNECT_FAILED"; break;
            case HOST_SEND_FAIL: commandName = "C_CMD_HOST_SEND_FAIL"; break;
            case HOST_DISCONNECT_REQ: commandName = "C_CMD_HOST_DISCONNECT_REQ"; break;
            case BAXI_LOCKED: commandName = "C_CMD_BAXI_LOCKED"; break;
            case UNKNOWN_TERMINAL_FRAME: commandName = "C_CMD_UNKNOWN_TERMINAL_FRAME"; break;
            case MAXIMUM_APP_RESENDS: commandName = "C_CMD_MAXIMUM_APP_RESENDS"; break;
            // From here on the labels carry no C_CMD_ prefix and equal the constant names.
            case SOCKET_CLIENT_CONNECTED: commandName = "SOCKET_CLIENT_CONNECTED"; break;
            case SOCKET_CLIENT_DISCONNECTED: commandName = "SOCKET_CLIENT_DISCONNECTED"; break;
            case SOCKET_RECEIVE_GENERAL_ERROR: commandName = "SOCKET_RECEIVE_GENERAL_ERROR"; break;
            case SOCKET_TIMEOUT: commandName = "SOCKET_TIMEOUT"; break;
            case SOCKET_SOCKET_ERROR: commandName = "SOCKET_SOCKET_ERROR"; break;
            case SOCKET_MESSAGE_LENGTH_ERROR: commandName = "SOCKET_MESSAGE_LENGTH_ERROR"; break;
            case SOCKET_SENDING_OF_MESSAGE_FAILED: commandName = "SOCKET_SENDING_OF_MESSAGE_FAILED"; break;
            case SOCKET_CONNECTION_ERROR: commandName = "SOCKET_CONNECTION_ERROR"; break;
            case TERMINAL_REBOOT_DETECTED: commandName = "TERMINAL_REBOOT_DETECTED"; break;
            case USB_DEVICE_NOT_FOUND: commandName = "USB_DEVICE_NOT_FOUND"; break;
            case USB_SCAN_FAILED: commandName = "USB_SCAN_FAILED"; break;
            case USB_READ_FAILED: commandName = "USB_READ_FAILED"; break;
            case USB_WRITE_FAILED: commandName = "USB_WRITE_FAILED"; break;
            case USB_CONNECTION_FAILED: commandName = "USB_CONNECTION_FAILED"; break;
            case USB_GENERAL_ERROR: commandName = "USB_GENERAL_ERROR"; break;
            // Reached by the constants that have no case above, namely TERMINAL_READY and the six
            // MSGROUTER_ constants; for example MSGROUTER_TIMEOUT yields this text.
            default: commandName = "unknown C_CMD_cmd"; break;
        }
        return commandName;
    }


}
