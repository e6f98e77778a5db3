/*
 * Packs a text format and a text alignment into one int. Bits 0-1 hold the format and bits 2-3
 * hold the alignment, so each value runs from 0 to 3.
 */
package icg.tpv.entities.documentDesign;

public class LineFormatParser {
    public static final int FORMAT_MASK = 3;
    public static final int ALIGNMENT_MASK = 12;
    
    public static int getTextFormat(int lineFormat) {
        return lineFormat & FORMAT_MASK;
    }
    
    public static int getTextAlignment(int lineFormat) {
        return (lineFormat & ALIGNMENT_MASK) >> 2;
    }

    public static int createLineFormat(int textFormat, int textAlignment) {
        // Example: format 1 with alignment 2 gives (2<<2)|1 = 9. Values above 3 are cut to their
        // low two bits.
        return ((textAlignment & 3) << 2) | (textFormat & 3);
    }

    public static int addFormatValueByMask(int maskToApply, int lineFormat, int formatValue) {
        // The masked bits are cleared first, so the new value replaces the old one instead of
        // being ORed into it. Example: mask 12, line format 9, value 1 gives (9 & ~12) | (4 & 12)
        // = 1 | 4 = 5.
        int currentLineFormatNegative = ~maskToApply;
        int returnedFormat = currentLineFormatNegative & lineFormat;

        switch (maskToApply) {
            case FORMAT_MASK:
                returnedFormat = returnedFormat | (formatValue & maskToApply);
                break;
            case ALIGNMENT_MASK:
                returnedFormat = returnedFormat | (formatValue << 2 & maskToApply);
                break;
            default:
                // unknown mask: the line format is returned unchanged
                returnedFormat = lineFormat;
                break;
        }
        return returnedFormat;
    }
}
