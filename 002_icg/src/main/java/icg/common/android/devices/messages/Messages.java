package icg.common.android.devices.messages;

import java.util.ResourceBundle;

/**
 * Clase que obtiene el valor de los mensajes del bundle messages.properties
 */
public class Messages{

	private static ResourceBundle messages;
	
	public static ResourceBundle getMessages()
	{
		if (messages != null)
				 return messages;

		try 
			{
			messages = ResourceBundle.getBundle("icg.common.android.devices.messages.messages");
			} 
		catch (Exception e) {}

		return messages;		
	}
}
