/*
 * A list of coin declarations tied to one currency. The declared total sums each coin's getTotal()
 * and is formatted with the currency's decimals and initials. Without a currency, it uses two
 * decimals.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CoinDeclarationList extends ArrayList<CoinDeclaration> {
	
	private static final long serialVersionUID = -8860002947555943199L;
	public Currency currency;
	
	/**
	 * Reset clears piece counts but keeps the entries.
	 */
	public CoinDeclaration editingCoin = null;
	
	public void reset(){
		for (CoinDeclaration coin : this) {
			coin.numberOfPieces = 0;
		}
	}
	
	public BigDecimal getTotalDeclared(){
		// An empty list totals zero.
		BigDecimal total = BigDecimal.ZERO;

		for (CoinDeclaration coin : this) {
			total = total.add(coin.getTotal());
		}
		
		return total;
	}
	
	public String getTotalDeclaredAsString(){
		if (currency != null)
			return DecimalUtils.getAmountAsString(getTotalDeclared(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		else
			return DecimalUtils.getAmountAsString(getTotalDeclared(), 2);
	}
}
