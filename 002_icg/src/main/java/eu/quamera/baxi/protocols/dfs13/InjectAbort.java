/*
 * Sends an injected admin-cancel GuiCommand to the DFS-13 controller queue one second after
 * delayedAdminCancel is called, from a new thread that runs this object. The thread's run method
 * calls the synchronized delay-and-send method.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

public class InjectAbort implements Runnable{

	private NetsMessageQueueMap _msgQueueMap;
	
	private Thread _fireAbortThread;
	private static final int DELAY_BEFORE_ADMIN_CANCEL_IN_MS = 1000;


	/**
	 * InjectAbort class constructor.
	 * @param queueMap - A reference to the application message queue.
	 */
	public InjectAbort(NetsMessageQueueMap queueMap){
		_msgQueueMap = queueMap;
	}


	/**
	 * Because this is synchronized, a second thread started while the first is still waiting sends
	 * its cancel only after the first one's sleep and send finish.
	 */
	private synchronized void fireDelayedAdminCancelLoop(){
		try {
			Thread.sleep(DELAY_BEFORE_ADMIN_CANCEL_IN_MS);
		} catch (InterruptedException e) {
			// An interrupt only shortens the delay, and the cancel is still sent.
			BaxiDebug.Print("Thread interrupted in fireDelayedAdminCancelLoop in InjectAbort!");
		}
		_msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER)
				.send("InjectAbort.FireDelayedAdminCancelLoop", createAdminAbortGuiCommandMessage());
	}
	
	public GuiCommand createAdminAbortGuiCommandMessage(){
        GuiCommand guiCommand = new GuiCommand(GuiCommand.enCommand.GUICMD_INJECTED_ADMIN_CANCEL);
        guiCommand.setOperID("0000");
        guiCommand.setAdminCode(12594);					
        return guiCommand;
    }
	
	/**
	 * Returns at once, and each call starts a new thread that overwrites the field.
	 */
	public void delayedAdminCancel(){
		_fireAbortThread = new Thread(this);
		_fireAbortThread.start();
	}

	@Override
	public void run() {
		fireDelayedAdminCancelLoop();
	}
}
