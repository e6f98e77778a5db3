/*
 * Layout contract for placing a PricelistLines view; Guice injects PricelistLayoutController
 * unless another binding overrides it.
 */
package icg.telecomanda.pantallas.pricelist.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.pricelist.PricelistLines;

@ImplementedBy(PricelistLayoutController.class)
public interface IPricelistLayoutController extends ITelecomandaLayoutController
{
	void lay(PricelistLines lineas);
}
