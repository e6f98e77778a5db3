/*
 * Money value tied to a Currency, built on DecimalNumber's immutable BigDecimal arithmetic. Every
 * constructor passes its currency, possibly null, to the base constructor, whose prepare call
 * resolves null to the main currency of the injected ISourceCurrency model before the display mask
 * is built. The currency then sets the display decimals, the side its initials print on, equality
 * and hashing, and the same-currency check on operands. Arithmetic results keep the receiver's
 * currency through newInstance, except that a zero plus an amount gives that amount.
 */
package icg.telecomanda.bussiness.entities.tools;

import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

public class Amount extends DecimalNumber<Amount> {

	/**
	 * serialVersionUID = - 8166380544033870988L
	 */
	private static final long serialVersionUID = -8166380544033870988L;
	/**
	 * Set from prepare while the superclass constructor runs. It has no field initializer, so this
	 * class's own initialization, which runs afterwards, does not overwrite it.
	 */
	private Currency currency;
	
	public Amount() {
		this((Currency)null);
	}	
	
	public Currency getCurrency() {
		return currency;
	}
	
	public Amount(char[] chars) {
		this(chars, null);
	}
	
	public Amount(String val) {
		this(val, null);
	}
	
	public Amount(double val) {
		this(val, null);
	}
	
	public Amount(BigInteger val) {
		this(val, null);
	}
	
	public Amount(int val) {
		this(val, null);
	}
	
	public Amount(long val) {
		this(val, null);
	}
	
	public Amount(char[] in, int offset, int len) {
		this(in, offset, len, null);
	}
	
	public Amount(BigDecimal val) {
		this(val, null);
	}
	
	public Amount(char[] chars, Currency currency) {
		super(currency, chars);
	}
	
	public Amount(String val, Currency currency) {
		super(currency, val);
	}
	
	public Amount(double val, Currency currency) {
		super(currency, val);
	}
	
	public Amount(BigInteger val, Currency currency) {
		super(currency, val);
	}
	
	public Amount(int val, Currency currency) {
		super(currency, val);
	}
	
	public Amount(long val, Currency currency) {
		super(currency, val);
	}
	
	public Amount(char[] in, int offset, int len, Currency currency) {
		super(currency, in, offset, len);
	}
	
	public Amount(BigDecimal val, Currency currency) {
		super(currency, val);
	}
	
	private void init(Currency currency) {
		// A null currency means the main currency, so new Amount(5) is five in the main currency.
		this.currency = (currency == null ) ? currenciesModel().getMainCurrency() : currency;
	}
	
	public Amount(Currency currency) {
		super(currency, 0);
	}
	
	@Override
	public String toString() {
		if(currency.isBeforeInitials())
			return currency.getInitials()+" "+toValueString();
		else 
			return toValueString() +" "+ currency.getInitials();
	}
	
	public Amount convertTo(Currency currency, Date date) {
		// The same id returns this object itself. Otherwise the model converts the BigDecimal
		// between the two ids at the given date, and the result carries the target currency.
		if(currency.getCurrencyId() == this.currency.getCurrencyId())
			return this;
		else
			return new Amount(currenciesModel().convertImport(this.currency.getCurrencyId(), currency.getCurrencyId(), this.toBigDecimal(), date), currency); 
	}
	
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Amount) ? super.equals(obj) && this.currency.getCurrencyId() == ((Amount)obj).currency.getCurrencyId() : false;
	}
	
	@Override
	public int hashCode() {
		// Mixes in the currency id, so amounts that are equal under equals, with the same value
		// and the same currency, hash alike.
		return Arrays.hashCode(new int[] {toBigDecimal().hashCode(), currency.getCurrencyId()});
	}
	
	public boolean isZero() {
		return this.value != null && this.value.doubleValue() == 0;
	}
	
	@Override
	protected Amount newInstance(BigDecimal val) {
		return new Amount(val,  currency);
	}
	
	@Override
	protected void prepare(Object data) {
		init((Currency)data);
	}
	
	@Override
	protected int getMinStringDecimals() {
		// Minimum and maximum are both the currency's decimals, so a two-decimal currency gets the
		// fixed mask #,##0.00.
		return currency.getDecimals();
	}
	
	@Override
	protected int getMaxStringDecimals() {
		return currency.getDecimals();
	}
	
	@Override
	public Amount add(Amount n) {
		// Zero plus a nonzero amount in another currency is that amount, in its own currency.
		return isZero() && !n.isZero() ? n : super.add(n);
	}
	
	@Override
	protected void val(Amount n) {
		// A zero operand in any currency passes. For example, zero in the main currency plus 3 in
		// another currency is accepted, and add then returns the 3 in its own currency.
		if(!isZero() && !n.isZero() && n.currency.getCurrencyId() != this.currency.getCurrencyId())
			throw new IllegalArgumentException("Amount operations could only be performed with the same currency");
	}
	
	@Override
	protected int getMaxDecimals() {
		return 20;
	}
	
	private ISourceCurrency currenciesModel() {
		return InjectorAccess.getInjector().getInstance(ISourceCurrency.class);
	}
}
