package icg.telecomanda.bussiness.model.interfaces;

public interface IConnectionWSModel extends IBaseModel
{
	
	void testWebService();
	
	/**
	 * Test Conexión web service en sync, indica el TerminalCode si ha ido bien y sino la cadena vacía
	 */
	String testWebServiceSync();
	
	void disconnectWebservice();

	void setOnTestWebServiceListener(OnTestWebServiceListener eventListener);
	
	/**
	 * Resetea el estado de la tabla de control de ejecuciones, de forma que no queda bloqueada.
	 */
	void unlockTerminalTables();

}
