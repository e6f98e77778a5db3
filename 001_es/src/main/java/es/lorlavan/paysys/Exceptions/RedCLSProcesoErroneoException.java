package es.lorlavan.paysys.Exceptions;

import es.lorlavan.paysys.Utils.Log;

/**
 * RedCLSProcesoErroneoException : Excepción que se lanza cuando se produce un error por diferentes motivos en un proceso interno 
 * de la librería y esta no puede ser recuperada
 *
 */
public class RedCLSProcesoErroneoException extends Exception{
	
	/**
	 * Stays -1 only if a subclass or caller never sets it; both constructors set it.
	 */
	private int errorCode = -1;
	private String returnMessage = null;
	
	public RedCLSProcesoErroneoException(Exception _e, String _msg,int _errorCode)
	{
		
		this(_msg, _errorCode);	
		
		// Takes the cause's stack trace in place of this one and prints it at once; the cause
		// itself is not attached with initCause.
		setStackTrace(_e.getStackTrace());
		
		printStackTrace();
		
	}
	
	
	public RedCLSProcesoErroneoException(String _msg,int _errorCode)
	{
		
		super(_msg);
		
		setErrorCode(_errorCode);
		setMsgReturn(_msg);
		
		if(_msg!=null)
		{
			
			// Every instance with a message is logged when constructed, even if the caller later
			// catches it.
			Log.e("TPVLibrary - RedCLSProcesoErroneoException", "Message:" +_msg + " -- ErrorCode:" + _errorCode);
			
		}
		
	}
	
	// GETTERS & SETTERS	
	
	public int getErrorCode() 
	{
		
		return errorCode;
	
	}
	
	
	public String getMsgReturn() 
	{
		
		return returnMessage;
	
	}	
	
	public void setErrorCode(int errorCode)
	{
		
		this.errorCode = errorCode;
	
	}
	
	public void setMsgReturn(String msgReturn)
	{
		
		this.returnMessage = msgReturn;
	
	}
}
