/*
 * Turns a shop's generic parameter records into typed tip, Z discrepancy and rupture-time
 * settings, and turns them back into records. decodeParameters reads records by configurationId
 * into the public fields. encodeParameters replaces the shop's whole parameter list with eight
 * records built from those fields. The rupture time decides which calendar date counts as today.
 * decodeParameters only touches fields whose ids appear, so call resetParameters first for a clean
 * read.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShopConfiguration {
	public double tipBankFee = 0;
	public double tipShopFee = 0;
	public double percentageTip1 = 0;
	public double percentageTip2 = 0;
	public double percentageTip3 = 0;
	public boolean zDiscrepancyWarning = false;
	public BigDecimal zDiscrepancyAmount = BigDecimal.ZERO;
	/**
	 * Null and midnight both count as no rupture time; see isInRuptureTime.
	 */
	public Time ruptureTime = null;
	
	public ShopConfiguration() { }
	
	/**
	 * With a rupture time of 04:00, a call at 02:30 returns the previous date and a call at 05:00
	 * the current date. With no rupture time set, the current date is returned.
	 */
	public Date getCurrentDateUsingRuptureTime() {
		if(isInRuptureTime()) {
			boolean isBeforeRuptureTime = DateUtils.isBeforeTime(DateUtils.getCurrentTimeWithoutDate(), ruptureTime);
			if(isBeforeRuptureTime)
				return DateUtils.getPreviousDate();
			else
				return DateUtils.getCurrentDate();
		}
		else
			return DateUtils.getCurrentDate();
	}
	
	public boolean isInRuptureTime() {
		// A midnight value counts as unset, which matches how getTimeParamRecord stores a null
		// time as "00:00".
		return (ruptureTime != null && !ruptureTime.equals(DateUtils.getTimeByHourMinute(0, 0)));
	}
	
	public String getRuptureTimeAsString() {
		String s;
		
		if (ruptureTime == null) {
			s = "00:00";
		}
		else {
			Calendar c = Calendar.getInstance();
			c.setTime(ruptureTime);
			// Pads hour and minute to two digits each, so 7:05 gives "07:05".
			String sh = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			while (sh.length() < 2) {
				sh = "0" + sh;
			}
			String sm = String.valueOf(c.get(Calendar.MINUTE));
			while (sm.length() < 2) {
				sm = "0" + sm;
			}
			s = sh + ":" + sm; 
		}
		
		return s;

	}
	
	public void resetParameters() {
		tipBankFee = 0;
		tipShopFee = 0;
		percentageTip1 = 0;
		percentageTip2 = 0;
		percentageTip3 = 0;
		zDiscrepancyWarning = false;
		zDiscrepancyAmount = BigDecimal.ZERO;
		ruptureTime = null;
	}
	
	/**
	 * A later record with the same id overwrites an earlier one, and unknown ids are ignored.
	 */
	public void decodeParameters(List<SystemParameterRecord> parameters) {
		if (parameters != null && !parameters.isEmpty()) {
			for (SystemParameterRecord parameter : parameters) {
				if (parameter.configurationId == 100) {
					tipBankFee = parameter.decimalValue;
				}
				else if (parameter.configurationId == 101) {
					tipShopFee = parameter.decimalValue;
				}
				else if (parameter.configurationId == 102) {
					percentageTip1 = parameter.decimalValue;
				}
				else if (parameter.configurationId == 103) {
					percentageTip2 = parameter.decimalValue;
				}
				else if (parameter.configurationId == 104) {
					percentageTip3 = parameter.decimalValue;
				}
				else if (parameter.configurationId == 105) {
					zDiscrepancyWarning = parameter.booleanValue;
				}
				else if (parameter.configurationId == 106) {
					// As in Shop.getZDiscrepancyAmount, this keeps the double's exact binary value
					// rather than its short decimal form.
					zDiscrepancyAmount = new BigDecimal(parameter.decimalValue);
				}
				else if(parameter.configurationId == 11) {
					ruptureTime = convertToTime(parameter.stringValue);
				}
			}
		}
	}

	public void encodeParameters(Shop shop) {
		if (shop != null) {
			List<SystemParameterRecord> parameters = shop.getParameters();
			
			// Clearing first drops every other record the shop held, leaving exactly the eight
			// records written below, in this order.
			parameters.clear();
			
			parameters.add(getDoubleParamRecord(100, tipBankFee));
			parameters.add(getDoubleParamRecord(101, tipShopFee));
			parameters.add(getDoubleParamRecord(102, percentageTip1));
			parameters.add(getDoubleParamRecord(103, percentageTip2));
			parameters.add(getDoubleParamRecord(104, percentageTip3));
			parameters.add(getBooleanParamRecord(105, zDiscrepancyWarning));
			parameters.add(getBigDecimalParamRecord(106, zDiscrepancyAmount));
			parameters.add(getTimeParamRecord(11, ruptureTime));
		}
	}
	
	/**
	 * Accepts only "H:M" with exactly two parts, so "7:30" gives 07:30 while "07:30:00" or a value
	 * without a colon gives null. A non-numeric part makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private Time convertToTime(String value) {
		Time time = null;
		
		if (value != null && !value.isEmpty() && value.contains(":")) {
			String[] sValues = value.split(":");
			
			if (sValues.length == 2) {
				int hour = Integer.valueOf(sValues[0]);
				int minute = Integer.valueOf(sValues[1]);
				
				time = DateUtils.getTimeByHourMinute(hour, minute);
			}
		}
		
		return time;
	}
	
	private SystemParameterRecord getBooleanParamRecord(int id, boolean value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = id;
		result.booleanValue = value;
		
		return result;		
	}
	
	private SystemParameterRecord getBigDecimalParamRecord(int id, BigDecimal value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = id;
		// Stores the amount as a double, so digits beyond double precision are lost on the way
		// into the record.
		result.decimalValue = value.doubleValue();
		
		return result;		
	}
	
	private SystemParameterRecord getDoubleParamRecord(int id, Double value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = id;
		result.decimalValue = value;
		
		return result;		
	}
	
	private SystemParameterRecord getTimeParamRecord(int id, Time time) {
		SystemParameterRecord result = new SystemParameterRecord();
		
		// no rupture time is stored as midnight
		if (time == null) {
			result.configurationId = id;
			result.stringValue = "00:00";
			return result;
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		String sh = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		while (sh.length() < 2) {
			sh = "0" + sh;
		}
		String sm = String.valueOf(c.get(Calendar.MINUTE));
		while (sm.length() < 2) {
			sm = "0" + sm;
		}
		
		result.configurationId = id;		
		result.stringValue = sh + ":" + sm;
		
		return result;		
	}
}
