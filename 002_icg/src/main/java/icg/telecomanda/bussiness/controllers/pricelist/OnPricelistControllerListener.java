/*
 * Callback for a price list controller, reporting typed messages and handing over the lines once
 * initialization finishes.
 */
package icg.telecomanda.bussiness.controllers.pricelist;

import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnPricelistControllerListener {
	
	public abstract void onMessage(String sMessage, TMessage iType);
	public abstract void onFinishInit(List<PricelistLine> lines);
}
