/*
 * Declares one query taking an int idOrden and returning a boolean.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface IOrdenesWebService {

    public boolean getOrdenRetener(int idOrden) throws Exception;
}
