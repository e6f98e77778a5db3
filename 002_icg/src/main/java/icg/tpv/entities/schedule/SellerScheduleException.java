/*
 * A shift exception that also records the seller it applies to, by id and name.
 */
package icg.tpv.entities.schedule;

import org.simpleframework.xml.Element;

public class SellerScheduleException extends ShiftException {

    private static final long serialVersionUID = -5226101588473732284L;

    @Element(required = false)
    public int sellerId; 
    @Element(required = false)
    public String sellerName;     

}
