/*
 * Parses strings into numbers with fallbacks and formats BigDecimal, long and double values
 * through DecimalFormat. Each formatter either builds its pattern with getNumericMask or takes one
 * from the caller. Given DecimalFormatSymbols control the separators; without them the default
 * locale's are used. The currency overloads format first and then join the symbol with one space
 * on the chosen side. A new DecimalFormat is created on every call.
 */
package icg.common.utilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ICGDecimalUtils
{
	/**
	 * uses Integer.parseInt to convert string to integer
	 * if the input is a decimal number its integer part is returned;
	 * returns the default value if the input is null, empty or not a number
	 * @param input string
	 * @param defaultValue
	 * @return input as integer
	 */
	public static int stringToInt(String input, int defaultValue)
	{
		if (input == null || input.length() == 0)
			return defaultValue;

		try
		{
			// parseInt rejects text such as "12.7" or "1e3", which is then retried as a double.
			return Integer.parseInt(input);
		}
		catch (NumberFormatException ex)
		{
			Double anouncedValue = stringToDouble(input);
			
			if (anouncedValue != null)
				return anouncedValue.intValue();
			
			return defaultValue;
		}
	}
	
	/**
	 * uses Double.parseDouble to convert string to double
	 * returns null if the input is not an decimal number, or if a null or empty value is given
	 * @param input string
	 * @return input as double
	 */
	public static Double stringToDouble(String input)
	{
		if (input == null || input.length() == 0)
			return null;
		
		try
		{
			// parseDouble trims surrounding whitespace and accepts forms such as "1e3" and "NaN";
			// blank input throws and so ends as null.
			return Double.parseDouble(input);
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}
	
	public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols dfs, int decimalPlaces, boolean withTrailingZeroes)
	{
		BigDecimal realAmount; 
		
		// A null amount is printed as zero, for example "0.00" with two places and trailing
		// zeroes.
		if (amount == null)
			realAmount = BigDecimal.ZERO;
		else
			realAmount = amount;
		
		String numericMask = getNumericMask(decimalPlaces, withTrailingZeroes);
		// dfs supplies the grouping and decimal separators, so the same mask can print either
		// 1,234.50 or 1.234,50.
		DecimalFormat decimalFormat = new DecimalFormat(numericMask, dfs);
		
		return decimalFormat.format(realAmount);
	}
	
	public static String getAmountAsString(BigDecimal amount, int decimalPlaces, boolean withTrailingZeroes)
	{
		BigDecimal realAmount; 
		
		if (amount == null)
			realAmount = BigDecimal.ZERO;
		else
			realAmount = amount;
		
		String numericMask = getNumericMask(decimalPlaces, withTrailingZeroes);
		DecimalFormat decimalFormat = new DecimalFormat(numericMask);
		
		return decimalFormat.format(realAmount);
	}
	
	public static String getAmountAsString(BigDecimal amount, int decimalPlaces)
	{
		// Trailing zeroes are always kept on this path.
		return getAmountAsString(amount, decimalPlaces, true);
	}
	
	public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols dfs, int decimalPlaces)
	{
		return getAmountAsString(amount, dfs, decimalPlaces, true);
	}
	
	public static String getAmountAsString(BigDecimal amount, int decimalPlaces, String currencySymbol, boolean isLeftCurrency)
	{
		// For example 1234.5 with two places, symbol "$" on the left gives "$ 1,234.50" in a
		// locale that groups with commas.
		String amountAsString = getAmountAsString(amount, decimalPlaces);
		
		if (isLeftCurrency)
			return currencySymbol + " " + amountAsString;
		else
			return amountAsString + " " + currencySymbol;
	}
	
	public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols dfs, int decimalPlaces, String currencySymbol, boolean isLeftCurrency)
	{
		String amountAsString = getAmountAsString(amount, dfs, decimalPlaces);
		
		if (isLeftCurrency)
			return currencySymbol + " " + amountAsString;
		else
			return amountAsString + " " + currencySymbol;
	}
	
	public static String getAmountAsString(BigDecimal amount, String numericMask, String currencySymbol, boolean isLeftCurrency)
	{
		// Here the caller's mask is used as given, and amount reaches DecimalFormat without the
		// null-to-zero step of the decimalPlaces overloads.
		DecimalFormat decimalFormat = new DecimalFormat(numericMask);
		String amountAsString = decimalFormat.format(amount);
		
		if (isLeftCurrency)
			return currencySymbol + " " + amountAsString;
		else
			return amountAsString + " " + currencySymbol;
	}
	
	public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols dfs, String numericMask, String currencySymbol, boolean isLeftCurrency)
	{
		DecimalFormat decimalFormat = new DecimalFormat(numericMask, dfs);
		String amountAsString = decimalFormat.format(amount);
		
		if (isLeftCurrency)
			return currencySymbol + " " + amountAsString;
		else
			return amountAsString + " " + currencySymbol;
	}
	
	public static String getNumberAsString(long number)
	{
		// The zero-place mask is "#,##0", so 1234567 prints as "1,234,567" with default-locale
		// grouping.
		String numericMask = getNumericMask(0, false);
		DecimalFormat decimalFormat = new DecimalFormat(numericMask);
		
		return decimalFormat.format(number);
	}
	
	public static String getNumberAsString(long number, DecimalFormatSymbols dfs)
	{
		String numericMask = getNumericMask(0, false);
		DecimalFormat decimalFormat = new DecimalFormat(numericMask, dfs);
		
		return decimalFormat.format(number);
	}

	public static String getDoubleAsString(double number, int decimalPlaces, boolean withTrailingZeroes)
	{
		String numericMask = getNumericMask(decimalPlaces, withTrailingZeroes);
		DecimalFormat decimalFormat = new DecimalFormat(numericMask);
		
		return decimalFormat.format(number);
	}

	public static String getDoubleAsString(double number, DecimalFormatSymbols dfs, int decimalPlaces, boolean withTrailingZeroes)
	{
		String numericMask = getNumericMask(decimalPlaces, withTrailingZeroes);
		DecimalFormat decimalFormat = new DecimalFormat(numericMask, dfs);
		
		return decimalFormat.format(number);
	}
	
	public final static String getNumericMask(int decimalPlaces, boolean withTrailingZeroes) 
	{
		// decimalPlaces outside 0..6 keeps "#", which has no grouping and no fraction digits, so
		// 1234.56 prints as "1235" under DecimalFormat's default half-even rounding.
		String result = "#";

		if (withTrailingZeroes) 
		{
			switch (decimalPlaces) 
			{
			case 0:
				// The final 0 keeps at least one integer digit, so 0.5 with two places prints
				// "0.50", not ".50".
				result = "#,##0";
				break;
			case 1:
				result = "#,##0.0";
				break;
			case 2:
				result = "#,##0.00";
				break;
			case 3:
				result = "#,##0.000";
				break;
			case 4:
				result = "#,##0.0000";
				break;
			case 5:
				result = "#,##0.00000";
				break;
			case 6:
				result = "#,##0.000000";
				break;
			}
		} else 
		{
			switch (decimalPlaces) 
			{
			case 0:
				result = "#,##0";
				break;
			case 1:
				// Optional # fraction digits drop trailing zeroes: with "#,##0.##", 2.50 prints
				// "2.5" and 2.00 prints "2".
				result = "#,##0.#";
				break;
			case 2:
				result = "#,##0.##";
				break;
			case 3:
				result = "#,##0.###";
				break;
			case 4:
				result = "#,##0.####";
				break;
			case 5:
				result = "#,##0.#####";
				break;
			case 6:
				result = "#,##0.######";
				break;
			}
		}

		return result;
	}
}
