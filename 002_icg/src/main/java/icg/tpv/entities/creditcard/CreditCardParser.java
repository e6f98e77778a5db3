/*
 * Turns raw card track text into a CardInfo. parseInfo first rewrites one kind of accented letter
 * as a caret plus the plain letter, then matches a single regex covering a track 1 block (%,
 * number, ^name^, expiry) and a track 2 block (;, number=expiry). Track 1 values are taken first,
 * and track 2 fills only what track 1 left unset. When either track is found, the card type is
 * looked up and a failed Luhn check clears isValid; validateCard runs the same check on any
 * non-empty number.
 */
package icg.tpv.entities.creditcard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardParser {
	/**
	 * Groups 1 to 5 belong to the optional track 1 block and groups 6 to 9 to the optional track 2
	 * block; because both blocks may be absent, the whole pattern can also match empty text.
	 */
	private static final String tracksMatcherRegex = "(%[A-Z](\\d{1,19})\\^(.{2,26})\\^(\\d{4}|\\^|)(\\d{3}|\\^|)[A-Z0-9]*\\??){0,1}(;(\\d{1,19})=(\\d{4}|=|)(\\d{3}|=|)[A-Z0-9]*\\??){0,1}";
	private static final Pattern tracksPattern = Pattern.compile(tracksMatcherRegex);
	
	public static CardInfo getCardInfo(String track) {
		return parseInfo(track);
	}
	
	private static CardInfo parseInfo(String tracks) {
		CardInfo info = new CardInfo();
		
		info.isValid = false;
		parseTrackData(formatTrack(tracks), info);
		// When neither track was captured, the type lookup and Luhn check are skipped and isValid
		// stays false.
		if(info.track2 != null || info.track1 != null) { // at least tracks has been parsed
			info.cardType = CreditCardType.getCreditCardTypeFromNumber(info.cardNumber);
			if(!passesLuhnTest(info.cardNumber)) { // Card given by LUHN algorithm not valid
				info.isValid = false;
			}
		}
		return info;
	}

	public static boolean validateCard(CardInfo card2validate) {
		if(card2validate.cardNumber != null && !card2validate.cardNumber.isEmpty()) {
			return passesLuhnTest(card2validate.cardNumber);
		}
		return false;
	}
	
	private static String formatTrack(String track) {
		// Replacing accented characters by a caret followed by the plain letter
		if(track.contains("â")) {
			track = track.replace("â", "^a");
		} else if(track.contains("Â")) {
			track = track.replace("Â", "^A");	
		} else if(track.contains("ê")) {
			track = track.replace("ê", "^e");
		} else if(track.contains("Ê")) {
			track = track.replace("Ê", "^E");
		} else if(track.contains("î")) {
			track = track.replace("î", "^i");
		} else if(track.contains("Î")) {
			track = track.replace("Î", "^I");
		}  else if(track.contains("ô")) {
			track = track.replace("ô", "^o");
		} else if(track.contains("Ô")) {
			track = track.replace("Ô", "^O");
		} else if(track.contains("û")) {
			track = track.replace("û", "^u");
		} else if(track.contains("Û")) {
			track = track.replace("Û", "^U");
		}  

		
		return track;
	}
	
	/**
	 * Spaces are removed, then the digits are walked from the right, doubling every second one and
	 * subtracting 9 from doubled values above 9. For "59", the 9 is kept and the 5 doubles to 10
	 * and becomes 1, giving a sum of 10, so it passes.
	 */
	private static boolean passesLuhnTest(String cardNumber) {
		boolean valid = true;
	    cardNumber = cardNumber.replaceAll(" ", "");
	    int[] digits = new int[cardNumber.length()];
	    for(int i=0; i<cardNumber.length(); i++) {
	        digits[i] = Character.getNumericValue(cardNumber.charAt(i));
	    }

	    //from the right to left, double every second digit
	    int sum=0;
	    boolean alt=false;
	    for(int i=digits.length-1; i>=0; i--) {
	        int curDigit = digits[i];
	        if(alt) {
	            curDigit *= 2;
	                 if(curDigit > 9)   curDigit -= 9;
	        }

	        sum += curDigit;
	        if(!alt) alt = true;
	        else alt = false;
	    }

	    //check that the sum is divisible by 10
	    if(sum % 10 != 0) valid = false;

	    return valid;
	}
	
	private static void parseTrackData(String cardData, CardInfo cardInfo) {
		String cardNumber, name, expDate;
		int t1Group = 1, t1CardNumberGroup = 2, t1CardHolderGroup = 3, t1ExpDateGroup = 4, t2Group = 6, t2CardNumberGroup = 7, t2ExpDateGroup = 8; 
		Matcher tracksMatcher = tracksPattern.matcher(cardData);
		// If no track starts at the first index, find() still succeeds there with an empty match,
		// so every group is null and the card fields stay null.
		if(tracksMatcher.find()) {
			cardInfo.track1 = tracksMatcher.group(t1Group);
			cardNumber = tracksMatcher.group(t1CardNumberGroup);
			name = tracksMatcher.group(t1CardHolderGroup);
			expDate = tracksMatcher.group(t1ExpDateGroup);

			if(cardNumber != null) cardInfo.cardNumber = cardNumber;
			if(name != null) cardInfo.holder = name;

			// Only a four-digit expiry is used: the first two digits become the year and the last
			// two the month.
			if(expDate != null && expDate.length() == 4) {
				cardInfo.expirationYear = expDate.substring(0, 2);
				cardInfo.expirationMonth = expDate.substring(2, 4);
			}

			cardInfo.track2 = tracksMatcher.group(t2Group);
			cardNumber = tracksMatcher.group(t2CardNumberGroup);
			expDate = tracksMatcher.group(t2ExpDateGroup);

			// The track 2 number is used only when track 1 supplied none.
			if(cardInfo.cardNumber == null || (cardInfo.cardNumber.isEmpty() && cardNumber != null)) 
				cardInfo.cardNumber = cardNumber;

			// The track 2 expiry is taken only when track 1 left both year and month unset.
			if((cardInfo.expirationYear == null || cardInfo.expirationYear.isEmpty()) && (cardInfo.expirationMonth == null || cardInfo.expirationMonth.isEmpty()) && expDate != null && expDate.length() == 4) {
				cardInfo.expirationYear = expDate.substring(0, 2);
				cardInfo.expirationMonth = expDate.substring(2, 4);
			}

			if(cardInfo.cardNumber != null && cardInfo.expirationYear != null && cardInfo.expirationMonth != null) cardInfo.isValid = true;
		}
		
	}
}
