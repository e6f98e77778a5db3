/*
 * Declares a single call returning the Regimfact list, from which any Exception may propagate.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.Regimfact;

import java.util.List;

public interface IRegimfactModel extends IBaseModel {

    List<Regimfact> getRegimfact() throws Exception;
}
