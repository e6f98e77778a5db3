/*
 * Describes one editable POS type parameter. The int constants are the ids that
 * PosTypeConfiguration.decodeParameters matches against record configurationIds, and an instance
 * holds one id with its caption, type and current value. getParameterType maps an id to the kind
 * of value it holds, and setDefaultValue fills value with a default for that id, using a country
 * code to choose suggested tip rates. The typed getters unbox value. The isRestaurantParameter,
 * isComanderoParameter and isHairDresserParameter checks each pick out a fixed set of ids.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.country.Country;

/**
 * Ids must stay distinct: each switch here and in PosTypeConfiguration has one case per constant,
 * and two constants with the same value would not compile. The ids are not listed in numeric
 * order; for example, 124 comes before 122 and 123, and 125 and 126 come last.
 */
public class PosTypeParam {
	
	//posType parameters - we need this identifiers to localize all the parameters for posType
	public final static int USE_TIP = 60;
	public final static int APPLY_AUTO_TIP = 61;
	public final static int TIP_AUTO_PERCENTAGE = 62;
	
	public final static int SUGGESTED_TIP_PERCENTAGE_1 = 63;
	public final static int SUGGESTED_TIP_PERCENTAGE_2 = 64;
	public final static int SUGGESTED_TIP_PERCENTAGE_3 = 65;
	public final static int PRINT_SUGGESTED_TIPS_SUBTOTAL = 66;
	public final static int ACCEPT_ADDITIONAL_TIPS = 67;
	
	/**
	 * Ids 70 to 75 configure the ServiceCharge object held by PosTypeConfiguration.
	 */
	public final static int USE_SERVICECHARGE = 70;
	
	//service charge percentage for first 1..x cover
	public final static int SERVICECHARGE_PERCENTAGE1 = 71;
	
	//service charge percentage for every cover > x
	public final static int SERVICECHARGE_PERCENTAGE2 = 72;
	
	//x =
	public final static int SERVICECHARGE_COVERCOUNT = 73;
	
	public final static int SERVICECHARGE_BEFORE_DISCOUNTS = 74;

	/**
	 * LOOKUP type, decoded into ServiceCharge.taxId as an int; setDefaultValue also clears its
	 * valueDescription.
	 */
	public final static int SERVICECHARGE_TAX= 75;

	public final static int USE_ROOM_SCREEN = 80;	
	/**
	 * Only takes effect together with USE_ROOM_SCREEN, since
	 * PosTypeConfiguration.useRoomScreenAsMain() requires both flags.
	 */
	public final static int USE_ROOM_AS_MAIN = 90;	
	public final static int USE_SCHEDULE_AS_MAIN = 91;

	public final static int ASK_FOR_COVERS = 100;
	
	public final static int LOCK_SALES_BY_SELLER = 110;	
	public final static int TOTALIZATION_LOCKED = 111;	
		
	public final static int DISCOUNT_AFTER_TAXES = 115;	
	public final static int CUSTOMER_PAYS_DISCOUNT_TAXES = 116;	
	
	public final static int USE_LEFT_ZEROS_IN_RECEIPT_NUMBER = 117;	
	public final static int DIGIT_COUNT_IN_RECEIPT_NUMBER = 118;
	
	/**
	 * Decoded into PosTypeConfiguration.documentName. It has no case in setDefaultValue or
	 * getParameterType, so it is typed STRING by the default branch and setDefaultValue leaves its
	 * value unchanged.
	 */
	public final static int RECEIPT_DESCRIPTION = 119;
	public final static int SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT = 120;
	public final static int NUMBERS_LEFT_BEFORE_WARNING = 121;
	
	//days left before license expires
	public final static int DAYS_LEFT_BEFORE_WARNING = 124;
	
	public final static int PRINT_TOTAL_CASH = 122;	
	public final static int SHOW_WARNING_WHEN_FEW_DAYS_LEFT = 123;	
	
	public final static int PRINT_COMMENTS = 127;
	public final static int PRINT_TIMECLOCK_CONTROL_RECEIPT = 128;
	public final static int FILTER_DISHES_BY_PRICELIST = 129;
	
	public final static int USE_INACTIVITY_TIMEOUT = 130;
	public final static int INACTIVITY_TIMEOUT_DURATION = 131;	
	
