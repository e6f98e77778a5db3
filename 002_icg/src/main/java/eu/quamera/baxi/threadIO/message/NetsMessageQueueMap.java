/*
 * Process-wide registry of message queues, one for each of five QueueType values. init must run
 * first: it builds a fresh handler and queue for each type, all sharing the given FileAccess, and
 * getMessageQueueHandler refuses to answer until fileAccess is non-null. Calling init again
 * replaces every handler, so messages on the previous queues are no longer reachable through the
 * map.
 */
package eu.quamera.baxi.threadIO.message;

import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;

public class NetsMessageQueueMap {

    private NetsMessageQueueHandler _QODFS13Controller;
    private NetsMessageQueueHandler _QODFS13LowLevel;
    private NetsMessageQueueHandler _QOBaxiCtrl;
    private NetsMessageQueueHandler _QOBaxiCtrlMsgRec;
    private NetsMessageQueueHandler _QOHost;
    
    private FileAccess fileAccess = null;
    
    private NetsMessageQueueMap() {}

    public static NetsMessageQueueMap getInstance() {
        return MessageQueueMapHolder.INSTANCE;
    }
    
    /**
     * The holder class creates the single instance lazily on the first getInstance call, with
     * class loading providing thread safety.
     */
    private static class MessageQueueMapHolder {
        private static final NetsMessageQueueMap INSTANCE = new NetsMessageQueueMap();
    }
    
    public void init(FileAccess fileAccess) {
        this.fileAccess = fileAccess;
        
        _QODFS13Controller = new NetsMessageQueueHandler(new NetsMessageQueue(QueueType.DFS_13_CONTROLLER, fileAccess));
        _QODFS13LowLevel = new NetsMessageQueueHandler(new NetsMessageQueue(QueueType.DFS_13_LOW_LEVEL, fileAccess));
        _QOBaxiCtrl = new NetsMessageQueueHandler(new NetsMessageQueue(QueueType.BAXI_CTRL, fileAccess));
        _QOBaxiCtrlMsgRec = new NetsMessageQueueHandler(new NetsMessageQueue(QueueType.BAXI_CTRL_MSG_REC, fileAccess));
        _QOHost = new NetsMessageQueueHandler(new NetsMessageQueue(QueueType.HOST, fileAccess));
    }
    
	public String getQueueName(QueueType queueType)
	{
		return queueType.name();
	}

	public NetsMessageQueueHandler getMessageQueueHandler(QueueType queueType) throws IllegalStateException {
		// Initialization is judged by fileAccess alone, so init(null) leaves the map reporting
		// uninitialized.
		if (fileAccess == null) {
			throw new IllegalStateException("NetsMessageQueueMap has not been initialized");
		}
		
		NetsMessageQueueHandler resultingQueueObject = null;
		
		switch (queueType) {

		case DFS_13_CONTROLLER: {
			resultingQueueObject = _QODFS13Controller;
			break;
		}		
		case DFS_13_LOW_LEVEL: {
			resultingQueueObject = _QODFS13LowLevel;
			break;
		}		
		case BAXI_CTRL: {
			resultingQueueObject = _QOBaxiCtrl;
			break;
		}		
		case HOST: {
			resultingQueueObject = _QOHost;
			break;
		}
		case BAXI_CTRL_MSG_REC: {
			resultingQueueObject = _QOBaxiCtrlMsgRec;
			break;
		}
		// Any other QueueType is reported through NetsError.fatal, and null is returned if that
		// call returns.
		default: {
			NetsError.getInstance().fatal("getQueueObject unexpected queueType");
			break;
		}
		}

		return resultingQueueObject;
	}    
}
