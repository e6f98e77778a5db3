/*
 * Exception that carries a message key, an optional second key and format parameters, and turns
 * them into display text on demand. getDetailedMessage looks up both keys through MsgCloud in its
 * current language, fills placeholders with MessageFormat and appends the exception's own message.
 * The log and disregard flags are plain state for callers to read.
 */
package icg.cloud.messages;

import java.io.Serializable;
import java.text.MessageFormat;

public class EDetailedMsg extends Exception implements Serializable
{
	private static final long serialVersionUID = -5771288553454472180L;

	private String messageId;
	private String additionalMsgId;
	private String[] params;
	private boolean printToServerLogs = true;
	private boolean disregard = false;
	
	public EDetailedMsg(String messageId, String[] params, String systemMessage)
	{
		super(systemMessage);

		this.params = params;
		this.messageId = messageId;
		// Defaults to blank so getDetailedMessage skips the second lookup; the four-argument
		// constructor overwrites it.
		this.additionalMsgId = "";
	}	
	
	public boolean printToServerLogs()
	{
		return printToServerLogs;
	}

	public void setPrintToServerLogs(boolean printToServerLogs)
	{
		this.printToServerLogs = printToServerLogs;
	}	
	
	public boolean isDisregarded()
	{
		return disregard;
	}

	public void setDisregarded(boolean disregard)
	{
		this.disregard = disregard;
	}	
	
	public EDetailedMsg(String messageId, String additionalMsgId, String[] params, String systemMessage)
	{
		this(messageId, params, systemMessage);
		this.additionalMsgId = additionalMsgId;
	}	

	public String[] getParams()
	{
		return params;
	}

	public void setParams(String[] params)
	{
		this.params = params;
	}
	
	public String getMessageId()
	{
		return messageId;
	}
	
	public String getAdditionalMessageId()
	{
		return additionalMsgId;
	}
	
	public String getDetailedMessage()
	{
		String message, systemMessage;
		
		if (getMessage() == null)
			systemMessage = "Null";
		else
		 systemMessage = getMessage(); 
		
		  String sep = ""; 
		  if (systemMessage.trim().equals(""))
			  sep = "";
		  else
			  sep = " ";
		  
		  // A blank key means there is no localized text, so the result is the system message
		  // alone, or Null when getMessage() returned null.
		  if (messageId.trim().equals(""))
			 message = systemMessage;
		  else
		  {
		   message = MsgCloud.getMessage(messageId); 

		   if (!additionalMsgId.trim().equals(""))
			   message += " " + MsgCloud.getMessage(additionalMsgId); 	
		   
		   if (params != null) 
		   { 		    
		    // Placeholders are filled before the system message is appended: text Failed {0} with
		    // params [X] and system message timeout gives Failed X timeout.
		    message = new MessageFormat(message).format(params); //format message
		    message = message + sep + systemMessage; 
		   }
		   else
	       {
			  //system message is not appended when it is the same as client message
			  if (!message.equals(systemMessage))
		         message = message + sep + systemMessage;
	       }		   
		  }	 

		  return message;
	}
}
