/*
 * Seller record exchanged as XML through the Simple XML framework, with the entry date and
 * identity bytes carried as text. Only id is required, and fields absent from the input keep the
 * constructor's values. entryDate and identityData have no annotation, so they cross the XML
 * boundary only through the private coded strings: prepare fills those strings before writing,
 * commit turns them back into typed fields after reading, and release clears the strings once
 * writing completes.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SellerData {

	@Element
    public int id;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int profileId;
	
	@Element(required=false)
	public String fiscalId;

	@Element(required=false)
	public String address;

	@Element(required=false)
	public String postalCode;

	@Element(required=false)
	public String city;

	@Element(required=false)
	public String state;

	@Element(required=false)
	public String phone;

	@Element(required=false)
	public String mobilePhone;

	@Element(required=false)
	public String email;

	@Element(required=false)
    public String observations;

	@Element(required=false)
	public String entryPassword;

	@Element(required=false)
	public String registerPassword;

	/**
	 * Not serialized directly; codedEntryDate is its XML form.
	 */
	public Date entryDate;

	@Element(required=false)
    private String codedEntryDate;

	@Element(required=false)
	public int genderId;

	@Element(required=false)
	public int contactTypeId;

	@Element(required=false)
	public int fiscalDocTypeId;
	
	public byte[] identityData;

	@Element(required=false)
    private String codedIdentityData;

	@Element(required=false)
	public boolean discontinued;
	
    public SellerData(){
    	id = -1;
    	name = "";
    	profileId = -1;
    	fiscalId = "";
    	address = "";
    	postalCode = "";
    	city = "";
    	state = "";
    	phone = "";
    	mobilePhone = "";
    	email = "";
    	observations = "";
    	entryPassword = "";
    	registerPassword = "";
    	genderId = 0;
    	contactTypeId = 1;
    	fiscalDocTypeId = -1;
    	discontinued = false;
    	
		entryDate = null;
		codedEntryDate = null;
		identityData = null;
		codedIdentityData = null;
    }    
    
    /**
     * Runs after the reader has filled the fields; it decodes both coded strings and nulls them,
     * so only the typed values remain, and any ESerializationError from XmlDataUtils propagates to
     * the reader.
     */
    @Commit
	public void commit() throws ESerializationError{
		entryDate = XmlDataUtils.getDate(codedEntryDate);
		codedEntryDate = null;
        identityData = XmlDataUtils.getImage(codedIdentityData);
        codedIdentityData = null;
	}

	@Complete
	public void release(){
		codedEntryDate = null;
		codedIdentityData = null;
	}

	/**
	 * Must run before writing, because the writer only sees the coded strings, not entryDate or
	 * identityData.
	 */
	@Persist
	public void prepare(){
		codedEntryDate = XmlDataUtils.getCodedDate(entryDate);
        codedIdentityData = XmlDataUtils.getCodedImage(identityData);
	}  
}
