/*
 * Tax definition mapped to XML by Simple; only id is required and unknown elements are ignored.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TaxData{

    @Element
    public int id;

    @Element(required=false)
    public String name;

    @Element(required=false)
    public String initial;

    /**
     * percentage starts null and fiscalId is never set by the constructor, so both stay null when
     * their elements are absent; the other fields get numeric or empty defaults.
     */
    @Element(required=false)
	public BigDecimal percentage;

    @Element(required=false)
    public String fiscalId;
    
    @Element(required=false)
    public boolean customerTax;
    
    @Element(required=false)
    public double minAmount;

    @Element(required=false)
    public int incompatibleTaxId;
    
    public TaxData(){
        id = -1;
        name = "";
        initial = "";
        percentage = null;
        customerTax = false;
        minAmount = 0;
        incompatibleTaxId = -1;
    }
}
