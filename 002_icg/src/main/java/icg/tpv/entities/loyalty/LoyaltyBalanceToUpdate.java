/*
 * Plain holder for one loyalty balance change: card, customer, payment mean, amount and
 * transaction UUID.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.UUID;

public class LoyaltyBalanceToUpdate extends BaseEntity {

	public String cardId;
	public int customerId;
	public int paymentMeanId;
	public BigDecimal amount;
	public UUID transactionId;
	 
}