	public final static int LOGOUT_AFTER_TOTAL = 132;
	public final static int PRINT_KITCHEN_LINES_ON_MARCH_ORDER = 133;
	/**
	 * DECIMAL type with a default of 0.00; PosTypeConfiguration hands it out as a BigDecimal.
	 */
	public final static int MIN_AMOUNT_TO_PRINT = 134;
	
	public final static int ROUND_TOTAL = 140;
	
	/**
	 * Of the document name ids, only DOCUMENT_NAME_FOR_RETURN has its own cases in setDefaultValue
	 * and getParameterType. Ids 146 to 151 reach STRING through the default branch and keep their
	 * value in setDefaultValue.
	 */
	public final static int DOCUMENT_NAME_FOR_RETURN = 145;
	public final static int DOCUMENT_NAME_FOR_SALE = 146;
	public final static int DOCUMENT_NAME_FOR_NO_PRINTED_DOCUMENTS = 147;
	public final static int DOCUMENT_NAME_FOR_INVOICE = 148;
	public final static int DOCUMENT_NAME_FOR_SUBTOTAL = 149;
	public final static int DOCUMENT_NAME_FOR_INVITATION = 150;
	public final static int DOCUMENT_NAME_FOR_PURCHASE = 151;
	
	public final static int NO_PRINT_SERIE = 125;	
	public final static int ALLOW_CASHCOUNT_WITH_SALESONHOLD = 126;	
	
	//used by the caption control in order to show a localizable caption
	public String caption;
	
	//can be Integer, Boolean, Double, String, or null
	public Object value = null;
	/**
	 * setDefaultValue sets it to "" for the LOOKUP ids; the getter returns "" for null.
	 */
	private String valueDescription;
	
	/**
	 * One of the constants above; the is...Parameter checks and setDefaultValue switch on it.
	 */
	public int id;	
	/**
	 * Normally filled from getParameterType(id), as PosTypeParamGroup.addParam does.
	 */
	public ParameterType parameterType;
	public boolean isEnabled=true;
		
