/*
 * Service record exchanged as XML through the Simple XML framework, with its UUID, date and time
 * fields carried as private coded strings. It overrides the commit, release and prepare hooks of
 * XMLSerializable and marks them for Simple: prepare encodes the typed fields before a write,
 * commit decodes the strings after a read, and release clears the strings once a write completes.
 * codedServiceId is the only required element, so input without it fails to read.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.sql.Time;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ServiceData extends XMLSerializable{

	public UUID serviceId;

	@Element(required=false)
	public int customerId;

	@Element(required=false)
	public int serviceState;

	@Element(required=false)
	public boolean isInvoiced;

	public Date startDate;

	@Element(required=false)
    public int duration;
	
	@Element(required=false)
    public int sellerId;

	public Time startTime;

	@Element(required=false)
    public int lineNumber;

	@Element(required=false)
    public int productSizeId;

	@Element(required=false)
    public int shopId;

	/**
	 * Like serviceId, carried only through its coded string, codedSaleId.
	 */
	public UUID saleId;

	@Element
    private String codedServiceId;

	@Element(required=false)
    private String codedStartDate;

	@Element(required=false)
    private String codedStartTime;

	@Element(required=false)
    private String codedSaleId;
		
	public ServiceData(){
		serviceId = null;
		customerId = 0;
		serviceState = 0;
		isInvoiced = false;
		startDate = null;
		duration = 0;
		sellerId = 0;
		startTime = null;
		lineNumber = 0;
		productSizeId = 0;
		shopId = 0;
		saleId = null;
		codedServiceId = null;
		codedStartDate = null;
		codedStartTime = null;
		codedSaleId = null;
	}
	
	@Override
	@Commit
	public void commit() throws ESerializationError{
		// Each value is decoded and then its string is nulled, leaving the typed fields as the
		// single copy after a read.
		serviceId = XmlDataUtils.getUUID(codedServiceId);
		codedServiceId = null;
		startDate = XmlDataUtils.getDate(codedStartDate);
		codedStartDate = null;
		startTime = XmlDataUtils.getTime(codedStartTime);
		codedStartTime = null;
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
	}
	
	@Override
	@Complete
	public void release(){
		codedServiceId = null;
		codedStartDate = null;
		codedStartTime = null;
		codedSaleId = null;
	}
	
	@Override
	@Persist
	public void prepare(){
		codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedStartTime = XmlDataUtils.getCodedTime(startTime);
		codedSaleId =  XmlDataUtils.getCodedUUID(saleId);
	}	
}
