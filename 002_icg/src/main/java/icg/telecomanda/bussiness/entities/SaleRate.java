/*
 * Describes a sale rate: an id, a description, whether tax is included, a from/to date range, an
 * alternative rate and a coin id. Instances are built through FACTORY(), which returns a fresh
 * builder; its with methods set values and its create passes them to the private constructor. Only
 * rateId can change after creation. Two rates are equal when every field matches, with a null
 * description or date equal only to null.
 */
package icg.telecomanda.bussiness.entities;

import java.io.Serializable;
import java.util.Date;

public class SaleRate implements Serializable{

	public static SaleRateFactory FACTORY(){
		return new SaleRateFactory();
	}

	public static final class SaleRateFactory{

		/**
		 * Builder defaults are -1 for the ids and the alternative rate, an empty description, no
		 * tax, and null dates; each FACTORY() call starts again from these values.
		 */
		private int rateId = -1;
		private String description = "";
		private boolean taxIncluded = false;
		private Date fromDate = null;
		private Date toDate = null;
		private int alternativeRate = -1;
		private int coinId = -1;

		/**
		 * Because the constructor is private, a builder can only be obtained through FACTORY().
		 */
		private SaleRateFactory(){}

		public SaleRate create(){
			return new SaleRate(rateId, description, taxIncluded, fromDate, toDate, alternativeRate, coinId);
		}




		public SaleRateFactory withRateId(int rateId) {
			this.rateId = rateId;
			return this;
		}


		public SaleRateFactory withDescription(String description) {
			this.description = description;
			return this;
		}


		public SaleRateFactory withTaxIncluded(boolean taxIncluded) {
			this.taxIncluded = taxIncluded;
			return this;
		}


		public SaleRateFactory withFromDate(Date fromDate) {
			this.fromDate = fromDate;
			return this;
		}


		public SaleRateFactory withToDate(Date toDate) {
			this.toDate = toDate;
			return this;
		}


		public SaleRateFactory withAlternativeRate(int alternativeRate) {
			this.alternativeRate = alternativeRate;
			return this;
		}


		public SaleRateFactory withCoinId(int coinId) {
			this.coinId = coinId;
			return this;
		}
	}



	private static final long serialVersionUID = -8946565337998697231L;

	private int rateId;
	private String description;
	private boolean taxIncluded;
	private Date fromDate;
	private Date toDate;
	private int alternativeRate;
	private int coinId;

	private SaleRate(int rateId, String description, boolean taxIncluded,
			Date fromDate, Date toDate, int alternativeRate, int coinId) {
		this.rateId = rateId;
		this.description = description;
		this.taxIncluded = taxIncluded;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.alternativeRate = alternativeRate;
		this.coinId = coinId;
	}

	/**
	 * Sets only rateId. Unlike a factory-built rate, description and both dates stay null, and
	 * alternativeRate and coinId stay 0 rather than -1.
	 */
	public SaleRate(int rateId){
		this.rateId = rateId;
	}

	public int getRateId() {
		return rateId;
	}

	public void setRateId(int rateId) {
		this.rateId = rateId;
	}

	public String getDescription() {
		return description;
	}


	public boolean isTaxIncluded() {
		return taxIncluded;
	}


	public Date getFromDate() {
		return fromDate;
	}


	public Date getToDate() {
		return toDate;
	}


	public int getAlternativeRate() {
		return alternativeRate;
	}


	public int getCoinId() {
		return coinId;
	}

	/**
	 * Compares classes first, so a subclass instance never equals a SaleRate; the dates are
	 * compared with Date.equals, which means to the millisecond.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SaleRate other = (SaleRate) obj;
		if (alternativeRate != other.alternativeRate)
			return false;
		if (coinId != other.coinId)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (fromDate == null) {
			if (other.fromDate != null)
				return false;
		} else if (!fromDate.equals(other.fromDate))
			return false;
		if (rateId != other.rateId)
			return false;
		if (taxIncluded != other.taxIncluded)
			return false;
		if (toDate == null) {
			if (other.toDate != null)
				return false;
		} else if (!toDate.equals(other.toDate))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + alternativeRate;
		result = prime * result + coinId;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((fromDate == null) ? 0 : fromDate.hashCode());
		result = prime * result + rateId;
		result = prime * result + (taxIncluded ? 1231 : 1237);
		result = prime * result + ((toDate == null) ? 0 : toDate.hashCode());
		return result;
	}




}
