/*
 * Returns the price list lines, with any failure surfacing as a generic Exception.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.PricelistLine;

import java.util.List;

public interface IPricelistModel extends IBaseModel
{
	List<PricelistLine> getPricelist() throws Exception;
}
