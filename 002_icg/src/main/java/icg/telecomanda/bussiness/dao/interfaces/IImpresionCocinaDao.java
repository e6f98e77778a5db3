/*
 * Reads ImpresionCocina entries and the description for one id, loads ParamsMensajesCocina, stores
 * or removes a message text, and sends messages for a user, a cocinas string, an empresaId and a
 * turnoId.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;

import java.util.List;

public interface IImpresionCocinaDao extends IBaseDao
{
    public List<ImpresionCocina> getImpresionesCocina() throws Exception;

    public String getDescImpresionCocina(int IdImpresionCocina) throws Exception;

    public ParamsMensajesCocina getImpresorasMensajesCocina() throws Exception;

    /**
     * One method covers both storing and removing, chosen by the insert flag.
     */
    public void insertDeleteMensajeCocina(String texto_mensaje, boolean insert) throws Exception;

    public void sendMessageCocina(String user, String cocinas, int empresaId, int turnoId) throws Exception;
}
