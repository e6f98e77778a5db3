/*
 * Static text helpers: trimming, padding and repeating strings, reading whole streams into
 * strings, joining lists, splitting text into fixed-width chunks or word-wrapped lines, filling
 * '?' or regex placeholders from a list, tolerant integer parsing, and converting between bytes,
 * hex digits and characters. The methods keep no shared state and can be called in any order. The
 * hex reader is built on a single-digit helper, and several methods build their result by repeated
 * string concatenation.
 */
package icg.common.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	/**
	 * Returns value unchanged when it is shorter than chars, otherwise its first chars characters,
	 * so "abcdef" with 4 gives "abcd". A string of exactly chars length goes through substring(0,
	 * chars) and comes back whole. A null value throws.
	 */
	public static String cutStringIfNeeded(String value, int chars) {
		if (value.length() <= (chars - 1))
			return value.substring(0, value.length());
		else
			return value.substring(0, chars);
	}
	
	/**
	 * Appends value repeat times, so ("ab", 3) gives "ababab". A zero or negative repeat yields
	 * the empty string.
	 */
	public static String repeat(String value, int repeat) {
		String result = "";
		
		for (int i = 1; i <= repeat; i++) {
			result += value;
		}
		
		return result;
	}

	public static String intToStr(int integer) {
		return Integer.toString(integer);
	}
	
	/**
	 * Each character is drawn independently from the 62-symbol alphabet of digits and both letter
	 * cases, so nextInt(62) reaches every index. A length of 0 or less yields "".
	 */
	public static String generateRandomAlphanumericPassword(int length) {
		String text = "";
		SecureRandom random = new SecureRandom();
		
		for (int i = 0; i < length; i++)
			text += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62));
		
		return text;
	}

	/**
	 * Reads to end of stream with the platform default charset. Every line, the last included,
	 * ends with "\n" whatever terminator the input used. The stream is left open.
	 */
	public static String getStringWithNewlines(InputStream inputStream) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
		String line;

		StringBuilder test = new StringBuilder();

		while ((line = rd.readLine()) != null) {
			test.append(line).append("\n");
		}
		return test.toString();
	}

	/**
	 * Same reading loop as above, but line terminators are dropped, so "a\nb" becomes "ab".
	 */
	public static String getString(InputStream inputStream) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
		String line;

		StringBuilder test = new StringBuilder();

		while ((line = rd.readLine()) != null) {
			test.append(line);
		}
		return test.toString();
	}

	/**
	 * Wraps every item in stringQuotes and follows it with separator, then cuts one trailing
	 * character. With a one-character separator, [1,2] with "," and "'" gives "'1','2'". An empty
	 * list gives "".
	 */
	public static<T> String getStringFromList(List<T> list, String separator, String stringQuotes)
	{
		StringBuilder stringList = new StringBuilder();

		for (T item: list)
			stringList.append(stringQuotes).append(item).append(stringQuotes).append(separator);

		return stringList.length() > 0 ? stringList.substring(0, stringList.length() - 1) : "";
	}

	/**
	 * Upper-cases the first character and lower-cases the rest using the default locale, so
	 * "hELLO" gives "Hello". Null or "" gives "".
	 */
	public static String capitalize(String s) {
		String capitalized = "";
		String the_rest = "";

		if (s != null) {
			if (s.length() > 0) capitalized = s.substring(0, 1).toUpperCase(Locale.getDefault());
			if (s.length() > 1) the_rest = s.substring(1).toLowerCase(Locale.getDefault());
		}

		return capitalized + the_rest;
	}

	/**
	 * An empty subString counts as found before str is examined. Otherwise LITERAL makes regex
	 * metacharacters match themselves, and UNICODE_CASE extends case folding beyond ASCII.
	 */
	public static boolean containsIgnoreCase(String str, String subString) {
		if (subString.equals(""))
			return true;

		if (str == null || subString == null || str.equals(""))
			return false;

		Pattern p = Pattern.compile(subString, Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.UNICODE_CASE);
		Matcher m = p.matcher(str);

		return m.find();
	}

	/**
	 * Left-pads the decimal form with zeros up to fillZeros characters, so 42 with 5 gives
	 * "00042". Longer values are kept whole, and for a negative value the zeros go before the
	 * minus sign.
	 */
	public static String fillWithZeros(int value, int fillZeros){
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toString(value));

		while (sb.length() < fillZeros) {
			sb.insert(0, "0");
		}

		return sb.toString();
	}
	
	/**
	 * Cuts s into pieces of chunkSize characters, the last one possibly shorter, so "abcdefg" with
	 * 3 gives ["abc","def","g"]. Null or empty gives an empty array. chunkSize must be positive
	 * for pos to advance.
	 */
	public static String[] splitByLength(String s, int chunkSize) {
        if (s == null)
            s = "";
		
        ArrayList<String> stringList = new ArrayList<>();
		
        for (int pos = 0; pos < s.length(); pos += chunkSize) {
            stringList.add(s.substring(pos, Math.min(pos + chunkSize, s.length())));
        }
		
		String[] stringArray = new String[stringList.size()];
		stringArray = stringList.toArray(stringArray);
      
        return stringArray;
    }
	
	/**
	 * Word-wraps s on single spaces so that lines hold about lineLength characters. Runs of spaces
	 * collapse because StringTokenizer never returns empty tokens.
	 */
	public static String[] splitByLengthAndWords(String s, int lineLength) {
		StringTokenizer tokenizer = new StringTokenizer(s, " ");
	    ArrayList<String> stringList = new ArrayList<>();
	    StringBuilder line = new StringBuilder();
	    String token;

	    while (tokenizer.hasMoreTokens()) {
	    	token = tokenizer.nextToken();
	    	
	    	// The token does not fit after the current text, so any pending line is emitted first.
	    	if ((line.length() + token.length()) > lineLength) {
	    		if (line.length() > 0) {
	    			stringList.add(line.toString());
	    			line = new StringBuilder();
	    		}
	    		
	    		// A word longer than lineLength is cut into full-width pieces, each emitted as its
	    		// own line. The remainder starts the new current line: with lineLength 4,
	    		// "abcdefghij" emits "abcd" and "efgh" and keeps "ij".
	    		if (token.length() > lineLength) {
					int pos = 0;
					int posEnd;
					
	    			while (pos < token.length()) {
	    				posEnd = pos + lineLength;
	    				
	    				if (posEnd > token.length())
	    					line.append(token.substring(pos, token.length()));
	    				else
	    					stringList.add(token.substring(pos, posEnd));
	    				
	    				pos += lineLength;
	    			}
	    		}
				else
					line.append(token);
	    	}
	    	else {
	    		// Words sharing a line are joined by a single space.
	    		if (line.length() > 0)
	    			line.append(" ");
	    		
	    		line.append(token);
	    	}
	    }

	    // Emits the last partial line.
	    if (line.length() > 0)
	    	stringList.add(line.toString());
	    
    	String[] stringArray = new String[stringList.size()];
    	stringArray = stringList.toArray(stringArray);
      
        return stringArray;
	}

	/**
	 * Replaces each literal '?' in origin, in order, with the next entry of pattern. Placeholders
	 * beyond the list are removed and extra entries are ignored, so "a=? b=?" with ["1"] gives
	 * "a=1 b=". Entries pass through appendReplacement, so '$' and '\' inside them are read as
	 * group references and escapes.
	 */
	public static String replaceTemplateString(String origin, List<String> pattern) {
		String regex = "?";
		Pattern patternRegex = Pattern.compile(regex, Pattern.LITERAL);
		Matcher matcher = patternRegex.matcher(origin);
		StringBuffer replaceString = new StringBuffer();

		int i = 0;
		while (matcher.find()) {
			if (pattern.size() <= i)
				matcher.appendReplacement(replaceString, "");
			else
				matcher.appendReplacement(replaceString, pattern.get(i));

			i++;
		}
		// With no '?' in origin nothing has been appended, so origin is returned as it is.
		if (i == 0)
			return origin;
		// Adds the text after the last match.
		matcher.appendTail(replaceString);

		return replaceString.toString();
	}


	/**
	 * Any parse failure, including null, blank or out-of-range text, gives 0, so "12a" gives 0.
	 */
	public static int strToInt(String value) {
		int result = 0;

		try {
			result = Integer.parseInt(value);
		}
		catch (Exception ex) {
			result = 0;
		}

		return result;
	}

	/**
	 * Works like strToInt but falls back to defaultValue, and an empty value skips parsing. value
	 * must not be null because equals is called on it.
	 */
	public static int strToIntDef(String value, int defaultValue) {
		int result = defaultValue;

		if (!value.equals("")) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception ex) {
				result = defaultValue;
			}
		}

		return result;
	}

	/**
	 * Search and replace origin string
	 * @param regex  Regular expression to search
	 * @param pattern Replace substrings
	 */
	public static String replaceTemplateString(String origin, String regex, List<String> pattern) {
		// Same flow as the '?' version, but regex is a real expression, so each of its matches
		// takes the next list entry.
		Pattern patternRegex = Pattern.compile(regex);
		Matcher matcher = patternRegex.matcher(origin);
		StringBuffer replaceString = new StringBuffer();

		int i = 0;
		while (matcher.find()) {
			if (pattern.size() <= i)
				matcher.appendReplacement(replaceString, "");
			else
				matcher.appendReplacement(replaceString, pattern.get(i));

			i++;
		}
		if (i == 0)
			return origin;
		matcher.appendTail(replaceString);

		return replaceString.toString();
	}

	/**
	 * Set a value and complete with a new character the length
	 * @param value value to complete
	 * @param numChar number of characters
	 * @param newCharacter character to complete
	 * @param leftOrRight complete left (false) or complete right (true)
	 */
	public static String completeValueWithChar(String value, int numChar, String newCharacter, boolean leftOrRight) {
		// When value already has numChar or more characters, diff is zero or negative and value is
		// returned untrimmed. ("7", 3, "0", false) gives "007".
		int diff = numChar - value.length(); //number chars to add
		String newChars = "";

		for (int i = 0; i < diff; i++)
			newChars += newCharacter;

		if(leftOrRight){
			return value + newChars;
		}
		else{
			return  newChars + value;
		}
	}

	/**
	 * Set a value and complete with a new character the length
	 * @param valueInt value to complete
	 * @param numChar number of characters
	 * @param newCharacter character to complete
	 * @param leftOrRight complete left (false) or complete right (true)
	 */
	public static String completeValueWithChar(int valueInt, int numChar, String newCharacter, boolean leftOrRight) {
		// Pads the decimal form, so 5 padded to width 3 with " " on the right gives "5  ".
		String value = String.valueOf(valueInt);

		return completeValueWithChar(value, numChar, newCharacter, leftOrRight);
	}

	/**
	 * Add a number of characters to string
	 */
	public static String addNumCharacters(String value, int numChar, String newCharacter) {
		// Appends newCharacter numChar times whatever the current length, unlike
		// completeValueWithChar, which pads to a target width.
		for (int i = 0; i < numChar; i++) {
			value += newCharacter;
		}

		return value;
	}

	/**
	 * Puts separator only between items, so [1,2,3] with "-" gives "1-2-3". An empty list gives
	 * "".
	 */
	public static String joinInteger(String separator, ArrayList<Integer> list) {
		String result = "";

		for (int i = 0; i < list.size(); i++) {
			result += list.get(i).toString();

			if (i < list.size() - 1)
				result += separator;
		}

		return result;
	}

	public static String joinString(String separator, ArrayList<String> list) {
		String result = "";

		for (int i = 0; i < list.size(); i++) {
			result += list.get(i).toString();

			if (i < list.size() - 1)
				result += separator;
		}

		return result;
	}

	/**
	 * Produces one single-character string per char, so a surrogate pair becomes two entries.
	 */
	public static ArrayList<String> stringToArrayList(String string) {
	    ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < string.length(); i++)
            list.add(Character.toString(string.charAt(i)));

	    return list;
    }

	public static boolean hasControlCharacters(String value) {
		// Encodes with the platform default charset and returns true at the first byte that
		// Character.isISOControl accepts, such as a tab or newline byte.
		byte[] bytes = value.getBytes();

		for (int i = 0; i < bytes.length; i++) {
			if (Character.isISOControl(bytes[i]))
				return true;
		}

		return false;
	}

	/**
	 * Writes two uppercase hex digits per byte. Masking with 0xff undoes sign extension, so byte
	 * -1 gives "FF". {0x12,0x34} gives "1234", or "3412" when reverse is set.
	 */
	public static String ByteArrayToHexString(byte[] bytes, boolean reverse) {
		String[] hexDigit = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		String result = "";
		int v;

		if (reverse) {
			for (int i = bytes.length - 1; i >= 0; i--) {
				v = bytes[i] & 0xff;
				result = result + hexDigit[(v >> 4) & 0x0f];
				result = result + hexDigit[v & 0x0f];
			}
		}
		else {
			for (int i = 0; i < bytes.length; i++) {
				v = bytes[i] & 0xff;
				result = result + hexDigit[(v >> 4) & 0x0f];
				result = result + hexDigit[v & 0x0f];
			}
		}

		return result;
	}

	/**
	 * Maps one uppercase hex digit to its value. Lowercase letters, "0" and any other text give 0.
	 */
	private static int stringHex1ToInt(String stringHex1) {
		int result = 0;

		if (!stringHex1.equals("0"))
			if (stringHex1.equals("1"))
				result = 1;
			else if (stringHex1.equals("2"))
				result = 2;
			else if (stringHex1.equals("3"))
				result = 3;
			else if (stringHex1.equals("4"))
				result = 4;
			else if (stringHex1.equals("5"))
				result = 5;
			else if (stringHex1.equals("6"))
				result = 6;
			else if (stringHex1.equals("7"))
				result = 7;
			else if (stringHex1.equals("8"))
				result = 8;
			else if (stringHex1.equals("9"))
				result = 9;
			else if (stringHex1.equals("A"))
				result = 10;
			else if (stringHex1.equals("B"))
				result = 11;
			else if (stringHex1.equals("C"))
				result = 12;
			else if (stringHex1.equals("D"))
				result = 13;
			else if (stringHex1.equals("E"))
				result = 14;
			else if (stringHex1.equals("F"))
				result = 15;

		return result;
	}

	/**
	 * Sums digit values times powers of 16 from the rightmost digit, so "1A" gives 10*1 + 1*16 =
	 * 26. Unrecognised digits count as 0.
	 */
	public static int stringHexToInt(String stringHex) {
		double exponent = 0;
		int result= 0;

		for (int i = stringHex.length() - 1; i >= 0; i--) {
			result += stringHex1ToInt(stringHex.substring(i, i + 1)) * (int)Math.pow(16, exponent);
			exponent ++;
		}

		return result;
	}

	/**
	 * Reads each pair of hex digits as a character code, so "4142" gives "AB". A pair with value 0
	 * adds nothing, so "00" padding drops out.
	 */
	public static String stringHexToAscii(String stringHex) {
		String result = "";
		int ascii;

		for (int i = 0; i < stringHex.length(); i += 2) {
			ascii = stringHexToInt(stringHex.substring(i, i + 2));

			if (ascii > 0)
				result += Character.toString((char)ascii);
		}

		return result;
	}

	public static String reverse(String value) {
		String result = "";

		// Reverses one char at a time, so a surrogate pair comes out with its halves swapped.
		for (int i = value.length() - 1; i >= 0; i--)
			result += value.substring(i, i + 1);

		return result;
	}

	//Reverse by chars
	public static String reverse(String value, int chars) {
		// Takes chars-sized groups from the end and keeps each group's inner order, so "abcdef"
		// with 2 gives "efcdab".
		String result = "";
		int valueLen = value.length();

		while (valueLen > 0) {
			result += value.substring(valueLen - chars, valueLen);
			valueLen -= chars;

			if (valueLen > 0 && valueLen < chars) {
				result += value.substring(0, valueLen);
				break;
			}
		}

		return result;
	}
}
