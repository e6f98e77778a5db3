/*
 * Callbacks for database checks: creation reports whether a new database was made or one already
 * existed, and existence queries answer through two separate methods.
 */
package icg.telecomanda.bussiness.controllers.databasecreation;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnControllerDatabaseCreationListener 
{
	public enum TDatabaseCreationResult
	{
    	TNEWDATABASE,
    	TDATABASEEXISTS
    };
		
    public void onDatabaseCreated(TDatabaseCreationResult result);    	     	
    public void onMessage(String message, TMessage type);
	public void onExistsDatabase();
	public void onNotExistsDatabase();
}
