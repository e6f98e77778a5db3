package eu.quamera.baxi.threadIO.message;

/**
 * Tells the thread that receives it that BaxiCtrl is closing.
 */
public class CloseMessage extends Message {

    public CloseMessage() {
        super(Type.CLOSE);
        setUserMessageType(UsrMsgType.CLOSE);
    }

    @Override
    public String getName() {
        return "CLOSE";
    }
}
