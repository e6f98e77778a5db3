/*
 * Declares two parameterless calls, each returning its result as a String.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface IVersionValidatorWebService {

    public String getNewVersionNumber() throws Exception;

    public String downloadNewVersion() throws Exception;
}
