/*
 * Declares a single parameterless query returning a List of PricelistLine.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.PricelistLine;

import java.util.List;

public interface IPricelistWebService {

    public List<PricelistLine> getPricelist() throws Exception;
}
