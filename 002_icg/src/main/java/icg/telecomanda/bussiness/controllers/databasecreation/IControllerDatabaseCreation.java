package icg.telecomanda.bussiness.controllers.databasecreation;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.controllers.IBaseController;

/**
 * Guice uses ControllerDatabaseCreation when no other binding is given.
 */
@ImplementedBy(ControllerDatabaseCreation.class)
public interface IControllerDatabaseCreation extends IBaseController
{	
	/**
	  * @param version: versión de la base de datos a comprobar o a crear
	  * @brief: Comprueba si existe la base de datos, si no existe crea las tablas
	 */
	public void checkDataBase(String version);
	public void setOnControllerDatabaseCreationListener(OnControllerDatabaseCreationListener listener);		
	/**
	 * Blocks the caller and returns false when the connection fails.
	 */
	public boolean existsDataBase();
	/**
	 * Answers through onExistsDatabase or onNotExistsDatabase.
	 */
	public void existsDataBaseAsync(); 
}
