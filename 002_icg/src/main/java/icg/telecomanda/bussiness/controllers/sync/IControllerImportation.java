/*
 * Import controller contract with separate importation and initialization runs, a stop request,
 * and queries on process state and existing database records.
 */
package icg.telecomanda.bussiness.controllers.sync;

public
interface IControllerImportation
{
	void setEventListener(OnControllerImportationEventListener eventListener);

	void importation();

	void initialization();

	boolean isInProcess();

	void stop();
	
	boolean hayRegistrosEnBD();

	boolean isInitialization();

	/**
	 * Unlike the other methods here, this one may throw a checked Exception, which callers must
	 * handle.
	 */
	boolean checkInitialize() throws Exception;

	void finishInitialize();
}
