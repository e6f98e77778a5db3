/*
 * Describes a seller record exchanged as XML through the Simple framework. Binary and date values
 * do not travel as they are. Before writing, prepare encodes image, identityData and entryDate
 * into their coded string fields through XmlDataUtils. After reading, commit decodes those strings
 * back and clears them, and release clears them again once writing ends. The copy constructor and
 * assign duplicate a seller, and the profile is rebuilt as a new SellerProfile.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Seller extends BaseEntity {
    
    private static final long serialVersionUID = -6751296816008121083L;
    
    public static final int AUTHENTICATION_OK = 1;
    public static final int PASSWORD_REQUIRED = 2;
    public static final int PASSWORD_INVALID = 3;
    public static final int IDENTITY_DATA_REQUIRED = 4;
    
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public int contactTypeId = 1;
    @Element(required = false)
    public int sellerProfileId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    public String fiscalId;
    @Element(required = false)
    public String address;
    @Element(required = false)
    public String postalCode;
    @Element(required = false)
    public String city;
    @Element(required = false)
    public String state;
    @Element(required = false)
    public String phone;
    @Element(required = false)
    public String mobilePhone;
    @Element(required = false)
    private String email;
    @Element(required = false)
    private String codedEntryDate;
    /**
     * Not serialized itself: it travels as codedEntryDate and is rebuilt in commit.
     */
    private Date entryDate = null;
    @Element(required = false)
    public String entryPassword;
    @Element(required = false)
    public String registerPassword;
    
    @Element(required = false)
    public int fiscalIdDocumentType;
    @Element(required = false)
    public int gender;
    @Element(required = false)    
    private String codedIdentityData;
    public byte[] identityData;    
    
    @Element(required = false)
    public String observations;
    @Element(required = false)    
    public boolean isDiscontinued;    
    
    @Element(required = false)
    private String codedImage;//This string is converted to an image later
    /**
     * Like identityData, the XML carries this only in encoded form, as codedImage.
     */
    public byte[] image;
    @Element(required = false)    
    public boolean imageModified = false;
    
    @Element(required = false)
    public SellerProfile profile;
    /**
     * Not annotated, so it is never written to or read from XML, but assign copies it.
     */
    public int salesOnHold = 0;
    
    public Seller() {        
        
    }
    
    public Seller(Seller sellerToCopy) {
        // With a null source every field keeps its default, including contactTypeId at 1 and
        // salesOnHold at 0.
        if (sellerToCopy != null)
            assign(sellerToCopy);        
    }     
    
    public String getName() {
        return name == null? "": name;
    }
    
    public void setName(String name) {
        // The value goes through StringUtils.cutStringIfNeeded with a limit of 80. The setEmail
        // method below uses 50. assign writes both fields directly and skips this step.
        this.name = StringUtils.cutStringIfNeeded(name, 80);
    }
    
    public String getEmail() {
        return email == null? "": email;
    }
    
    public void setEmail(String email) {
        this.email = StringUtils.cutStringIfNeeded(email, 50);
    }    
    

    public Date getEntryDate() {
        return entryDate;
    }    
        
    /**
     * Accepts any java.util.Date and stores a new java.sql.Date with the same millisecond value,
     * so later changes to the argument do not reach this seller. Null clears the field.
     */
    public void setEntryDate(java.util.Date entryDate) {
        if (entryDate != null)
            this.entryDate = new Date(entryDate.getTime());
        else
            this.entryDate = null;
    }    
    
    /**
     * Called by Simple after deserialization. Each coded string is decoded into its runtime field
     * and then set to null, so the encoded text is not kept alongside the decoded value.
     */
    @Commit
    public void commit() throws ESerializationError {
        image = XmlDataUtils.getImage(codedImage);
        codedImage = null;

        identityData = XmlDataUtils.getImage(codedIdentityData);
        codedIdentityData = null;
        
        entryDate = XmlDataUtils.getDate(codedEntryDate);
        codedEntryDate = null;
    } 
    
    /**
     * Called by Simple once serialization has finished; it drops the strings that prepare
     * produced.
     */
    @Complete
    public void release() {
        codedImage = null;
        codedEntryDate = null;
        codedIdentityData = null;
    }
    
    /**
     * Called by Simple before serialization, so the coded fields reflect the current image,
     * identityData and entryDate at write time.
     */
    @Persist
    public void prepare() {
       codedImage = XmlDataUtils.getCodedImage(image);
       codedIdentityData = XmlDataUtils.getCodedImage(identityData);
       codedEntryDate = XmlDataUtils.getCodedDate(entryDate); 
    }
    
    /**
     * Copies field by field. Name and email go through their getters, so null becomes an empty
     * string. The byte arrays and the entryDate object are shared by reference, not duplicated.
     * Profile is the only member copied into a new object.
     */
    public void assign(Seller seller) {
        this.sellerId = seller.sellerId;
        this.sellerProfileId = seller.sellerProfileId;
        this.name = seller.getName();
        this.fiscalId = seller.fiscalId;
        this.address = seller.address;
        this.postalCode = seller.postalCode;
        this.city = seller.city;
        this.state = seller.state;
        this.phone = seller.phone;
        this.mobilePhone = seller.mobilePhone;
        this.email = seller.getEmail();
        this.codedEntryDate = seller.codedEntryDate;
        this.entryDate = seller.getEntryDate();
        this.entryPassword = seller.entryPassword;
        this.registerPassword = seller.registerPassword;
        this.codedIdentityData = seller.codedIdentityData;
        this.identityData = seller.identityData;
        this.isDiscontinued = seller.isDiscontinued;
        this.observations = seller.observations;        
        this.imageModified = seller.imageModified;
        this.codedImage = seller.codedImage;
        this.image = seller.image;     
        this.salesOnHold = seller.salesOnHold;
        this.profile = seller.profile == null? null: new SellerProfile(seller.profile);
    }
}
