/*
 * Declares two calls taking a nombreFichero string; guardarLog also takes the log text and returns
 * a boolean.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface ILogWebService {

    public boolean guardarLog(String sLog, String nombreFichero) throws Exception;

    public void borrarLog(java.lang.String nombreFichero) throws Exception;
}
