/*
 * Declares one call taking an int idTerminalType and returning nothing.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface IUtilsWebService {

    public void abrirCajon(int idTerminalType) throws Exception;

}
