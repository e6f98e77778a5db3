/*
 * Declares a call returning the ImpresionCocina list and one that maps an int id to a description
 * string.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.ImpresionCocina;

import java.util.List;

public interface ISourceImpresionCocina extends IBaseModel {

    List<ImpresionCocina> getImpresionesCocina() throws Exception;

    String getDescImpresionCocina(int impCocId) throws Exception;
}
