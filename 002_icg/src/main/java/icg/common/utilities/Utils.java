/*
 * Android helpers for converting dp to screen pixels, rounding a double through a DecimalFormat
 * and reading it back whatever the locale's separators, parsing locale-formatted numbers, and
 * decoding image bytes into a Bitmap.
 */
package icg.common.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Utils {
	/**
	 * The pattern keeps at least one and at most two decimals, so 3 formats as "3.0" and 2.456 as
	 * "2.46".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0#");

	// Converts density-independent pixels to pixels, rounded to the nearest pixel
	public static int densityPixelsToPixels(Context context, int densityPixels) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel, so 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (densityPixels * scale + 0.5f);
	}

	public static double parseDouble(double value) {
		return parseDouble(value, decimalFormat);
	}

	public static double parseDouble(double value, DecimalFormat decimalFormat) {
		// Drop the grouping separator and turn the locale's decimal separator into '.'
		char decimalFormatSymbol = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		int otherDecimalFormatSymbol;

		if (decimalFormatSymbol == '.')
			otherDecimalFormatSymbol = ',';
		else
			otherDecimalFormatSymbol = '.';

		// Formatting does the rounding. In a comma-decimal locale "2,46" becomes "2.46" once any
		// period is removed and the comma is turned into '.'.
		String quantityString = decimalFormat.format(value);

		return Double.valueOf(quantityString.replace(String.valueOf((char) otherDecimalFormatSymbol), "").replace(String.valueOf(decimalFormatSymbol), "."));
	}

	public static double parseDouble(String value) throws ParseException {
		// We must use the default locale
		return NumberFormat.getInstance(Locale.getDefault()).parse(value).doubleValue();
	}

	/**
	 * Passes the whole array to BitmapFactory, which returns null when the bytes cannot be
	 * decoded.
	 */
	public static Bitmap decodeByteArray(byte[] byteArray) {
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}
}
