/*
 * Makes sure the local database exists at the given version: it creates it from a bundled script
 * when missing or alters it otherwise, then tells the listener which case applied. The existence
 * check in checkDataBase runs on the caller's thread, while creation or alteration runs on a new
 * thread whose result or error is reported from there. existsDataBase and existsDataBaseAsync
 * answer the same question synchronously or by callback, counting a connection failure as no
 * database.
 */
package icg.telecomanda.bussiness.controllers.databasecreation;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseCreationModel;
import icg.telecomanda.bussiness.types.TMessage;

public class ControllerDatabaseCreation implements IControllerDatabaseCreation
{
    @Inject
    private IDatabaseCreationModel databaseCreationModel;

    /**
     * Optional; every event is null-checked, so set it before calling checkDataBase or
     * existsDataBaseAsync if results are needed.
     */
    private OnControllerDatabaseCreationListener eventListener = null;

    @Override
    public void checkDataBase(final String version)
    {
        try
        {
            if (!databaseCreationModel.ExistsDataBase())
            {
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The script is loaded relative to the anonymous Runnable's class,
                            // which is in this package, and the version is written only after the
                            // script runs without throwing.
                            databaseCreationModel.CreateDataBase(this.getClass().getResourceAsStream("ScriptBD.txt"));

                            databaseCreationModel.InsertVersionDataBase(version);
                            
                            if (eventListener != null)
                            	eventListener.onDatabaseCreated(OnControllerDatabaseCreationListener.TDatabaseCreationResult.TNEWDATABASE);
                        }
                        catch (Exception ex)
                        {
                            if (eventListener != null)
                                eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                        }
                    }
                });

                thread.start();
            }
            else
            {
            	Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                        	// An existing database is brought to the given version rather than
                        	// recreated, and reported as TDATABASEEXISTS.
                        	databaseCreationModel.AlterDataBase(version);
                            
                            if (eventListener != null)
                            	eventListener.onDatabaseCreated(OnControllerDatabaseCreationListener.TDatabaseCreationResult.TDATABASEEXISTS);
                        }
                        catch (Exception ex)
                        {
                            if (eventListener != null)
                                eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                        }
                    }
                });

                thread.start();
            }
        }
        catch (Exception ex)
        {
            // Catches failures of the synchronous existence check, such as a failed connection;
            // errors inside the worker threads are reported by their own handlers.
            if (eventListener != null)
            	eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
        }
    }

    @Override
    public void setOnControllerDatabaseCreationListener(OnControllerDatabaseCreationListener listener)
    {
    	eventListener = listener;
    }
    
    @Override
    public boolean existsDataBase()
    {
    	try
    	{
    		return this.databaseCreationModel.ExistsDataBase();
    	}
    	catch (ConnectionException ex)
    	{
    		// A failed connection counts as a missing database rather than an error.
    		return false;
    	}
    }
    
    @Override
	public void existsDataBaseAsync() 
    {
    	Thread thread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
		    	try
		    	{
		    		boolean exists = databaseCreationModel.ExistsDataBase();
		    		
		    		if (eventListener != null)
		    		{
		    			if (exists)		    		
		    				eventListener.onExistsDatabase();
		    			else
		    				eventListener.onNotExistsDatabase();
		    		}
		    	}
		    	catch (ConnectionException ex)
		    	{
		    		// Same rule as existsDataBase: a connection failure yields
		    		// onNotExistsDatabase, not an error message.
		    		if (eventListener != null)
		    			eventListener.onNotExistsDatabase();
		    	}
			}
		});
		
		thread.start();
	}    
}
