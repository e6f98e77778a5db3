/*
 * Terminal settings decoded from a list of system parameter records. Most static ints name a
 * configurationId that decodeParameters matches; the KIOSK_COVER_MODE_ values are instead values
 * that kioskCoverMode can hold. decodeParameters walks the list once and copies the typed value of
 * each recognised record into its field. Unmatched ids leave the field defaults, and ids from 6000
 * up to 6998 append entries to the cover image sequence.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PosConfiguration extends BaseEntity {
	private static final long serialVersionUID = 6671392258245251804L;
	
	public static final int KIOSK_SERVICE_TYPES = 1;

	public static final int DEBUG_NETWORK = 4;
	public static final int DEBUG_LOYALTY = 30;

	public static final int POS_VERSION = 2;

	/**
	 * These initial values are the defaults that stay when no matching parameter is decoded.
	 */
	public int kioskServiceTypes = 0;
	public String posVersion = "";

	///------------------------------------
	//System
	public static final int KIOSK_ALIAS = 8;
	public static final int KIOSK_ALLOW_CASH = 9;
	public static final int KIOSK_ALLOW_CREDITCARD = 10;

	public String kioskAlias = "";
	public boolean kioskAllowCash = true;
	public boolean kioskAllowCreditCard = true;
	public boolean debugNetwork = false;
	public boolean debugLoyalty = true;

	//Images
	public static final int KIOSK_COVER_IMAGE = 5;
	public static final int KIOSK_COVER_MODE = 20;
	/**
	 * Values for kioskCoverMode rather than parameter ids; one-image mode is the default.
	 */
	public static final int KIOSK_COVER_MODE_ONE_IMAGE = 100000;
	public static final int KIOSK_COVER_MODE_IMAGE_SEQUENCE = 100001;
	public static final int KIOSK_COVER_MODE_VIDEO = 100002;

	public static final int KIOSK_COVER_VIDEO = 21;
	public static final int KIOSK_COVER_IMAGE_SEQUENCE_INTERVAL = 22;

	public int kioskCoverMode = KIOSK_COVER_MODE_ONE_IMAGE;
	public int kioskCoverImageSequenceInterval = 0;
	
	/**
	 * Base id of the cover image sequence: records with configurationId 6000 to 6998 each add one
	 * entry.
	 */
	public static final int KIOSK_COVER_IMAGE_SEQUENCE = 6000;

	public static final int KIOSK_BANNER_IMAGE = 6;
	public static final int KIOSK_LOGO_IMAGE = 7;

	public byte[] kioskCoverImage = null;
	public String kioskCoverVideo = null;
	private List<String> kioskCoverImageSequence = null;
	public byte[] kioskBannerImage = null;
	public byte[] kioskLogoImage = null;

	public static final int KIOSK_OUT_OF_SERVICE_IMAGE = 19;
	public byte[] kioskOutOfServiceImage = null;

	//Others
	public static final int KIOSK_INACTIVITY_PERIOD = 11;
	public static final int KIOSK_END_LITERAL_TIME =  15;

	public static final int KIOSK_SUBTOTALIZE_BEFORE_PAYMENT = 12;
	public static final int KIOSK_USE_SUGGESTED_SALE = 13;
	public static final int KIOSK_SELECT_SALE_TERMINAL = 18;
	public static final int KIOSK_MAX_TICKET_AMOUNT = 14;

	public static final int KIOSK_USE_INPUT_BUTTON = 16;
	public static final int KIOSK_INPUT_BUTTON_CAPTION = 17;

	public static final int KIOSK_PENDING_TO_FISCALIZE_SALE = 10000;
	public static final int KIOSK_END_LITERAL = 5000;

	public int kioskInactivityPeriod = 0;
	public int kioskEndLiteralTime = 0;
	public boolean kioskSubtotalizeBeforePayment = false;
	public boolean kioskUseSuggestedSale = true;
	public boolean kioskSelectSaleTerminal = false;
	public boolean kioskUseInputButton = false;
	public String kioskInputButtonCaption = "";
	public BigDecimal maxTicketAmount = BigDecimal.ZERO;
	//---------------------------------------

	public String serieNumber = "";

	/**
	 * Appends to the existing sequence instead of replacing it, so calling it twice keeps both
	 * sets; a null argument throws from addAll.
	 */
	public void setKioskCoverImageSequence(List<String> kioskCoverimageSequence) {
		getKioskCoverImageSequence().addAll(kioskCoverimageSequence);
	}
	
	/**
	 * Creates the list on first use, so callers and decodeParameters can add to it without a null
	 * check.
	 */
	public List<String> getKioskCoverImageSequence() {
		if (kioskCoverImageSequence == null) {
			kioskCoverImageSequence = new ArrayList<String>();
		}
		return kioskCoverImageSequence;
	}

	/**
	 * A null or empty list returns at once and leaves every field as it was. When several records
	 * share an id, the last one wins for single fields, while sequence records build up in list
	 * order.
	 */
	public void decodeParameters(List<SystemParameterRecord> parameters) {
		if (parameters == null || parameters.isEmpty()) {
			return;
		}

		for (SystemParameterRecord parameter : parameters) {
			// Each case reads the typed value field that fits its setting, for example blobValue
			// for images, booleanValue for flags and intValue for counts and modes.
			switch (parameter.configurationId) {
				case KIOSK_SERVICE_TYPES:
					kioskServiceTypes = parameter.intValue;
					break;
				case POS_VERSION:
					posVersion = parameter.stringValue;
					break;
				case DEBUG_NETWORK:
					debugNetwork = parameter.booleanValue;
					break;
				case KIOSK_COVER_IMAGE:
					kioskCoverImage = parameter.blobValue;
					break;
				case KIOSK_COVER_MODE:
					kioskCoverMode = parameter.intValue;
					break;
				case KIOSK_COVER_IMAGE_SEQUENCE_INTERVAL:
					kioskCoverImageSequenceInterval = parameter.intValue;
					break;
				case KIOSK_COVER_VIDEO:
					kioskCoverVideo = parameter.stringValue;
					break;
				case KIOSK_BANNER_IMAGE:
					kioskBannerImage = parameter.blobValue;
					break;
				case KIOSK_LOGO_IMAGE:
					kioskLogoImage = parameter.blobValue;
					break;
				case KIOSK_OUT_OF_SERVICE_IMAGE:
					kioskOutOfServiceImage = parameter.blobValue;
					break;
				case KIOSK_ALIAS:
					kioskAlias = parameter.stringValue;
					break;
				case KIOSK_END_LITERAL_TIME:
					kioskEndLiteralTime = parameter.intValue;
					break;
				case KIOSK_ALLOW_CASH:
					kioskAllowCash = parameter.booleanValue;
					break;
				case KIOSK_ALLOW_CREDITCARD:
					kioskAllowCreditCard = parameter.booleanValue;
					break;
				case KIOSK_INACTIVITY_PERIOD:
					kioskInactivityPeriod = parameter.intValue;
					break;
				case KIOSK_SUBTOTALIZE_BEFORE_PAYMENT:
					kioskSubtotalizeBeforePayment = parameter.booleanValue;
					break;
				case KIOSK_USE_SUGGESTED_SALE:
					kioskUseSuggestedSale = parameter.booleanValue;
					break;
				case KIOSK_SELECT_SALE_TERMINAL:
					kioskSelectSaleTerminal = parameter.booleanValue;
					break;
				case KIOSK_USE_INPUT_BUTTON:
					kioskUseInputButton = parameter.booleanValue;
					break;
				case KIOSK_INPUT_BUTTON_CAPTION:
					kioskInputButtonCaption = parameter.stringValue;
					break;
				case KIOSK_MAX_TICKET_AMOUNT:
					maxTicketAmount = new BigDecimal(parameter.decimalValue);
					break;
				case DEBUG_LOYALTY:
					debugLoyalty = parameter.booleanValue;
					break;
					
			}

			//kiosk cover images sequence
			if (parameter.configurationId >= KIOSK_COVER_IMAGE_SEQUENCE && parameter.configurationId < KIOSK_COVER_IMAGE_SEQUENCE + 999) {
				// Only reached in the 6000..6998 range, which matches no switch case. For example,
				// id 6005 with value "a.png" is appended, while a null or empty value adds
				// nothing.
				if (parameter.stringValue != null && !parameter.stringValue.isEmpty()) {
					getKioskCoverImageSequence().add(parameter.stringValue);
				}
			}

		} //end for
	}
}
