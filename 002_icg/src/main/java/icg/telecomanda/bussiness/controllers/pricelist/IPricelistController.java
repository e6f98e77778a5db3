/*
 * Price list controller contract: lines are given through setPricelistAndAdapter or loaded by the
 * void getPricelistLines, then read back with getLines.
 */
package icg.telecomanda.bussiness.controllers.pricelist;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.PricelistLine;

import java.util.List;

public interface IPricelistController extends IBaseController {

	public void setPricelistAndAdapter(List<PricelistLine> list);
	public List<PricelistLine> getLines();
	public void getPricelistLines();

	public void setOnPricelistControllerListener(OnPricelistControllerListener listener);
}
