/*
 * Static helpers over a list of receipt lines, keyed by lineType. addReceiptLine replaces an
 * earlier line of the same type before appending, and getLineByType returns the first match or
 * null. The isShow and isPrint checks report only whether a line of one type is present in the
 * list.
 */
package icg.tpv.entities.documentDesign;

import java.util.List;

public class ReceiptDesignParser {

    public static void addReceiptLine(ReceiptDesign receiptLine, List<ReceiptDesign> receiptLines) {
        int lineType = receiptLine.lineType;
        // Only one earlier match is removed, so a list that already held two lines of this type
        // still keeps one of them.
        removeLineByType(lineType, receiptLines);
        receiptLines.add(receiptLine); 
    }
    
    public static void removeLineByType(int lineType, List<ReceiptDesign> receiptLines) {
        // Removal waits until after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException. index is overwritten on each match, so it ends on the
        // last match.
        int index = -1;
        for (ReceiptDesign line : receiptLines) {
            if (lineType == line.lineType) {
                index = receiptLines.indexOf(line);
            }
        }
        if (index != -1) {
            receiptLines.remove(index);
        }
    }
    
    /**
     * Returns null when no line has the type. When lines share a type the first one wins, unlike
     * removeLineByType, which removes the last match.
     */
    public static ReceiptDesign getLineByType(int lineType, List<ReceiptDesign> receiptLines) {
        ReceiptDesign line = null;
        for (ReceiptDesign receiptLine : receiptLines) {
            if (receiptLine.lineType == lineType) {
                line = receiptLine;
                break;
            }
        }
        return line;
    } 
    
    /**
     * True when any SHOP_LOGO line is present. That line's format and description are not
     * consulted.
     */
    public static boolean isShowShopLogo(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_LOGO, logoLines);
    }

    public static boolean isShowShopName(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_NAME, logoLines);
    }
    
    public static boolean isShowShopFiscalName(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_FISCAL_NAME, logoLines);
    }
    
    public static boolean isShowShopFiscalId(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_FISCAL_ID, logoLines);
    }

    public static boolean isShowShopAddress(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_ADDRESS, logoLines);
    }
    
    public static boolean isShowShopCityAndPostalCode(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_CITY_POSTAL_CODE, logoLines);
    }
    
    public static boolean isShowShopEmail(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_EMAIL, logoLines);
    }
    
    public static boolean isShowShopPhone(List<ReceiptDesign> logoLines) {
        return existLineByType(ReceiptDesign.LineType.SHOP_PHONE, logoLines);
    }
    
    public static boolean isPrintServiceNumber(List<ReceiptDesign> propertiesLines) {
        return existLineByType(ReceiptDesign.LineType.PRINT_SERVICE_NUMBER, propertiesLines);
    }
    
    /**
     * Any line with a matching type counts, and an empty list gives false.
     */
    private static boolean existLineByType(int lineType, List<ReceiptDesign> logoLines) {
        boolean exist = false;
        for (ReceiptDesign line : logoLines) {
            if (line.lineType == lineType) {
                exist = true;
                break;                
            }
        }
        return exist;
    }    
}
