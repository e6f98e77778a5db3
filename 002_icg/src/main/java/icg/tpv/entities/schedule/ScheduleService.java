/*
 * A scheduled service booking with customer, product, size, seller, start date and time, duration
 * and billing flags, which is also a leaf in an ITreeItem tree. Dates, times and UUIDs go to XML
 * through coded string fields: Simple XML calls prepare before writing, release after writing and
 * commit after reading. Fields without annotations, such as the interface flags, targetTime and
 * endTime, are not serialized.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.interfaces.ITreeItem;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.sql.Time;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ScheduleService extends XMLSerializable implements ITreeItem{
	
	public static final int REPLAN = 103;
	public static final int SHOW_MENU = 104;
	public static final int CLEAR_SELECTION = 105;


	//serialized through codedServiceId
	public UUID serviceId;			
	
	@Element(required=false)
    public int state; 
					
	/**
	 * Held as java.sql.Date; set it through setStartDate, which accepts any java.util.Date.
	 */
	private Date startDate;

	public Time startTime;
	
	@Element(required=false)
	public int duration;

	@Element(required=false)
	public int lineNumber;
	
	@Element(required=false)
	public int customerId;
	
	@Element(required=false)
	public String customerName;
	
    @Element(required=false)
    public int productId;
	
	@Element(required=false)
	public String productName;
	
    @Element(required=false)
    public int productSizeId;
	
	@Element(required=false)
	public String sizeName;	
	
	@Element(required=false)
	public int sellerId;
	
	@Element(required=false)
	public String sellerName;	
	
	@Element(required=false)
	public boolean isCharged;								
	
	@Element(required=false)
	public boolean isInvoiced;
	
	@Element(required=false)
	public boolean isOnHold;
	
	public boolean isACopyToReplan = false; //the item is a copy of the service to replan
	
	public UUID saleId; //the sale to which this service belongs (if any)
	
	//user interface flags
	public boolean isNew = false;  //service created by clone
	public boolean isSelected = false;
	public int position = 0;
	
	//time values not serialized
	public Time targetTime;
	public Time endTime = null;
	
	
	//coded values used in serializable interface
	@Element(required=false)
	private String codedStartTime = null;
	
	@Element(required=false)
	private String codedStartDate = null;
	 	

	@Element(required=false)
	private String codedServiceId = null;
	
	@Element(required=false)
	private String codedSaleId = null;
	

	//service added by user
	public boolean isAdding = false;

	
	/**
	 * Copies the millisecond value into a new java.sql.Date, so later changes to the caller's Date
	 * do not reach this service; null clears the date.
	 */
	public void setStartDate(java.util.Date startDate){
		if (startDate != null){
			this.startDate = new java.sql.Date(startDate.getTime());
		}
		else{
			this.startDate = null;
		}
	}
	
	
	public Date getStartDate(){
		return startDate;
	}


	/**
	 * Returns "-" when the name is null or empty, so there is always some text to show.
	 */
	public String getCustomerName() {
		String realName = "-";
		if (customerName != null && !customerName.equals("")){
			realName = customerName;
		}
		
		return realName;
	}
	
	/**
	 * Turns this object into a new copy of toClone: a fresh random serviceId, isNew set, state set
	 * to 1, plus the date, start time, customer id, duration, product, size and seller.
	 * customerName, saleId, lineNumber and the charged, invoiced and on-hold flags keep whatever
	 * this object already had.
	 */
	public void clone(ScheduleService toClone){
		this.isNew = true;
		this.serviceId = UUID.randomUUID(); 
		this.state = 1;
		this.setStartDate(toClone.getStartDate());
		// The Time object is shared rather than copied, so both services refer to the same
		// instance.
		this.startTime = toClone.startTime;
		this.customerId = toClone.customerId;
		this.duration = toClone.duration;
		this.productId = toClone.productId;
		this.productSizeId = toClone.productSizeId;
		this.productName = toClone.productName;
		this.sizeName = toClone.sizeName;
		this.sellerId = toClone.sellerId;
		this.sellerName = toClone.sellerName;
	}
	
	
	@Commit
    public void commit() throws ESerializationError {
        this.startTime = XmlDataUtils.getTime(this.codedStartTime);
        this.startDate = XmlDataUtils.getDate(this.codedStartDate);
        this.serviceId = XmlDataUtils.getUUID(this.codedServiceId);
        this.saleId = XmlDataUtils.getUUID(this.codedSaleId);
        
        // Clearing the coded strings after decoding leaves the typed fields as the only copy of
        // these values.
        this.codedStartDate = null;
        this.codedStartTime = null;
        this.codedServiceId = null;
        this.codedSaleId = null;
    }

    
    @Complete
    public void release() {
        this.codedStartDate = null;
        this.codedStartTime = null;
        this.codedServiceId = null;
        this.codedSaleId = null;
    }

    
    /**
     * Each typed value is encoded just before writing; release drops the strings again once the
     * write completes.
     */
    @Persist
    public void prepare() {
        this.codedServiceId = XmlDataUtils.getCodedUUID(this.serviceId);
        this.codedSaleId = XmlDataUtils.getCodedUUID(this.saleId);
        this.codedStartDate= XmlDataUtils.getCodedDate(this.startDate);
        this.codedStartTime = XmlDataUtils.getCodedTime(this.startTime);
    }


	/**
	 * A service has no children in the tree, so this returns null.
	 */
	@Override
	public List<? extends ITreeItem> getChildren() {
		return null;
	}


	@Override
	public boolean isAdding() {
		return isAdding;
	}


	/**
	 * Clears isAdding so the service no longer reports that it is being added.
	 */
	@Override
	public void finalizeAdding() {
		isAdding = false;
	}
}
