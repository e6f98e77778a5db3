/*
 * An XML envelope for a batch of ExternalProduct records, with import options. keyField chooses
 * bar code or reference as the matching key and defaults to bar code; priceListId defaults to 1.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalProductList extends XMLSerializable {
    public static final int KEY_FIELD_BAR_CODE = 1;
    public static final int KEY_FIELD_REFERENCE = 2;
    
    @Element(required=false)
    public boolean isFromWeb = false;

    @Element(required=false)
    public boolean ignoreCarteFields = false;
    
    @Element(required=false)
    public int keyField = KEY_FIELD_BAR_CODE;

    @Element(required=false)
    public int priceListId = 1;

    @Element(required=false)
    public int shopId = 0;

    @ElementList(required=false)
    public List<ExternalProduct> list;

    /**
     * Leaves list null. The other constructor stores the given list itself rather than a copy.
     */
    public ExternalProductList() {
    }
    
    public ExternalProductList(List<ExternalProduct> list) {
        this.list=list;
    }
}
