/*
 * Carries one serial number and its product size id as optional Simple XML elements; productSize
 * and sizeName have no annotation and sit beside them.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SerialNumber extends BaseEntity
{
    private static final long serialVersionUID = 2105016688021083189L;

    public ProductSize productSize;
    public String sizeName;
    
    @Element(required=false)
    private String serialNumber;

    @Element(required=false)
    public int serialNumberId;

    @Element(required=false)
    public int productSizeId;

    public String getSerialNumber()
    {
    	// A null serial reads as an empty string.
    	return serialNumber == null? "": serialNumber;
    }
    
    public void setSerialNumber(String serialNumber)
    {
    	this.serialNumber = serialNumber;
    }
}
