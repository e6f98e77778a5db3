/*
 * Declares a query returning a List of ImpresionCocina, one returning ParamsMensajesCocina, and
 * two calls keyed by a nombreImpresora string, one of which returns an int.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;

import java.util.List;

public interface IImpresionCocinaWebService {

    public List<ImpresionCocina> getImpresionesCocina() throws Exception;

    public ParamsMensajesCocina getImpresorasMensajesCocina() throws Exception;

    /**
     * fechaCaducidad is a plain String, so the signature fixes no date format.
     */
    public int sendMessageCocina(String nombreImpresora, String fechaCaducidad, int messageNum, int idTable) throws Exception;

    public void insertDeleteMensajeCocina(String nombreImpresora, boolean forzar) throws Exception;
}
