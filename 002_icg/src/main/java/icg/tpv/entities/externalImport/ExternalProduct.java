/*
 * A product record imported from an outside source and read or written as XML with Simple XML.
 * Getters turn missing strings into empty strings and a missing price into zero, while isPriceNull
 * can still tell an absent price apart. Images travel as coded strings: before a write, prepare
 * codes the byte arrays, and after a read, commit decodes them and drops the coded copies. When no
 * externalId is given, one is built from id and size.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * strict=false makes a read skip XML elements this class does not declare instead of failing.
 */
@Root(strict=false)
public class ExternalProduct extends XMLSerializable {

    @Element(required=false)
    private String name;
    
    @Element(required=false)
    public int id = 0;
    
    @Element(required=false)
    private String size;

    @Element(required=false)
    private String externalId;

    @Element(required=false)
    private String familyName;

    @Element(required=false)
    private String subFamilyName;

    @Element(required=false)
    public boolean useStock = true;

    @Element(required=false)
    public int kCal = 0;

    @Element(required=false)
    private String reference;

    @Element(required=false)
    private String barCode;

    @Element(required=false)
    public int familyId = 0;

    @Element(required=false)
    public int familyPosition = 0;

    @Element(required=false)
    public int priceListId = 0;

    @Element(required=false)
    private BigDecimal price;

    @ElementList(required=false)
    private List<ExternalPrice> prices = null;
    
    @Element(required=false)
    public BigDecimal cost;
    
    @Element(required=false)
    public BigDecimal saleTax;

    @Element(required=false)
    public BigDecimal purchaseTax;
    
    @Element(required=false)
    public BigDecimal takeAwayTax;

    /**
     * Not an XML element itself. It reaches the XML only through codedImage, via prepare on write
     * and commit on read.
     */
    public byte[] image = null;
    
    @Element(required=false)
    public boolean imageModified = false;

    /**
     * Handled like image, but through codedBigImage.
     */
    public byte[] bigImage = null;
    
    @Element(required=false)
    public boolean bigImageModified = false;

    @Element(required=false)
    public long backgroundColor = 0xFF3059A6;

    @Element(required=false)
    public String allergens = null; 
    
    @Element(required=false)
    public String modifiersGroup1 = null;
    @Element(required=false)
    public String modifiersGroup2 = null;
    @Element(required=false)
    public String modifiersGroup3 = null;
    @Element(required=false)
    public String modifiersGroup4 = null;
    
    /**
     * Filled only around serialization: prepare sets it before a write, and release or commit
     * clear it afterwards, so at other times it is null.
     */
    @Element(required=false)
    private String codedImage;

    @Element(required=false)
    private String codedBigImage;
    
    @ElementList(required=false)
    private List<ExternalProductTranslation> productTranslations  = null;
    
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getSize() {
        if (size == null) {
            return "";
        } else {
            return size;
        }
    }
    
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Falls back to a generated id instead of an empty string, so this never returns an empty
     * value.
     */
    public String getExternalId() {
        if (externalId == null) {
            return generateFakeExternalId();
        } else {
            return externalId;
        }
    }
    
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFamilyName() {
        if (familyName == null) {
            return "";
        } else {
            return familyName;
        }
    }
    
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
    
    public String getSubFamilyName() {
        if (subFamilyName == null) {
            return "";
        } else {
            return subFamilyName;
        }
    }
    
    public void setSubFamilyName(String subFamilyName) {
        this.subFamilyName = subFamilyName;
    }
    
    public String getReference() {
        if (reference == null) {
            return "";
        } else {
            return reference;
        }
    }
    
    public void setReference(String reference) {
        this.reference = reference;
    }
    
    public String getBarCode() {
        if (barCode == null) {
            return "";
        } else {
            return barCode;
        }
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Zero stands in for a missing price here; use isPriceNull to tell an absent price from a real
     * zero.
     */
    public BigDecimal getPrice() {
        if (price == null) {
            return BigDecimal.ZERO;
        } else {
            return price;
        }
    }
    
    public boolean isPriceNull() {
        return (price == null);
    }

    public void setPrice(BigDecimal price) {
        this.price  = price;
    }
    
    public List<ExternalPrice> getPrices() {
        if (prices == null) {
            prices = new ArrayList<>();
        }
        return prices;
    }

    public void setPrices(List<ExternalPrice> prices) {
        this.prices = prices;
    }
    
    /**
     * Unlike price, cost and the tax values are returned as stored and can be null.
     */
    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }
    
    public BigDecimal getSaleTax() {
        return saleTax;
    }

    public void setSaleTax(BigDecimal saleTax) {
        this.saleTax=saleTax;
    }
    
    public BigDecimal getPurchaseTax() {
        return purchaseTax;
    }

    public void setPurchaseTax(BigDecimal purchaseTax) {
        this.purchaseTax=purchaseTax;
    }
    
    public BigDecimal getTakeAwayTax() {
        return takeAwayTax;
    }

    public void setTakeAwayTax(BigDecimal takeAwayTax) {
        this.takeAwayTax=takeAwayTax;
    }
    
    public List<ExternalProductTranslation> getProductTranslations() {
        if (productTranslations == null) {
            productTranslations = new ArrayList<>();
        }
        return productTranslations;
    }

    public void setProductTranslations(List<ExternalProductTranslation> productTranslations) {
        this.productTranslations = productTranslations;
    }
    
    /**
     * Runs after Simple XML has read the object. It decodes both coded strings into image and
     * bigImage, then clears the strings so the encoded text is not kept beside the bytes. If an
     * element was absent, its coded string is null, and the resulting image is whatever
     * XmlDataUtils.getImage returns for null.
     */
    @Commit
    public void commit() throws ESerializationError {
        image = XmlDataUtils.getImage(codedImage);
        bigImage = XmlDataUtils.getImage(codedBigImage);
        codedImage = null;
        codedBigImage = null;
    }
    
    /**
     * Runs after a write completes and drops the coded strings that prepare built, leaving only
     * the byte arrays.
     */
    @Complete
    public void release() {
        codedImage = null;
        codedBigImage = null;
    }
    
    /**
     * Runs before a write, so the image bytes reach the XML only as codedImage and codedBigImage.
     */
    @Persist
    public void prepare() {
        codedImage = XmlDataUtils.getCodedImage(image);
        codedBigImage = XmlDataUtils.getCodedImage(bigImage);
    }
        
    /**
     * Joins id, a fixed marker and the size. For example, id 42 with size "L" gives 42#0#.#.#L,
     * and id 42 with no size gives 42#0#.#.#0.
     */
    private String generateFakeExternalId() {
        // A size of only spaces counts as blank and becomes "0", but a non-blank size is used
        // untrimmed.
        String size = getSize().trim().isEmpty() ? "0" : getSize();
        return String.valueOf(id) + "#0#.#.#" + size;
    }
}
