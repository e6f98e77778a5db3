/*
 * Carries the answer to a table-lock request: whether the table is locked, which terminal asked,
 * and which terminal currently holds it. It implements Serializable directly instead of extending
 * BaseEntity.
 */
package icg.telecomanda.bussiness.entities;

import java.io.Serializable;

public class LockTableRequest implements Serializable
{
	private static final long serialVersionUID = 7284457119457929057L;
	
	private boolean locked;
	private String terminalRequest;
	private String currentTerminal;
	
	public LockTableRequest(boolean locked, String terminalRequest, String currentTerminal)
	{
		this.setLocked(locked);
		this.setTerminalRequest(terminalRequest);
		this.setCurrentTerminal(currentTerminal);
	}

	public boolean isLocked() 
	{
		return locked;
	}

	public void setLocked(boolean locked) 
	{
		this.locked = locked;
	}

	public String getTerminalRequest() 
	{
		return terminalRequest;
	}

	/**
	 * The literal anyType{} is stored as an empty string, ignoring case; any other value is kept
	 * as given, and null throws NullPointerException from equalsIgnoreCase.
	 */
	public void setTerminalRequest(String terminalRequest)
	{
		this.terminalRequest = terminalRequest.equalsIgnoreCase("anyType{}") ? "" : terminalRequest;
	}

	public String getCurrentTerminal()
	{
		return currentTerminal;
	}

	public void setCurrentTerminal(String currentTerminal)
	{
		this.currentTerminal = currentTerminal;
	}
	
}
