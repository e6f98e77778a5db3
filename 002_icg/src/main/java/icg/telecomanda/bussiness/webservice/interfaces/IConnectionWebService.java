/*
 * Declares three parameterless calls, two returning a boolean, each allowed to throw any
 * Exception.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface IConnectionWebService {

    public void unlockTerminalTables() throws Exception;

    public boolean testWebService() throws Exception;

    public boolean disconnectWebService() throws Exception;

}
