/*
 * Shop record exchanged as XML through the Simple XML framework; unknown elements are skipped and
 * only id is required. The image bytes have no annotation and travel as codedImage: prepare
 * encodes them before writing, commit decodes them after reading, and release clears the string
 * after writing. Other fields map directly, and any absent from the input keep the constructor's
 * values.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ShopData {

    @Element
    public int id;

    @Element(required=false)
    public String name;

    @Element(required=false)
    public String tradeName;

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
    public String email;

    @Element(required=false)
    public int languageId;

    @Element(required=false)
    public String countryIsoCode;
    
    @Element(required=false)
    public int regionId;

    @Element(required=false)
    public int businessType;

    /**
     * Kept out of the XML; codedImage carries it.
     */
    public byte[] image;

    @Element(required=false)
    public int shopGroupId;
    
    @Element(required=false)
   	public boolean localHubActive;

    @Element(required=false)
	public int defaultPriceListId;
    
    //main currency
    @Element(required=false)
	public int mainCurrencyId;

    @Element(required=false)
	public boolean printPortalRestQR;

    @Element(required=false)
	public boolean sendZbyEmail;
    
    @Element(required=false)
    public String zEmail;
    
    /**
     * Coordinates default to 0 and are read as plain doubles, so an absent element cannot be told
     * apart from an explicit 0.
     */
    @Element(required=false)
    public double latitude;
    
    @Element(required=false)
    public double longitude;
    
    @Element(required=false)
    public String web;
    
    @Element(required=false)
    private String codedImage;

    public ShopData(){
        id = -1;
        name = "";
        tradeName = "";
        fiscalId = "";
        address = "";
        postalCode = "";
        city = "";
        state = "";
        phone = "";
        email = "";
        languageId = -1;
        countryIsoCode = "";
        regionId = -1;
        businessType = -1;
        image = null;
        shopGroupId = -1;
        localHubActive = false;
        // Here the default price list starts at -1, while RoomElementData and ShiftData start
        // theirs at 0.
        defaultPriceListId = -1;
        mainCurrencyId = -1;
        printPortalRestQR = false;
        sendZbyEmail = false;
        zEmail = "";
        latitude = 0;
        longitude = 0;
        web = "";
    }

    @Commit
    public void commit() throws ESerializationError {
        // Nulling codedImage after decoding leaves image as the only copy once a read finishes; a
        // conversion error surfaces as ESerializationError.
        image = XmlDataUtils.getImage(codedImage);
        codedImage = null;
    }

    @Complete
    public void release(){
        codedImage = null;
    }

    @Persist
    public void prepare(){
        codedImage = XmlDataUtils.getCodedImage(image);
    }
}
