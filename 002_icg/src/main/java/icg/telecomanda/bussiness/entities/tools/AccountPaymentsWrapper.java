/*
 * Wraps a list of AccountPayment objects so it can travel as one Serializable value, and renders
 * the list as flat XML with one accountPayment element per entry.
 */
package icg.telecomanda.bussiness.entities.tools;

import icg.telecomanda.bussiness.entities.AccountPayment;

import java.io.Serializable;
import java.util.List;

public class AccountPaymentsWrapper implements Serializable {

	private static final long serialVersionUID = 7280222468110159655L;
	private List<AccountPayment> accountPayments;
	
	public AccountPaymentsWrapper(List<AccountPayment> accountPayments) {
		this.accountPayments = accountPayments;
	}

	public List<AccountPayment> getAccountPayments() {
		return accountPayments;
	}
	
	/**
	 * Entries come out in list order, each with the reserva's toString as id and the importe as a
	 * float. An empty list gives only the declaration and an empty root, and a null list throws
	 * NullPointerException at the loop.
	 */
	public String toXML() {
		StringBuffer xmlString = new StringBuffer();
		xmlString.append("<?xml version=\"1.0\"?>"); 
		xmlString.append("<accountPayments>"); 
	
		for(AccountPayment item : accountPayments) {
			xmlString.append("<accountPayment>");
			xmlString.append("<id>");
			xmlString.append(item.getReserva().toString());
			xmlString.append("</id>");
			xmlString.append("<importe>");
			xmlString.append(item.getImporte().floatValue());
			xmlString.append("</importe>");
			xmlString.append("</accountPayment>");
		}	
		
		xmlString.append("</accountPayments>"); 
		
		return xmlString.toString();
	}
}
