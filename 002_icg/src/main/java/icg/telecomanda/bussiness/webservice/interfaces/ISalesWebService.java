/*
 * Declares two sale calls keyed by a sale code and seller: a validity check that returns a list of
 * results, and a refund of chosen products under a terminal and cashier.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.ResultIsValidSale;
import icg.telecomanda.bussiness.entities.ResultSendRefundSale;
import icg.telecomanda.bussiness.entities.SendRefundSale;

import java.util.List;

public interface ISalesWebService {
	
	List<ResultIsValidSale> isValidSale(String codeSale, int idSeller) throws Exception;
	ResultSendRefundSale sendRefund(String codeSale, int idSeller, int idTerminal, int idCashier, List<SendRefundSale> products) throws Exception;
}
