/*
 * Reply message posted with Type.GUI_COMMAND_RESP, holding one Status fixed at construction and
 * turning it into a trace label through getName.
 */
package eu.quamera.baxi.threadIO;

import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.threadIO.message.Message;

public class GuiCommandResp extends Message {

    /**
     * Has no setter; a null status passed to the constructor makes getName throw
     * NullPointerException from the switch.
     */
    private Status _status;

    public Status getstatus() {
        return _status;
    }

    @Override
    public String getName() {
        String statusName = null;

        switch (getstatus()) {
        case ACCEPT:
            statusName = "GUI_RESP ACCEPT";
            break;

        case REJECT:
            statusName = "GUI_RESP REJECT";
            break;

        case REJECT_BUSY_WITH_REQ:
            statusName = "GUI_RESP BUSY";
            break;

        // Label text mixes spaces and underscores, for example GUI_RESP ACCEPT against
        // GUI_RESP_CLOSED.
        case REJECT_CLOSED:
            statusName = "GUI_RESP_CLOSED";
            break;

        case REJECT_BUSY_WITH_ADM:
            statusName = "GUI_RESP_ITU_BUSY_WITH_ADM";
            break;

        case REJECT_PARAM:
            statusName = "GUI_RESP REJECT_PARAM";
            break;

        // Any other status is reported as fatal and yields null.
        default:
            NetsError.getInstance().fatal("unknown GuiCommandResp status");
            break;
        }

        return statusName;
    }

    /**
     * Each constant has its own case in getName, so no current value reaches the default branch
     * there.
     */
    public enum Status {
        ACCEPT, REJECT_BUSY_WITH_REQ, REJECT, REJECT_CLOSED, REJECT_BUSY_WITH_ADM, REJECT_PARAM
    }// enum Status


    public GuiCommandResp(Status status) {
        super(Type.GUI_COMMAND_RESP);
        _status = status;
    }
}// GuiCommandResp
