/*
 * Wraps one NetsMessageQueue with send and receive operations that also write trace lines through
 * BaxiDebug.
 */
package eu.quamera.baxi.threadIO.message;

import eu.quamera.baxi.log.BaxiDebug;

public class NetsMessageQueueHandler {

	private NetsMessageQueue queue = null;
	
	public NetsMessageQueueHandler(NetsMessageQueue q){
		queue = q;
	}
	
	public int numberOfMessagesInQueue()
	{
		// Locks the queue object, the same monitor used for adding and taking, so the count is
		// consistent at that moment.
		synchronized(queue)
		{
			return queue.getList().size();
		}
	}

	public Message receive(String receiver, int timeoutMs)  // Timeout = 0 => forever
	{
	        // Waits first, then takes. If the wait times out on an empty queue, the take logs its
	        // empty-queue error and returns null, which becomes a TIMEOUT message. If the wait
	        // succeeds but another receiver took the message first, null is returned instead.
	        boolean waitResult = queue.getEvent().waitOne(timeoutMs);
	        
	        Message msg = queue.getMessageFromQueueAndBlockOnThreadEmpty();
	        
	        if((msg == null) &&!waitResult)
	        {	
                    msg = new Message(Message.Type.TIMEOUT);
	        }
		if(msg != null)
		{
			BaxiDebug.Print(receiver + "<msg." + msg.getName() + ">");
		}
		
		return msg;
	}

        public void send(String sender, Message msg, boolean placeFirst) {
		if(msg == null)
		{
			// A null message is still queued; the trace is skipped because there is no name to
			// print.
			putMessageOnQueue(msg, placeFirst);
		}
		else
		{
                      // "DATA" messages on the low-level queue are not traced
			if( queue.getType() != QueueType.DFS_13_LOW_LEVEL || !"DATA".equals(msg.getName()))
			{
				BaxiDebug.Print("[sender." + sender + "]" +
						"=> <msg." + msg.getName() + ">" +
						" => [queue." + queue.getType().name() + "]");
			}
			
			putMessageOnQueue(msg, placeFirst);
		}
	}
	
        public void send(String sender, Message msg) {
                send(sender, msg, false);
        }
        
        private void putMessageOnQueue(Message msg, boolean placeFirst)
        {
                synchronized(queue)
                {
                        if (placeFirst) {
                                queue.getList().add(0, msg);
                        }
                        else {
                                queue.getList().add(msg);
                        }
                        queue.getEvent().set();            
                }
        }
}
