package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Datos necesarios para operar con los totales de una acción determinada
 */
public class RedCLSTotalsGroup implements Parcelable{
	/*
	 * Constantes públicas para uso en parseo.
	 */
	public static final String AUTHORIZED_TRANSACTIONS = "autorizadas";
	public static final String REFUSED_TRANSACTIONS = "denegadas";
	public static final String AMOUNT_AUTHORIZED = "importe_autorizadas";
	/**
	 * Element names looked up case-insensitively when a totals group is parsed from the XML
	 * response.
	 */
	public static final String DTO_AUTHORIZATIONS = "dto_autorizadas";

	//Parcelable methods:
	/**
	 * The constant CREATOR.
	 */
	public static final Parcelable.Creator<RedCLSTotalsGroup> CREATOR = 
		new Parcelable.Creator<RedCLSTotalsGroup>() {

		@Override
		public RedCLSTotalsGroup createFromParcel(Parcel source) {
			return createGroup(source);
		}

		@Override
		public RedCLSTotalsGroup[] newArray(int size) {
			return createGroupArray(size);
		}

		/**
		 * Create group red cls totals group.
		 *
		 * @param in the in
		 * @return the red cls totals group
		 */
		public RedCLSTotalsGroup createGroup(Parcel in) {
			return new RedCLSTotalsGroup(in);
		}

		/**
		 * Create group array totals group [ ].
		 *
		 * @param size the size
		 * @return the totals group [ ]
		 */
		public RedCLSTotalsGroup[] createGroupArray(int size) {
			return new RedCLSTotalsGroup[size];
		}
	};

	/**
	 * The Authorized transactions.
	 */
	private int authorizedTransactions = -1;
	/**
	 * The Refusals transactions.
	 */
	private int refusalsTransactions = -1;
	/**
	 * The Amount authorizations.
	 */
	private double amountAuthorizations = -1;
	/**
	 * The Dto authorizations.
	 */
	private double dtoAuthorizations = -1;
	/**
	 * Instantiates a new Red cls totals group.
	 */
	public RedCLSTotalsGroup() {
	}
	/**
	 * Instantiates a new Red cls totals group.
	 *
	 * @param in the in
	 */
	protected RedCLSTotalsGroup(Parcel in) {
		// Read order must match writeToParcel: two ints, then two doubles.
		this.authorizedTransactions = in.readInt();
		this.refusalsTransactions = in.readInt();
		this.amountAuthorizations = in.readDouble();
		this.dtoAuthorizations = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets amount authorizations.
	 *
	 * @return the amount authorizations
	 */
	public double getAmountAuthorizations() {
		return amountAuthorizations;
	}
	/**
	 * Gets authorized transactions.
	 *
	 * @return the authorized transactions
	 */
	public int getAuthorizedTransactions() {
		return authorizedTransactions;
	}
	/**
	 * Gets dto authorizations.
	 *
	 * @return the dto authorizations
	 */
	public double getDtoAuthorizations() {
		return dtoAuthorizations;
	}
	/**
	 * Gets refusals transactions.
	 *
	 * @return the refusals transactions
	 */
	public int getRefusalsTransactions() {
		return refusalsTransactions;
	}

	/**
	 * Sets amount authorizations.
	 *
	 * @param amountAuthorizations the amount authorizations
	 */
	public void setAmountAuthorizations(double amountAuthorizations) {
		this.amountAuthorizations = amountAuthorizations;
	}
	/**
	 * Sets amount authorizations.
	 *
	 * @param amount the amount
	 */
	public void setAmountAuthorizations(String amount) {
		// Double.parseDouble throws NumberFormatException on malformed text and
		// NullPointerException on null; the caller's handler maps either to a communication error.
		this.amountAuthorizations = Double.parseDouble(amount);
	}
	/**
	 * Sets authorized transactions.
	 *
	 * @param authorizedTransactions the authorized transactions
	 */
	public void setAuthorizedTransactions(int authorizedTransactions) {
		this.authorizedTransactions = authorizedTransactions;
	}
	/**
	 * Sets authorized transactions.
	 *
	 * @param trans the trans
	 */
	public void setAuthorizedTransactions(String trans) {
		// Integer.parseInt rejects decimals, surrounding spaces and values beyond the int range by
		// throwing.
		this.authorizedTransactions = Integer.parseInt(trans);
	}
	/**
	 * Sets dto authorizations.
	 *
	 * @param dtoAuthorizations the dto authorizations
	 */
	public void setDtoAuthorizations(double dtoAuthorizations) {
		this.dtoAuthorizations = dtoAuthorizations;
	}
	/**
	 * Sets dto authorizations.
	 *
	 * @param dto the dto
	 */
	public void setDtoAuthorizations(String dto) {
		this.dtoAuthorizations = Double.parseDouble(dto);
	}
	/**
	 * Sets refusals transactions.
	 *
	 * @param refusalsTransactions the refusals transactions
	 */
	public void setRefusalsTransactions(int refusalsTransactions) {
		this.refusalsTransactions = refusalsTransactions;
	}
	/**
	 * Sets refusals transactions.
	 *
	 * @param denegating the denegating
	 */
	public void setRefusalsTransactions(String denegating) {
		this.refusalsTransactions = Integer.parseInt(denegating);
	}
	/**
	 * Write to parcel.
	 *
	 * @param dest  the dest
	 * @param flags the flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format that the Parcel constructor reads back.
		dest.writeInt(this.authorizedTransactions);
		dest.writeInt(this.refusalsTransactions);
		dest.writeDouble(this.amountAuthorizations);
		dest.writeDouble(this.dtoAuthorizations);
	}
}
