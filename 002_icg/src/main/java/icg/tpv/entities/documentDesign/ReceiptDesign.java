/*
 * One configurable receipt line for a shop, read and written as XML with Simple XML. Every element
 * is optional and unknown elements are ignored. lineType holds one of the LineType codes, and
 * lineFormat is the packed int that LineFormatParser splits into format and alignment.
 */
package icg.tpv.entities.documentDesign;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ReceiptDesign extends BaseEntity {

    private static final long serialVersionUID = -2579991579796157696L;

    public static final int NORMAL = 0;
    public static final int BOLD = 1;
    public static final int BIG_SIZE = 2;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    
    /**
     * Integer codes for lineType. ReceiptDesignParser searches receipt lists for them to decide
     * whether a shop field is shown.
     */
    public static class LineType {

        public static final int HEADER = 1;
        public static final int FOOTER = 2;
        public static final int SHOP_LOGO = 3;
        public static final int SHOP_NAME = 4;
        public static final int SHOP_FISCAL_ID = 5;
        public static final int SHOP_ADDRESS = 6;
        public static final int SHOP_CITY_POSTAL_CODE = 7;
        public static final int SHOP_PHONE = 8;
        public static final int SHOP_FISCAL_NAME = 9;
        public static final int SHOP_EMAIL = 10;
        public static final int PRINT_SERVICE_NUMBER = 11;
    }

    @Element(required = false)
    public int position;

    @Element(required = false)
    public int lineFormat;

    /**
     * Defaults to HEADER (1) when the element is absent from the XML.
     */
    @Element(required = false)
    public int lineType = 1;

    @Element(required = false)
    public int receiptDesignId;

    @Element(required = false)
    public int shopId;

    @Element(required = false)
    private String description;

    /**
     * A missing description comes back as an empty string, so callers need no null check.
     */
    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
