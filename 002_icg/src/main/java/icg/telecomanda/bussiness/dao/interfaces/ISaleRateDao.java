/*
 * Declares sale-rate lookups: a SaleRate by id, an alternative rate for a vrn id, and an int
 * result from validating a ticket's rate.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.SaleRate;

public interface ISaleRateDao extends IBaseDao
{
	SaleRate getSaleRate(int saleRateId) throws ConnectionException;
	int getSaleRateAlternative(int vrnId) throws ConnectionException;
	int validateSaleRate(int ticketRate) throws ConnectionException;
}
