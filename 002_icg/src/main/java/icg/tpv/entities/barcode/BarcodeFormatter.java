package icg.tpv.entities.barcode;

/**
 * Class used to operate over a barcode format values. 
 */

public class BarcodeFormatter {
	private final StringBuilder formatBuilder;
	
	public BarcodeFormatter() {
		formatBuilder = new StringBuilder();
	}
	
	public void loadFormat(String barcodeFormat) {
		formatBuilder.delete(0, formatBuilder.length());
		formatBuilder.append(barcodeFormat);
	}
	
	/**
	 * Replaces a format digit at an specified index by the corresponding one based in a digit format.
	 * Also perform other format replacement to keep the barcode format valid.
	 * @param digitFormat - New digit format.
	 * @param digitIndex - Digit index to replace.
	 */
	public void replaceFormatAt(char digitFormat, int digitIndex) {
		// The old format is kept so the whole edit can be rolled back if the result breaks the
		// grouping rules.
		String oldFormat = format();

		if (digitFormat != ScaleBarcodeConfiguration.DATA_EMPTY) {
			// Price and weight are mutually exclusive, so choosing one turns every digit of the
			// other into the new kind.
			if (digitFormat == ScaleBarcodeConfiguration.DATA_PRICE && oldFormat.contains(String.valueOf(ScaleBarcodeConfiguration.DATA_WEIGHT))) {
				for (int i = 0; i < formatBuilder.length(); i++) {
					if (ScaleBarcodeConfiguration.DATA_WEIGHT == formatBuilder.charAt(i)) {
						formatBuilder.setCharAt(i, ScaleBarcodeConfiguration.DATA_PRICE);
					}
				}
			} else if (digitFormat == ScaleBarcodeConfiguration.DATA_WEIGHT && oldFormat.contains(String.valueOf(ScaleBarcodeConfiguration.DATA_PRICE))) {
				for (int i = 0; i < formatBuilder.length(); i++) {
					if (ScaleBarcodeConfiguration.DATA_PRICE == formatBuilder.charAt(i)) {
						formatBuilder.setCharAt(i, ScaleBarcodeConfiguration.DATA_WEIGHT);
					}
				}
			}

			// Nearest same-kind digits on each side of the index decide whether the group is
			// extended or the gap filled.
			int prevFormatIndex = formatBuilder.substring(0, digitIndex).lastIndexOf(digitFormat);
			int nextFormatIndex = formatBuilder.indexOf(String.valueOf(digitFormat), digitIndex + 1);

			// The digit format is not present yet, or it is adjacent to the selected index.
			if ((prevFormatIndex == -1 && nextFormatIndex == -1) || (prevFormatIndex == digitIndex - 1) || (nextFormatIndex == digitIndex + 1)) {
				formatBuilder.setCharAt(digitIndex, digitFormat);
			} else {
				if (prevFormatIndex != -1) {
					// The digit format appears before the selected index: fill the gap (0R00R)
					for (int i = prevFormatIndex + 1; i <= digitIndex; i++) {
						formatBuilder.setCharAt(i, digitFormat);
					}
				} else if (nextFormatIndex != -1) {
					// The digit format appears after the selected index: fill the gap (R00R0)
					for (int i = digitIndex; i < nextFormatIndex; i++) {
						formatBuilder.setCharAt(i, digitFormat);
					}
				}
			}
		} else {
			// Clearing a digit only touches that position; it may split a group, which the
			// validity check then rejects.
			formatBuilder.setCharAt(digitIndex, digitFormat);
		}

		// Any result with a second reference group or a split price or weight group is discarded.
		if (!isCurrentFormatValid()) {
			formatBuilder.delete(0, formatBuilder.length());
			formatBuilder.append(oldFormat);
		}
	}

	/**
	 * Gets the current barcode format.
	 * @return String containing the barcode format.
	 */
	public String format() {
		return formatBuilder.toString();
	}
	
	/**
	 * This method verify if the current barcode format is correct according to
	 * the presence of only one reference group and finally,
	 * the grouping formats of price and weight are not mixed.
	 * @return true if format is correct; otherwise false.
	 */
	private boolean isCurrentFormatValid() {
	    boolean result = false;
	    boolean referenceGroupParsed = false;
	    boolean priceGroupParsed = false;
	    boolean weightGroupParsed = false;
	    
	    // Char zero never matches a format digit, so the first character always starts a run.
	    char lastDigitFormat = (char) 0;
	    
	    for (char digitFormat : format().toCharArray()) {
	        if (digitFormat != lastDigitFormat) {
	            switch (digitFormat) {
	                case ScaleBarcodeConfiguration.DATA_REF:
	                    if (!referenceGroupParsed) {
	                        referenceGroupParsed = true;
	                    } else {
	                        return result;
	                    }
	                    break;
	                case ScaleBarcodeConfiguration.DATA_PRICE:
	                    if (!priceGroupParsed && !weightGroupParsed) {
	                        priceGroupParsed = true;
	                    } else {
	                        return result;
	                    }
	                    break;
	                case ScaleBarcodeConfiguration.DATA_WEIGHT:
	                    if (!weightGroupParsed && !priceGroupParsed) {
	                        weightGroupParsed = true;
	                    } else {
	                        return result;
	                    }
	                    break;
	            }
	            lastDigitFormat = digitFormat;
	        }
	    }
	    
	    result = true;
	    return result;
	}	
}
