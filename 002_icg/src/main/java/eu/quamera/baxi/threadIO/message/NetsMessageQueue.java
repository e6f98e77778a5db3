/*
 * Holds the list of pending messages for one queue, together with an event that is signalled while
 * messages may be waiting. NetsMessageQueueHandler adds messages and sets the event while holding
 * this object's lock. The take method below uses the same lock, removes the head and resets the
 * event once the list is empty.
 */
package eu.quamera.baxi.threadIO.message;

import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.threadIO.ManualResetEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class NetsMessageQueue {

    private ArrayList<Message> list = new ArrayList<Message>();
    private ManualResetEvent msgOnQueueEvent = new ManualResetEvent(false);
    private QueueType type;
    private FileAccess fileAccess;

    public ArrayList<Message> getList() {
        return list;
    }

    public ManualResetEvent getEvent() {
        return msgOnQueueEvent;
    }

    public NetsMessageQueue(QueueType type, FileAccess fileAccess) {
        this.type = type;
        this.fileAccess = fileAccess;
    }

    /**
     * Returns the head message, or logs an error and returns null when the list is empty; the
     * event is reset whenever the list ends up empty.
     */
    public Message getMessageFromQueueAndBlockOnThreadEmpty() {
        synchronized (this) {
            Message msg = null;

            Iterator<Message> myEnumerator = list.iterator();

            if (myEnumerator.hasNext()) {
                msg = myEnumerator.next();
                list.remove(0);
            }
            else {
                fileAccess.writeToLog(enTraceLevel.LOG_ERR, "GetMessageFromQueue queue empty !!");
            }

            if (list.isEmpty()) {
                msgOnQueueEvent.reset();
            }

            return msg;
        }
    }

    public QueueType getType() {
        return type;
    }
}