	public String getValueDescription() {
		return valueDescription == null ? "" : valueDescription;
	}

	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}

	
	/**
	 * value must hold a Boolean or null. Null reads as false, and any other type makes the cast
	 * throw ClassCastException.
	 */
	public boolean getBooleanValue() {
		Boolean b = (Boolean) value;
		return b == null ? false : b.booleanValue();
	}
	
	/**
	 * Same rule with Integer: null gives 0, and a Boolean or Double in value throws
	 * ClassCastException.
	 */
	public int getIntValue() {
		Integer i = (Integer) value;
		return i == null ? 0 : i.intValue();
	}	
	
	/**
	 * Requires a Double or null. The Integer 0 that setDefaultValue gives INTEGER and LOOKUP ids
	 * would fail this cast, so use the getter that matches getParameterType.
	 */
	public double getDoubleValue() {
		Double d = (Double) value;
		return d == null ? 0 : d.doubleValue();
	}
	
	/**
	 * Returns null when value is null; a non-String value throws ClassCastException.
	 */
	public String getStringValue() {
		return (String) value;
	}
	
	/**
	 * Each id maps to one of these in getParameterType. LOOKUP ids carry an int value plus a
	 * valueDescription, and setDefaultValue resets both.
	 */
	public enum ParameterType {
		BOOLEAN,
		STRING,
		INTEGER,
		DECIMAL,
		LOOKUP
	}

	/**
	 * True for five ids: 80, 90, 100, 133 and 73; false for every other id.
	 */
	public boolean isRestaurantParameter() {
		switch (id) {
			case PosTypeParam.USE_ROOM_SCREEN: 
			case PosTypeParam.USE_ROOM_AS_MAIN: 
			case PosTypeParam.ASK_FOR_COVERS: 
			case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER: 
			case PosTypeParam.SERVICECHARGE_COVERCOUNT: return true;
			
			default: return false;
		}
	}

	/**
	 * A subset of the restaurant ids: true only for 80 and 90.
	 */
	public boolean isComanderoParameter() {
		switch (id) {
			case PosTypeParam.USE_ROOM_SCREEN: 
			case PosTypeParam.USE_ROOM_AS_MAIN: return true;
			
			default: return false;
		}
	}

	/**
	 * True only for USE_SCHEDULE_AS_MAIN (91).
	 */
	public boolean isHairDresserParameter() {
		switch (id) {
			case PosTypeParam.USE_SCHEDULE_AS_MAIN: return true;
			default: return false;
		}
	}

	/**
	 * Sets value to a boxed default of the kind getParameterType gives the id: Boolean false for
	 * most flags, Boolean true for five, Double 0.00 for decimals, Integer 0 for counts and
	 * lookups, and "" for the return document name. Suggested tips 1 to 3 default to 15, 18 and 20
	 * when countryISO matches the United States alpha-3 code, ignoring case, and to 0.00
	 * otherwise; a null or empty code does not match. Ids without a case keep their current value.
	 */
	public void setDefaultValue(String countryISO) {
		switch (id) {
			case PosTypeParam.USE_TIP: 
			case PosTypeParam.APPLY_AUTO_TIP: 
			case PosTypeParam.PRINT_SUGGESTED_TIPS_SUBTOTAL:
			case PosTypeParam.ACCEPT_ADDITIONAL_TIPS:
			case PosTypeParam.USE_SERVICECHARGE: 
			case PosTypeParam.SERVICECHARGE_BEFORE_DISCOUNTS:
			case PosTypeParam.USE_ROOM_SCREEN: 
			case PosTypeParam.USE_ROOM_AS_MAIN: 
			case PosTypeParam.ASK_FOR_COVERS: 
			case PosTypeParam.LOCK_SALES_BY_SELLER: 
			case PosTypeParam.TOTALIZATION_LOCKED:
			case PosTypeParam.DISCOUNT_AFTER_TAXES: 
			case PosTypeParam.CUSTOMER_PAYS_DISCOUNT_TAXES: 
			case PosTypeParam.USE_LEFT_ZEROS_IN_RECEIPT_NUMBER: 
			case PosTypeParam.SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT: 
			case PosTypeParam.PRINT_TIMECLOCK_CONTROL_RECEIPT:
			case PosTypeParam.SHOW_WARNING_WHEN_FEW_DAYS_LEFT: 
			case PosTypeParam.FILTER_DISHES_BY_PRICELIST:
			case PosTypeParam.USE_INACTIVITY_TIMEOUT:
			case PosTypeParam.LOGOUT_AFTER_TOTAL:
			case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER: 
				
				this.value = false; 
				break;
				
			case PosTypeParam.TIP_AUTO_PERCENTAGE: 
			case PosTypeParam.SERVICECHARGE_PERCENTAGE1: 
			case PosTypeParam.SERVICECHARGE_PERCENTAGE2: 
			case PosTypeParam.MIN_AMOUNT_TO_PRINT: 
				this.value = 0.00; 
				break;
				
			case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_1:
				if (isUSA(countryISO))
					this.value = 15.00; 
				else
					this.value = 0.00; 
				break;
	
			case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_2: 
				if (isUSA(countryISO))
					this.value = 18.00; 
				else
					this.value = 0.00; 
				break;
		
			case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_3: 
				if (isUSA(countryISO))
					this.value = 20.00; 
				else
					this.value = 0.00; 
				break;
				
			case PosTypeParam.SERVICECHARGE_COVERCOUNT: 
			case PosTypeParam.NUMBERS_LEFT_BEFORE_WARNING: 
			case PosTypeParam.DAYS_LEFT_BEFORE_WARNING:	
			case PosTypeParam.INACTIVITY_TIMEOUT_DURATION:
			case PosTypeParam.DIGIT_COUNT_IN_RECEIPT_NUMBER: 
				// Integer 0, not Double, so getIntValue reads it and getDoubleValue would throw.
				this.value = 0; 
				break;
				
			case PosTypeParam.SERVICECHARGE_TAX: 
			case PosTypeParam.ROUND_TOTAL:
				this.value = 0; 
				this.valueDescription = "";
				break;
			case PosTypeParam.PRINT_TOTAL_CASH: 
			case PosTypeParam.NO_PRINT_SERIE: 
			case PosTypeParam.ALLOW_CASHCOUNT_WITH_SALESONHOLD: 
			case PosTypeParam.PRINT_COMMENTS:
			case PosTypeParam.USE_SCHEDULE_AS_MAIN: 
				this.value = true; 
				break;
				
			case PosTypeParam.DOCUMENT_NAME_FOR_RETURN:
					this.value = ""; 
					break;
		}
	}
	
	/**
	 * Classifies paramId, not the instance's own id. Ids not listed, including RECEIPT_DESCRIPTION
	 * and document names 146 to 151, fall to STRING.
	 */
	public ParameterType getParameterType(int paramId) {
		
		ParameterType type;
		
		switch (paramId) {
			case PosTypeParam.USE_TIP: 
			case PosTypeParam.APPLY_AUTO_TIP: 
			case PosTypeParam.PRINT_SUGGESTED_TIPS_SUBTOTAL:
			case PosTypeParam.ACCEPT_ADDITIONAL_TIPS:
			case PosTypeParam.USE_SERVICECHARGE: 
			case PosTypeParam.SERVICECHARGE_BEFORE_DISCOUNTS:
			case PosTypeParam.USE_ROOM_SCREEN: 
			case PosTypeParam.USE_ROOM_AS_MAIN: 
			case PosTypeParam.USE_SCHEDULE_AS_MAIN:
			case PosTypeParam.ASK_FOR_COVERS: 
			case PosTypeParam.LOCK_SALES_BY_SELLER: 
			case PosTypeParam.TOTALIZATION_LOCKED:
			case PosTypeParam.DISCOUNT_AFTER_TAXES: 
			case PosTypeParam.CUSTOMER_PAYS_DISCOUNT_TAXES: 
			case PosTypeParam.USE_LEFT_ZEROS_IN_RECEIPT_NUMBER: 
			case PosTypeParam.SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT: 	
			case PosTypeParam.SHOW_WARNING_WHEN_FEW_DAYS_LEFT: 	
			case PosTypeParam.PRINT_TOTAL_CASH: 
			case PosTypeParam.NO_PRINT_SERIE: 
			case PosTypeParam.ALLOW_CASHCOUNT_WITH_SALESONHOLD: 
			case PosTypeParam.PRINT_COMMENTS:
			case PosTypeParam.PRINT_TIMECLOCK_CONTROL_RECEIPT:
			case PosTypeParam.FILTER_DISHES_BY_PRICELIST:
			case PosTypeParam.USE_INACTIVITY_TIMEOUT:
			case PosTypeParam.LOGOUT_AFTER_TOTAL:
			case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER: 
				type = ParameterType.BOOLEAN;
				break;
				
			case PosTypeParam.TIP_AUTO_PERCENTAGE: 
			case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_1: 
			case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_2: 
			case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_3: 
			case PosTypeParam.SERVICECHARGE_PERCENTAGE1: 
			case PosTypeParam.SERVICECHARGE_PERCENTAGE2: 
			case PosTypeParam.MIN_AMOUNT_TO_PRINT:
				type = ParameterType.DECIMAL;
				break;
				
			case PosTypeParam.SERVICECHARGE_COVERCOUNT: 
			case PosTypeParam.DIGIT_COUNT_IN_RECEIPT_NUMBER: 
			case PosTypeParam.NUMBERS_LEFT_BEFORE_WARNING: 
			case PosTypeParam.DAYS_LEFT_BEFORE_WARNING:
			case PosTypeParam.INACTIVITY_TIMEOUT_DURATION:
				type = ParameterType.INTEGER;
				break;
				
			case PosTypeParam.SERVICECHARGE_TAX: 
			case PosTypeParam.ROUND_TOTAL:
				type = ParameterType.LOOKUP;
				break;
				
			case PosTypeParam.DOCUMENT_NAME_FOR_RETURN:
				type = ParameterType.STRING;
				break;
	
			default:
				type = ParameterType.STRING;
		}
		
		return type;
	}

	/**
	 * Uses compareToIgnoreCase, so the alpha-3 code matches in any letter case; a null or empty
	 * code returns false before any comparison.
	 */
	private boolean isUSA(String countryISO) {
		
		if (countryISO != null && !countryISO.isEmpty()) {
			if (Country.UnitedStates.getISOCodeAlpha3().compareToIgnoreCase(countryISO) == 0)
				return true;
			else
				return false;
		}
		
		return false;
	}
}
