/*
 * Groups a shop's receipt design into four XML lists of ReceiptDesign lines: visible shop header
 * lines, design properties, header lines and footer lines. Each getter creates an empty list when
 * its field is null, whether the object is new or was read from XML without that list. The getter
 * returns the stored list itself, so edits made through it, for example with
 * ReceiptDesignParser.addReceiptLine, change this design.
 */
package icg.tpv.entities.documentDesign;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ShopReceiptDesign extends BaseEntity {

    private static final long serialVersionUID = -2579991639796157696L;

    @Element(required = false)
    public int shopId;

    /**
     * Null until first read or set; the getter then stores a new empty list in place of null.
     */
    @ElementList(required = false)
    private List<ReceiptDesign> shopVisibleHeaderLines = null;
    
    @ElementList(required = false)
    private List<ReceiptDesign> receiptDesignProperties = null;

    @ElementList(required = false)
    private List<ReceiptDesign> headerLines = null;

    @ElementList(required = false)
    private List<ReceiptDesign> footerLines = null;

    public List<ReceiptDesign> getShopVisibleHeaderLines() {
        if (shopVisibleHeaderLines == null) {
            shopVisibleHeaderLines = new ArrayList<>();
        }
        return shopVisibleHeaderLines;
    }

    /**
     * Passing null is accepted; the next get call then replaces it with a new empty list.
     */
    public void setShopVisibleHeaderLines(List<ReceiptDesign> shopVisibleHeaderLines) {
        this.shopVisibleHeaderLines = shopVisibleHeaderLines;
    }
    
    public List<ReceiptDesign> getReceiptDesignProperties() {
        if (receiptDesignProperties == null) {
            receiptDesignProperties = new ArrayList<>();
        }
        return receiptDesignProperties;
    }

    public void setReceiptDesignProperties(List<ReceiptDesign> receiptDesignProperties) {
        this.receiptDesignProperties = receiptDesignProperties;
    }    

    public List<ReceiptDesign> getHeaderLines() {
        if (headerLines == null) {
            headerLines = new ArrayList<>();
        }
        return headerLines;
    }

    public void setHeaderLines(List<ReceiptDesign> headerLines) {
        this.headerLines = headerLines;
    }

    public List<ReceiptDesign> getFooterLines() {
        if (footerLines == null) {
            footerLines = new ArrayList<>();
        }
        return footerLines;
    }

    public void setFooterLines(List<ReceiptDesign> footerLines) {
        this.footerLines = footerLines;
    }
}
