/*
 * Control row of a cash count, used in both cashControlList and cashDroControlList of CashCount.
 * It holds sales, tips, spare, cash-in and cash-out, roundings, totals, mismatch, withdrawal and
 * deposit amounts, plus a device id, a device name and a currency. Every amount getter turns a
 * missing value into BigDecimal.ZERO, while the setters keep null as given. The owning cash
 * count's UUID travels as codedCashCountId through the same prepare, commit and release steps as
 * the other cash count lines.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class CashCountControl {
	/**
	 * Amounts are private so every read passes through a zero-defaulting getter; no amount here is
	 * computed from the others.
	 */
	@Element(required = false)
	private BigDecimal salesAmount;
	
	@Element(required = false)
	private BigDecimal tipsAmount;
	
	@Element(required = false)
	private BigDecimal spareAmount;
	
	@Element(required = false)
	private BigDecimal cashInsAmount;
	
	@Element(required = false)
	private BigDecimal cashOutsAmount;
	
	@Element(required = false)
	private BigDecimal roundingsAmount;
	
	@Element(required = false)
	private BigDecimal total;
	
	@Element(required = false)
	private BigDecimal totalDeclared;
	
	@Element(required = false)
	private BigDecimal mismatch;
	
	@Element(required = false)
	private BigDecimal withdraw;
	
	@Element(required = false)
	private BigDecimal oldDeposit;
	
	@Element(required = false)
	private BigDecimal newDeposit;
	
	@Element(required = false)
	public int cashdroId;
	
	@Element(required = false)
	private String cashdroName;
	
	@Element(required = false)
	private String codedCashCountId = null;

	/**
	 * Written as a nested element next to currencyId; the two are set independently and nothing in
	 * this class keeps them in agreement.
	 */
	@Element(required = false)
	public Currency currency;

	@Element(required = false)
	public int currencyId;
	
	/**
	 * Not annotated; only commit or a caller fills it.
	 */
	public UUID cashCountId;

	/**
	 * Returns a fixed default label when the name is null, empty or only whitespace. For example,
	 * "  " trims to "" and gets the default, while " A " is returned untrimmed as " A ".
	 */
	public String getCashdroName(){
		return this.cashdroName == null || this.cashdroName.trim().equals("")? "CashDro": this.cashdroName;
	}
	
	/**
	 * Stores the raw value and applies the default only on read, so a blank name is written to XML
	 * as blank.
	 */
	public void setCashdroName(String cashdroName){
		this.cashdroName = cashdroName;
	}
	
	/**
	 * Reports zero for a missing value, like every getter below, so sums over these amounts never
	 * meet null.
	 */
	public BigDecimal getSalesAmount() {
		return salesAmount == null? BigDecimal.ZERO: salesAmount;
	}

	public void setSalesAmount(BigDecimal salesAmount) {
		this.salesAmount = salesAmount;
	}

	public BigDecimal getTipsAmount() {
		return tipsAmount == null? BigDecimal.ZERO: tipsAmount;
	}

	public void setTipsAmount(BigDecimal tipsAmount) {
		this.tipsAmount = tipsAmount;
	}
	
	public BigDecimal getSpareAmount() {
		return spareAmount == null? BigDecimal.ZERO: spareAmount;
	}

	public void setSpareAmount(BigDecimal spareAmount) {
		this.spareAmount = spareAmount;
	}

	public BigDecimal getCashInsAmount() {
		return cashInsAmount == null? BigDecimal.ZERO: cashInsAmount;
	}

	public void setCashInsAmount(BigDecimal cashInsAmount) {
		this.cashInsAmount = cashInsAmount;
	}

	public BigDecimal getCashOutsAmount() {
		return cashOutsAmount == null? BigDecimal.ZERO: cashOutsAmount;
	}

	public void setCashOutsAmount(BigDecimal cashOutsAmount) {
		this.cashOutsAmount = cashOutsAmount;
	}

	public BigDecimal getRoundingsAmount() {
		return roundingsAmount == null? BigDecimal.ZERO: roundingsAmount;
	}

	public void setRoundingsAmount(BigDecimal roundingsAmount) {
		this.roundingsAmount = roundingsAmount;
	}

	public BigDecimal getTotal() {
		return total == null? BigDecimal.ZERO: total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getTotalDeclared() {
		return totalDeclared == null? BigDecimal.ZERO: totalDeclared;
	}

	public void setTotalDeclared(BigDecimal totalDeclared) {
		this.totalDeclared = totalDeclared;
	}
	
	public BigDecimal getMismatch() {
		return mismatch == null? BigDecimal.ZERO: mismatch;
	}

	public void setMismatch(BigDecimal mismatch) {
		this.mismatch = mismatch;
	}

	public BigDecimal getWithdraw() {
		return withdraw == null? BigDecimal.ZERO: withdraw;
	}

	public void setWithdraw(BigDecimal withdraw) {
		this.withdraw = withdraw;
	}

	public BigDecimal getOldDeposit() {
		return oldDeposit == null? BigDecimal.ZERO: oldDeposit;
	}

	public void setOldDeposit(BigDecimal oldDeposit) {
		this.oldDeposit = oldDeposit;
	}

	public BigDecimal getNewDeposit() {
		return newDeposit == null? BigDecimal.ZERO: newDeposit;
	}

	public void setNewDeposit(BigDecimal newDeposit) {
		this.newDeposit = newDeposit;
	}

	/**
	 * Decodes the owning cash count's UUID after reading, then drops the string.
	 */
	@Commit
	public void commit() throws ESerializationError{
		this.cashCountId = XmlDataUtils.getUUID(this.codedCashCountId);
		this.codedCashCountId = null;
	}

	@Complete
	public void release(){
		this.codedCashCountId = null;
	}

	/**
	 * Encodes the UUID before writing; release clears it again once writing ends.
	 */
	@Persist
	public void prepare(){
		this.codedCashCountId = XmlDataUtils.getCodedUUID(this.cashCountId);
	}
}
