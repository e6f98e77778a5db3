/*
 * Numbering series for a point of sale, exchanged as XML through the Simple XML framework. The two
 * Timestamp fields have no annotation and cross the XML boundary as private coded strings: prepare
 * encodes them before writing, commit decodes them after reading, and release drops the strings
 * once writing ends. Only posId must be present in the input.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SerieData {

	@Element
	public int posId;

	@Element(required=false)
	public int documentTypeId;
	
	@Element(required=false)
	public String serie;
	
	@Element(required=false)
	public int minNumber;

	@Element(required=false)
	public int maxNumber;

	@Element(required=false)
	public int number;
	
	@Element(required=false)
	public String resolutionNumber;

	@Element(required=false)
    public boolean isCustomerRequired;

	public Timestamp resolutionDate;

    @Element(required=false)
    private String codedResolutionDate;

	public Timestamp expirationDate;

    @Element(required=false)
    private String codedExpirationDate;

	@Element(required=false)
	public boolean useResolutionNumber;

    public SerieData(){
    	posId = -1;
    	documentTypeId = -1;
    	serie = "";
    	resolutionNumber = "";
    	isCustomerRequired = false;
    	minNumber = 0;
    	maxNumber = 0;
    	number = 0;
		resolutionDate = null;
		expirationDate = null;
    	codedResolutionDate = null;
    	codedExpirationDate = null;
    	useResolutionNumber = false;
    }    
    
    /**
     * Decodes each coded string into its Timestamp and nulls the string, so after a read only the
     * typed fields hold the dates; the converters pair with the ones used in prepare, so a written
     * value reads back into the same field.
     */
    @Commit
	public void commit() throws ESerializationError{
    	resolutionDate = XmlDataUtils.getDateTime(codedResolutionDate);
    	codedResolutionDate = null;
    	expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
    	codedExpirationDate = null;
	}

	@Complete
	public void release(){
    	codedResolutionDate = null;
    	codedExpirationDate = null;
	}

	@Persist
	public void prepare(){
    	codedResolutionDate = XmlDataUtils.getCodedDateTime(resolutionDate);
    	codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}  
}
