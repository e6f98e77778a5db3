/*
 * Holds the result of a CashDro operation: its state, numeric type, identifier, finish date, money
 * totals and the devices involved. Getters turn null amounts into zero and create the device list
 * on first use, so totals and checks work on a partly filled response. It can tell whether the
 * operation moved no money and whether any device is still accepting cash. It can also render a
 * multi-line log text that includes each device and its pieces.
 */
package icg.tpv.entities.cashdro;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashdroOperationResponse {

	public ECashdroOperationState state;
	public int type;
	public long operationId;
	public Date datefinish;
	/**
	 * These are the initial values until a caller sets the error flag, POS number or seller name.
	 */
	public boolean withError = false;
	public int posNumber = 0;
	public String sellerName = "";

	private BigDecimal totalIn;
	
	private BigDecimal totalOut;
	
	private BigDecimal rounding; //redondeo
	
	private BigDecimal changeNotReturned; // Cambio no devuelto al cliente
	
	private BigDecimal total;
	
	private BigDecimal totalRounded;
	
	private List<CashdroOperationDevice> devices;
	
	/**
	 * Integer codes compared against the type field. The numbering is not contiguous, and only
	 * some codes have a description in getTypeDescription.
	 */
	public static class Type {
		public static final int CHARGE = 1;
		public static final int WITHDRAWAL = 2;
		public static final int PAYMENT = 3;
		public static final int SALE = 4;
		public static final int CONFIGURATION = 5;
		public static final int CHANGE = 9;
		public static final int TRANSFER_TO_CASSETTE = 8;
		public static final int WITHDRAWAL_CASSETTE_BILLS = 10;
		public static final int WITHDRAWAL_CASSETTE_COINS = 11;
		public static final int RESET_LEVELS = 12;
		public static final int INCOME = 16;
		public static final int INCOME_BY_AMOUNT = 17;
	}

	public BigDecimal getTotalIn() {
		return this.totalIn != null ? this.totalIn : BigDecimal.ZERO;
	}
	
	public void setTotalIn(BigDecimal totalIn) {
		this.totalIn = totalIn;
	}
	
	public BigDecimal getTotalOut() {
		return this.totalOut != null ? this.totalOut : BigDecimal.ZERO;
	}
	
	public void setTotalOut(BigDecimal totalOut) {
		this.totalOut = totalOut;
	}
	
	public BigDecimal getRounding() {
		return this.rounding != null ? this.rounding : BigDecimal.ZERO;
	}
	
	public void setRounding(BigDecimal rounding) {
		this.rounding = rounding;
	}
	
	public BigDecimal getChangeNotReturned() {
		return changeNotReturned != null ? changeNotReturned : BigDecimal.ZERO;
	}
	
	public void setChangeNotReturned(BigDecimal changeNotReturned) {
		this.changeNotReturned = changeNotReturned;
	}
	
	public BigDecimal getTotal() {
		return total != null ? total : BigDecimal.ZERO;
	}
	
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	
	public BigDecimal getTotalRounded() {
		return totalRounded != null ? totalRounded : BigDecimal.ZERO;
	}
	
	public void setTotalRounded(BigDecimal totalRounded) {
		this.totalRounded = totalRounded;
	}
	
	/**
	 * The list created on first access is kept, so devices added through it belong to this
	 * response.
	 */
	public List<CashdroOperationDevice> getDevices() {
		if (devices == null)
			devices = new ArrayList<CashdroOperationDevice>();
		
		return devices;
	}
	
	public void setDevices(List<CashdroOperationDevice> devices) {
		this.devices = devices;
	}

	/**
	 * Indica si la operación es nula. Es decir, si la suma de lo entrado y lo salido es 0
	 */
	public boolean isNullOperation() {
		// Uses compareTo, so scale is ignored: totals of 0.00 and 0 count as null, and so does a
		// response whose totals were never set. A totalIn of 10 with a totalOut of 0 is not null.
		return (this.getTotalIn().add(this.getTotalOut())).compareTo(BigDecimal.ZERO) == 0;
	}
	
	/**
	 * Codes without a case here, such as CONFIGURATION or CHANGE, and any unknown code return an
	 * empty string.
	 */
	public String getTypeDescription() {
		String txt = "";
		
		switch (this.type) {
			case Type.CHARGE : txt = "CashDro-" + MsgCloud.getMessage("Charge"); break;
			case Type.WITHDRAWAL : txt = "CashDro-" + MsgCloud.getMessage("Withdrawal"); break; 
			case Type.PAYMENT : txt = "CashDro-" + MsgCloud.getMessage("Payment"); break;
			case Type.SALE : txt = "CashDro-" + MsgCloud.getMessage("Sale"); break;
			case Type.WITHDRAWAL_CASSETTE_BILLS : txt = "CashDro-" + MsgCloud.getMessage("WithdrawalCassetteBills"); break;
			case Type.WITHDRAWAL_CASSETTE_COINS : txt = "CashDro-" + MsgCloud.getMessage("WithdrawalCassetteCoins"); break;
		}
		
		return txt;
	}
	
	/**
	 * Indica si existe algún dispositivo del cashdro que todavía está aceptando cash
	 */
	public boolean areDevicesAcceptingCash() {
		// Stops at the first device in ACCEPTING state; an empty device list returns false.
		for (CashdroOperationDevice device : this.getDevices()) {
			if (device.state == ECashdroDeviceState.ACCEPTING)
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(this.state);
		// Every amount is shown with two decimals, and a trailing [Nula] marker is added when
		// isNullOperation holds.
		sb.append("\n OperationId " + this.operationId + " Type " + getTypeDescription()
				+ "\n TotalIn " + DecimalUtils.getAmountAsString(this.getTotalIn(), 2)
				+ "\n TotalOut " + DecimalUtils.getAmountAsString(this.getTotalOut(), 2)
				+ "\n Rounding " + DecimalUtils.getAmountAsString(this.getRounding(), 2)
				+ "\n Total " + DecimalUtils.getAmountAsString(this.getTotal(), 2)
				+ "\n TotalRounded " + DecimalUtils.getAmountAsString(this.getTotalRounded(), 2)
				+ "\n Change not returned " + DecimalUtils.getAmountAsString(this.getChangeNotReturned(), 2)
				+ (this.isNullOperation() ? "\n [Nula]" : ""));
		
		sb.append("\n Dispositivos ");
		// Each device appends its own indented block together with its pieces.
		for (CashdroOperationDevice device : this.getDevices()) {
			sb.append(device.toString());
		}

		return sb.toString();
	}
}
