/*
 * Checks whether the web service can be reached in two ways. The asynchronous way reports the
 * outcome to a registered listener. The synchronous way returns a string, where an empty string
 * means success and any other text is the reason for failure. Both go through the private test,
 * which first requires a configured terminal type and then asks the DAO to test the connection.
 * The listener must be set before testWebService is called, otherwise the background thread exits
 * at once.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IConnectionWSDao;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.IConnectionWSModel;
import icg.telecomanda.bussiness.model.interfaces.OnTestWebServiceListener;
import icg.telecomanda.messages.Messages;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlPullParserException;

public class ConnectionWSModel extends BaseModel implements IConnectionWSModel
{
    @Inject
	private IConnectionWSDao connectionWSDao;
    
    @Inject
    private TelecomandaConfig configtelecomanda;

	/**
	 * Null until setOnTestWebServiceListener is called; while null, asynchronous tests do nothing.
	 */
	private OnTestWebServiceListener eventlistener = null;
	
    public ConnectionWSModel() 
    {
    }
	
	@Override
	public void testWebService() 
	{
		// Each call starts a new thread, so the listener callbacks run on that thread and not on
		// the caller's.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{	
					if (eventlistener == null)
						return;
					
					String validation = ConnectionWSModel.this.test();
					if (validation.equals(""))
						eventlistener.OnConnectionWSOK();
					else
						eventlistener.OnConnectionWSKO(validation);
				}
				catch (SocketTimeoutException e)
				{
					eventlistener.OnConnectionWSKO("Socket TimeOut");
				}
				catch (Exception e)
				{
					// A missing or empty message is replaced by a fixed text, so the listener
					// always receives a non-empty reason.
					if (e.getMessage() == null || e.getMessage().equals(""))
						eventlistener.OnConnectionWSKO("Error inesperado");
					else
						eventlistener.OnConnectionWSKO(e.getMessage());
				}
			}
		}.start();
	}
	
	@Override
	public void setOnTestWebServiceListener(OnTestWebServiceListener eventlistener)
	{
		this.eventlistener = eventlistener;
	}
	
	@Override
	public String testWebServiceSync()
	{
		try
		{
			return ConnectionWSModel.this.test();
		}
		catch (Exception e1)
		{
			// Here a SocketTimeoutException falls into this generic handler, so it returns its own
			// message instead of "Socket TimeOut".
			if (e1.getMessage() == null || e1.getMessage().equals(""))
				return "Error inesperado";
			else
				return e1.getMessage();
		} 
	}
	
	private String test() throws IOException, XmlPullParserException, Exception
	{
		// An id of -1 means no terminal type is configured, and the DAO is then not contacted at
		// all.
		if (configtelecomanda.getServer().getTerminalType().getIdTerminalType() == -1)
			return Messages.messages.getString("TipoTerminalNoConfigurado");
		
		if (connectionWSDao.testWebService())
			return "";
		else
			return Messages.messages.getString("SinConexion");
	}
	
	@Override
	public void disconnectWebservice()
	{
		connectionWSDao.disconnectWebservice();
	}
	
	@Override
	public void unlockTerminalTables()
	{
		try
		{
			connectionWSDao.unlockTerminalTables();
		} 
		catch (Exception e)
		{
			// Failures are only printed, so callers never learn whether unlocking succeeded.
			e.printStackTrace();
		}
	}
}
