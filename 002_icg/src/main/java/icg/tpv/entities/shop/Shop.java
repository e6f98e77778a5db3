/*
 * Holds one shop's identity, contact, locale, pricing and tax defaults as an entity that Simple
 * XML reads and writes, with every mapped member optional and unknown elements ignored. Most
 * string getters return "" for null ("< >" for the name). The list getters create and keep an
 * empty list on first use, so callers can add to what they receive. assign copies another shop
 * field by field through these getters and fills the tax lists with clones. The image bytes travel
 * in XML as codedImage: prepare fills it before writing, release clears it afterwards, and commit
 * decodes it back into image after reading.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.tax.DefaultShopTax;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Shop extends BaseEntity {
	
	private static final long serialVersionUID = 5194606623124553552L;

	@Element(required = false)
	public int shopId; 
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String tradeName;
	@Element(required = false)
	private String fiscalId;
	@Element(required = false)
	private String address;
	@Element(required = false)
	private String postalCode;
	@Element(required = false)
	private String city;
	@Element(required = false)
	private String state;
	@Element(required = false)
	private String phone;
	@Element(required = false)
	private String email;
	@Element(required = false)
	private boolean isLocalHubActive;
	@Element(required = false)
	private int defaultPriceListId;
	@Element(required = false)
	private String defaultPriceListName;
	@Element(required = false)
	private int mainCurrencyId; 
	@Element(required = false)
	private String mainCurrencyName;
	@Element(required = false)
	public int languageId; 
	@Element(required = false)
	private String languageIsoCode;
	@Element(required = false)
	private String countryIsoCode;
	@Element(required = false)
	public int regionId;
	@Element(required = false)
	public double latitude = 0;
	@Element(required = false)
	public double longitude = 0;
	@Element(required = false)
	public boolean sendZbyEmail;

	/**
	 * Generic configuration records keyed by configurationId. The Z discrepancy getters below scan
	 * this list, and ShopConfiguration.encodeParameters rewrites it.
	 */
	@ElementList(required = false)
	private List<SystemParameterRecord> parameters = null;	
	
	@Element(required = false)
	private String zEmail;
	
	@Element(required = false) 
	private String web;
	
	@Element(required = false)
	public int businessType;
	
	@ElementList(required = false)
	private List<DefaultShopTax> defaultSaleTaxes;

	@ElementList(required = false)
	private List<DefaultShopTax> defaultPurchaseTaxes;
	
	@ElementList(required = false)
	private List<DefaultShopTax> defaultTakeAwayTaxes;
	
	@Element(required = false)
	public int shopGroupId;
	@Element(required = false)
	private String shopGroupName;

	@Element(required = false)
	public boolean printPortalRestQR;

	@ElementList(required = false)
	private List<Pos> posList;
	
	/**
	 * Text form of image. On write it is populated only between prepare and release; on read it is
	 * consumed and cleared by commit.
	 */
	@Element(required = false)
	private String codedImage;
	/**
	 * Not annotated, so it is not written to XML directly; it reaches XML only through codedImage.
	 */
	public byte[] image;
	
	public Shop() {
		super();
	}
	
	/**
	 * A null source leaves every field at its default instead of failing inside assign.
	 */
	public Shop(Shop shopToCopy) {
		super();
		
		if (shopToCopy != null)
			assign(shopToCopy);
	}
	
	public String getName() {
		// A null name reads back as the placeholder "< >", which assign then copies into the
		// target as a real name.
		return name == null ? "< >" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTradeName() {
		return tradeName == null ? "" : tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getFiscalId() {
		return fiscalId == null ? "" : fiscalId;
	}

	public void setFiscalId(String fiscalId) {
		this.fiscalId = fiscalId;
	}

	public String getAddress() {
		return address == null ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode == null ? "" : postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city == null ? "" : city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state == null ? "" : state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email == null ? "" : email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isLocalHubActive() {
		return isLocalHubActive;
	}

	public void setLocalHubActive(boolean isLocalHubActive) {
		this.isLocalHubActive = isLocalHubActive;
		// Only this setter and the ones for the default price list id and main currency id call
		// setModified(true); the plain string setters do not.
		setModified(true);
	}

	public int getDefaultPriceListId() {
		return defaultPriceListId;
	}

	public void setDefaultPriceListId(int defaultPriceListId) {
		this.defaultPriceListId = defaultPriceListId;
		setModified(true);
	}

	public String getDefaultPriceListName() {
		return defaultPriceListName == null ? "" : defaultPriceListName;
	}

	public void setDefaultPriceListName(String defaultPriceListName) {
		this.defaultPriceListName = defaultPriceListName;
	}

	public int getMainCurrencyId() {
		return mainCurrencyId;
	}

	public void setMainCurrencyId(int mainCurrencyId) {
		this.mainCurrencyId = mainCurrencyId;
		setModified(true);
	}

	public String getMainCurrencyName() {
		return mainCurrencyName == null ? "" : mainCurrencyName;
	}

	public void setMainCurrencyName(String mainCurrencyName) {
		this.mainCurrencyName = mainCurrencyName;
	}

	public String getLanguageIsoCode() {
		return languageIsoCode == null ? "" : languageIsoCode;
	}

	public void setLanguageIsoCode(String languageIsoCode) {
		this.languageIsoCode = languageIsoCode;
	}

	public String getCountryIsoCode() {
		return countryIsoCode == null ? "" : countryIsoCode;
	}

	public void setCountryIsoCode(String countryIsoCode) {
		this.countryIsoCode = countryIsoCode;
	}

	public String getShopGroupName() {
		return shopGroupName == null ? "" : shopGroupName;
	}
	
	public void setShopGroupName(String groupName) {
		this.shopGroupName = groupName;
	}

	public String getZEmail() {
		return zEmail == null ? "" : zEmail;
	}

	public void setZEmail(String zEmail) {
		this.zEmail = zEmail;
	}
	
	public boolean isZDiscrepancyWarningEnabled() {
		if (parameters != null && !parameters.isEmpty()) {
			for (SystemParameterRecord parameter : parameters) {
				// The first record with id 105 decides. Without a list or without such a record,
				// the warning reads as off.
				if (parameter.configurationId == 105) {
					return parameter.booleanValue;
				}
			}
		}
		
		return false;
	}

	public BigDecimal getZDiscrepancyAmount() {
		if (parameters != null && !parameters.isEmpty()) {
			for (SystemParameterRecord parameter : parameters) {
				if (parameter.configurationId == 106) {
					// new BigDecimal(double) keeps the double's exact binary value, so a stored
					// 0.1 comes back as 0.1000000000000000055511151231257827021181583404541015625,
					// not 0.1.
					return new BigDecimal(parameter.decimalValue);
				}
			}
		}
		
		return BigDecimal.ZERO;
	}
	
	public String getWeb() {
		return web == null ? "" : web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public List<Pos> getPosList() {
		// The new list is stored in the field, so POS entries added to the returned list stay on
		// the shop. getPosCount relies on this as well.
		if (posList == null)
			posList = new ArrayList<Pos>();
		
		return posList;
	}
	
	public List<DefaultShopTax> getDefaultSaleTaxes() {
		if (defaultSaleTaxes == null)
			defaultSaleTaxes = new ArrayList<DefaultShopTax>();
		
		return defaultSaleTaxes;
	}

	public void setDefaultSaleTaxes(List<DefaultShopTax> defaultSaleTaxes) {
		this.defaultSaleTaxes = defaultSaleTaxes;
	}
	
	public String getDefaultSaleTaxesDescription() {
		// Passes the raw field, so a null list gives an empty description without creating a list.
		return getDefaultTaxesDescription(defaultSaleTaxes);
	}
	
	public List<DefaultShopTax> getDefaultPurchaseTaxes() {
		if (defaultPurchaseTaxes == null)
			defaultPurchaseTaxes = new ArrayList<DefaultShopTax>();
		
		return defaultPurchaseTaxes;
	}
	
	public void setDefaultPurchaseTaxes(List<DefaultShopTax> defaultPurchaseTaxes) {
		this.defaultPurchaseTaxes = defaultPurchaseTaxes;
	}
	
	public String getDefaultPurchaseTaxesDescription() {
		return getDefaultTaxesDescription(defaultPurchaseTaxes);
	}
	
	public List<DefaultShopTax> getDefaultTakeAwayTaxes() {
		if (defaultTakeAwayTaxes == null)
			defaultTakeAwayTaxes = new ArrayList<DefaultShopTax>();
		
		return defaultTakeAwayTaxes;
	}

	public void setDefaultTakeAwayTaxes(List<DefaultShopTax> defaultTakeAwayTaxes) {
		this.defaultTakeAwayTaxes = defaultTakeAwayTaxes;
	}
	
	public String getDefaultTakeAwayTaxesDescription() {
		return  getDefaultTaxesDescription(defaultTakeAwayTaxes);
	}

	public List<SystemParameterRecord> getParameters() {
		// Created on demand and stored, so encodeParameters and assign can clear and refill this
		// same list in place.
		if (parameters == null)
			parameters = new LinkedList<SystemParameterRecord>();
		
		return parameters;
	}

	public void setParameters(List<SystemParameterRecord> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Builds a label for a tax set. No taxes give "", a single tax gives its name, and several
	 * give their percentages joined by " + ", so 10 and 2.5 give "10% + 2.5%".
	 */
	private String getDefaultTaxesDescription(List<DefaultShopTax> taxes) {
		
		String result;
		
		if (taxes == null || taxes.size() == 0){
			result = "";
						
		} else if (taxes.size() == 1) {
			result = taxes.get(0).name;
			
		} else {
			result = "";
			String plus = "";
						
			for(DefaultShopTax tax: taxes) {
				// The #.## pattern drops trailing zeros and rounds to two decimals (7.125 gives
				// 7.12 under DecimalFormat's half-even rounding), and the decimal mark follows the
				// default locale.
				result += plus + new DecimalFormat("#.##").format(tax.percentage) + "%";
				plus = " + ";
			}
		}
		
		return result;
	}
	
	public String getCityWithPostalCode() {
		// Reads the raw fields, not the null-safe getters. Postal code "1000" and city "Town" give
		// "1000 Town", while an empty or null postal code returns city as it is, even if null.
		return postalCode != null && !postalCode.isEmpty() ? postalCode + " " + city : city;
	}

	/**
	 * Produces "Town, ST 12345". A missing state or postal code is simply left out, so with
	 * neither the result is "Town, ".
	 */
	public String getCityWithPostalCodeUSA() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(city);
		sb.append(", ");
		
		if (state != null && !state.isEmpty()) {
			sb.append(state + " ");
		}
		
		if (postalCode != null && !postalCode.isEmpty()) {
			sb.append(postalCode);
		}
		
		return sb.toString();
	}

	/**
	 * Left-pads the id with zeros to three characters: 7 becomes "007" and 42 becomes "042", while
	 * ids of three or more digits stay unchanged.
	 */
	public String getIdAsString() {
		String result = String.valueOf(shopId);
		
		if (result.length() == 1) {
			result = "00" + result;
		} else if (result.length() == 2) {
			result = "0" + result;
		}
		
		return result;
	}
	
	public int getPosCount() {
		// Goes through getPosList, so counting also creates and stores an empty list when none was
		// set.
		return getPosList().size(); 
	}
	
	/**
	 * Copies through the source's getters, so null strings arrive as "" (or "< >" for the name)
	 * rather than null. Because it uses the three flagging setters, it also marks this shop
	 * modified.
	 */
	public void assign(Shop other) {
		this.shopId = other.shopId; 
		this.setName(other.getName());
		this.setTradeName(other.getTradeName());
		this.setFiscalId(other.getFiscalId());
		this.setAddress(other.getAddress());
		this.setPostalCode(other.getPostalCode());
		this.setCity(other.getCity());
		this.setState(other.getState());
		this.setPhone(other.getPhone());
		this.setEmail(other.getEmail());
		this.setLocalHubActive(other.isLocalHubActive());
		this.shopGroupId = other.shopGroupId;
		this.setShopGroupName(other.getShopGroupName());
		this.printPortalRestQR = other.printPortalRestQR;
		this.sendZbyEmail = other.sendZbyEmail;
		this.setZEmail(other.getZEmail());
		this.latitude = other.latitude;
		this.longitude = other.longitude;
		this.setWeb(other.getWeb());
		this.setDefaultPriceListId(other.getDefaultPriceListId());
		this.setDefaultPriceListName(other.getDefaultPriceListName());
		this.setMainCurrencyId(other.getMainCurrencyId());
		this.setMainCurrencyName(other.getMainCurrencyName());
		this.regionId = other.regionId;
		this.languageId = other.languageId;
		this.setCountryIsoCode(other.getCountryIsoCode());
		this.image = other.image;
		
		// Parameter records are added as the same objects the source holds, so changing a record's
		// value affects both shops. The tax lists below are filled with clone() results instead.
		this.getParameters().clear();
		for(SystemParameterRecord param: other.getParameters()) {
			this.getParameters().add(param);
		}
		
		getDefaultSaleTaxes().clear();
		for(DefaultShopTax tax: other.getDefaultSaleTaxes()) {
			this.getDefaultSaleTaxes().add(tax.clone());
		}
		
		getDefaultTakeAwayTaxes().clear();
		for(DefaultShopTax tax: other.getDefaultTakeAwayTaxes()) {
			this.getDefaultTakeAwayTaxes().add(tax.clone());
		}
		
		getDefaultPurchaseTaxes().clear();
		for(DefaultShopTax tax: other.getDefaultPurchaseTaxes()) {
			this.getDefaultPurchaseTaxes().add(tax.clone());
		}
	}
	
	@Commit
	public void commit() throws ESerializationError {
		// Simple XML calls this after reading. The decoded bytes replace image, and the text is
		// dropped so only image holds the picture.
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}
	
	@Complete
	public void release() {
		// Runs after writing, so the text built by prepare does not stay in memory next to image.
		codedImage = null;
	}
	
	@Persist
	public void prepare() {
		// Runs before writing, so the image as it is at that moment is what gets serialized.
		codedImage = XmlDataUtils.getCodedImage(image);
	}
}
