/*
 * Base for a link-layer thread: subclasses hold a TerminalIO set through the accessors and
 * implement the main loop and stopping.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.io.TerminalIO;

public abstract  class DFS13LinkLayerSM extends Thread {
	
	protected TerminalIO _terminalIO;
	
	public TerminalIO getTerminalIO() {
		return _terminalIO;
	}

	public void setTerminalIO(TerminalIO value) {
		_terminalIO = value;
	}

	public abstract void doMainLinkLayerLoop();

	public abstract void stopThread();

}
