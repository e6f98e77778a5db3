/*
 * Declares a controller contract that loads print designs for a taxes-included flag and accepts a
 * design-selection listener.
 */
package icg.telecomanda.bussiness.controllers.dissenyssellection;

import icg.telecomanda.bussiness.controllers.IBaseController;

public interface IDissenysSellecionController extends IBaseController
{
    void loadDissenysTiquetsFacturas(boolean bTaxesIncluded);
    void setOnDissenysSellectionControllerListener(OnDissenysSellectionControllerListener listener);
}
