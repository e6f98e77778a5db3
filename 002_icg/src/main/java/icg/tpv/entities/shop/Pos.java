/*
 * Point-of-sale terminal entity exchanged as XML, carrying its shop, price list, room and
 * warehouse links, attached devices, document series, a module string and system parameters. The
 * modules string is read by position: its first character picks the license type, each character
 * flags a module, and characters 3 and 8 hold base-35 values for kitchen situations. Series
 * lookups create and store a default Serie when none matches, so reading can grow the series list.
 * The module list and PosConfiguration are built lazily and cached, and assign copies another
 * Pos's state into this one, sharing its lists.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.utilities.Base35Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Pos extends BaseEntity {

	private static final long serialVersionUID = 7894561675107190041L;

	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int posId;

	@Element(required = false)
	public int posNumber;

	@Element(required = false)
	public int posTypeId;

	@Element(required = false)
	private String posTypeName;

	@Element(required = false)
	public int defaultPriceListId;

	@Element(required = false)
	public int defaultRoomId;

	@Element(required = false)
	private String lockPassword;

	@Element(required = false)
	private String defaultRoomName;

	@Element(required = false)
	public boolean getOrdersFromPortalRest;

	@Element(required = false)
	public boolean active;

	@Element(required = false)
	public int saleWarehouseId;
	@Element(required = false)
	public String saleWarehouseName;

	@Element(required = false)
	public int purchaseWarehouseId;
	@Element(required = false)
	public String purchaseWarehouseName;

	@Element(required = false)
	public int wasteWarehouseId;
	@Element(required = false)
	public String wasteWarehouseName;
	
	@Element(required = false)
	public boolean isHorizontalMode = true;
	
	@Element(required = false)
	public boolean isKioskMode = false;

	@Element(required = false)
	public String posSerialNumber;

	@ElementList(required = false)
	private List<Device> devices;

	/**
	 * Creates and keeps an empty list when none was read, so callers can add to the returned list
	 * directly; the other list getters behave the same way.
	 */
	public List<Device> getDevices() {
		if (devices == null) {
			devices = new ArrayList<Device>();
		}
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	@ElementList(required = false)
	private List<CashdroDevice> cashdroDevices;

	public List<CashdroDevice> getCashdroDevices() {
		if (cashdroDevices == null) {
			cashdroDevices = new ArrayList<CashdroDevice>();
		}
		return cashdroDevices;
	}

	public void setCashdroDevices(List<CashdroDevice> cashDroDevices) {
		this.cashdroDevices = cashDroDevices;
	}

	@ElementList(required = false)
	private List<Serie> series;

	public List<Serie> getSeries() {
		if (series == null) {
			series = new ArrayList<Serie>();
		}
		return series;
	}

	public void setSeries(List<Serie> series) {
		this.series = series;
	}

	/**
	 * Returns the first series whose documentTypeId matches. Otherwise it builds a new Serie
	 * marked new, bound to this posId with an empty name, and appends it, so the result is never
	 * null and the first miss on a type adds exactly one entry that later calls then find.
	 */
	public Serie getSerieByDocumentType(int documentTypeId) {
		Serie newSerie;

		for (Iterator<Serie> iterator = getSeries().iterator(); iterator.hasNext();) {
			newSerie = iterator.next();
			if (newSerie.documentTypeId == documentTypeId) {
				return newSerie;
			}
		}
		//create default serie
		newSerie = new Serie();
		newSerie.setNew(true);
		newSerie.documentTypeId = documentTypeId;
		newSerie.posId = posId;
		newSerie.serie = "";
		getSeries().add(newSerie);
		
		return newSerie;
	}
	
	/**
	 * Because the lookup adds a default series on a miss, an unknown type yields "" and leaves
	 * that default in the list.
	 */
	public String getSerieNameByDocumentType(int documentTypeId) {
		Serie serie = getSerieByDocumentType(documentTypeId);
		return serie != null? serie.serie : "";
	}
	
	/**
	 * Uses the same lookup, so an unknown type returns the minNumber of a fresh Serie and adds
	 * that Serie to the list.
	 */
	public int getSerieMinNumberByDocumentType(int documentTypeId) {
		Serie serie = getSerieByDocumentType(documentTypeId);
		return serie != null? serie.minNumber : -1;
	}
	
	public int getSerieMaxNumberByDocumentType(int documentTypeId) {
		Serie serie = getSerieByDocumentType(documentTypeId);
		return serie != null? serie.maxNumber : -1;
	}
	
	public String getResolutionNumberByDocumentType(int documentTypeId) {
		Serie serie = getSerieByDocumentType(documentTypeId);
		return serie != null ? serie.resolutionNumber : null;
	}
	
	public Date getResolutionDateByDocumentType(int documentTypeId) {
		Serie serie = getSerieByDocumentType(documentTypeId);
		return serie != null ? serie.getResolutionDate() : null;
	}
	
	public String getDocumentNameByDocumentType(int documentTypeId) {
		
		return "";
	}
	
	/**
	 * Renames every series of the given type, not just the first; when none matches, nothing is
	 * created, unlike getSerieByDocumentType.
	 */
	public void updateSerie(int documentTypeId, String newSerie){
		for (Serie serie: getSeries()){
			if (serie.documentTypeId == documentTypeId)
				serie.serie = newSerie;
		}
	}

	/**
	 * These name getters map a null field to "" so callers need no null checks.
	 */
	public String getPosTypeName() {
		return posTypeName == null ? "" : posTypeName;
	}

	public void setPosTypeName(String posTypeName) {
		this.posTypeName = posTypeName;
	}

	public String getDefaultPriceListName() {
		return defaultPriceListName == null ? "" : defaultPriceListName;
	}

	public void setDefaultPriceListName(String defaultPriceListName) {
		this.defaultPriceListName = defaultPriceListName;
	}

	@Element(required = false)
	private String defaultPriceListName;

	public String getLockPassword() {
		return lockPassword == null ? "" : lockPassword;
	}

	public void setLockPassword(String lockPassword) {
		this.lockPassword = lockPassword;
	}

	public String getDefaultRoomName() {
		return defaultRoomName == null ? "" : defaultRoomName;
	}

	public void setDefaultRoomName(String defaultRoomName) {
		this.defaultRoomName = defaultRoomName;
	}

	/**
	 * Pads only one-character results with a leading zero: posNumber 7 gives "07", 12 stays "12"
	 * and 123 stays "123".
	 */
	public String getPosNumberAsString() {
		String result = String.valueOf(posNumber);
		if (result.length() == 1) {
			result = "0" + result;
		}
		return result;
	}

	@Element(required = false)
	public String modules;

	private List<icg.tpv.entities.configuration.Module> moduleList;

	/**
	 * Parsed from modules on the first call and then cached, so changing modules later does not
	 * refresh this list; assign replaces it with the source's cached list.
	 */
	public List<icg.tpv.entities.configuration.Module> getModuleList(){
		if (moduleList == null){
			moduleList = icg.tpv.entities.configuration.Module.getModulesFromString(this.modules);
		}
		return moduleList;
	}
	
	/**
	 * The character at index moduleId is the flag, and any value other than '0' means active. With
	 * modules "1203", id 1 is active, id 2 is not, and ids 4 and above are inactive because the
	 * string is too short; null modules also give false.
	 */
	public boolean isModuleActive(int moduleId){
		return (modules != null && modules.length() > moduleId && modules.charAt(moduleId) != '0');
	}
	
	/**
	 * Reads one base-35 digit at index 3 and, when the string has more than eight characters,
	 * another at index 8, then returns the larger. Strings of four to eight characters use only
	 * index 3. Null or shorter strings, or any exception while parsing, give 0.
	 */
	public int getKitchenSituationsCount(){
		int screen1Situations = 0;
		int screen2Situations = 0;
		try{
			if (modules != null && modules.length() > 3){
				//codigos en base 35
				if (modules.length() > 3){
					screen1Situations = Base35Utils.parseBase35Number(String.valueOf(modules.charAt(3)));
				}
				if (modules.length() > 8){
					screen2Situations = Base35Utils.parseBase35Number(String.valueOf(modules.charAt(8)));
				}
				
				//return the greater number
				return screen1Situations > screen2Situations ? screen1Situations : screen2Situations;
			}
		}catch(Exception e){}
		
		return 0;
	}
	
	/**
	 * Maps the first character of modules, '1' to '8', to a license type. Any other character, an
	 * empty string or null gives BASIC.
	 */
	public LicenseType getLicenseType(){
		if (modules != null && modules.length() > 0 ){
			switch(modules.charAt(0)){
				case '1': 
					return LicenseType.RETAIL;
				case '2': 
					return LicenseType.REST;
				case '3': 
					return LicenseType.CONTROLLER;
				case '4': 
					return LicenseType.KIOSK;
				case '5': 
					return LicenseType.ELECTRONICMENU;	
				case '6': 
					return LicenseType.KIOSKTABLET;	
				case '7':
					return LicenseType.HAIDRESSER;	
				case '8':
					return LicenseType.COMANDERO;	
				default: 
					return LicenseType.BASIC;
			}
		}else
			return LicenseType.BASIC;
	}
	
	//a flag that indicated is this pos is the current pos of a executing instance of pos
	public boolean isCurrentPos;

	@ElementList(required = false)
	private List<SystemParameterRecord> parameters = null;

	public List<SystemParameterRecord> getParameters() {
		if (parameters == null) {
			parameters = new ArrayList<SystemParameterRecord>();
		}
		return parameters;
	}

	public void setParameters(List<SystemParameterRecord> parameters) {
		this.parameters = parameters;
	}

	private PosConfiguration posConfiguration;

	/**
	 * Decoded from the parameters list on the first call and then cached, so parameters changed or
	 * replaced afterwards, including by assign, do not show in the cached configuration.
	 */
	public PosConfiguration getPosConfiguration() {
		if (posConfiguration == null) {
			posConfiguration = new PosConfiguration();
			posConfiguration.decodeParameters(getParameters());
		}

		return posConfiguration;
	}

	/**
	 * Copies the identity, name, warehouse, mode and module fields from posInfo. The device,
	 * cashdro, series and parameter lists are assigned by reference, so both objects then share
	 * them, and any of those lists missing on posInfo is created there first. isCurrentPos and the
	 * cached posConfiguration are not copied.
	 */
	public void assign(Pos posInfo) {
		posId = posInfo.posId;
		shopId = posInfo.shopId;
		posNumber = posInfo.posNumber;
		posTypeId = posInfo.posTypeId;
		posTypeName = posInfo.posTypeName;
		defaultPriceListId = posInfo.defaultPriceListId;
		defaultPriceListName = posInfo.defaultPriceListName;
		defaultRoomId = posInfo.defaultRoomId;
		lockPassword = posInfo.lockPassword;
		defaultRoomName = posInfo.defaultRoomName;
		getOrdersFromPortalRest = posInfo.getOrdersFromPortalRest;
		active = posInfo.active;
		saleWarehouseId = posInfo.saleWarehouseId;
		saleWarehouseName = posInfo.saleWarehouseName;
		purchaseWarehouseId = posInfo.purchaseWarehouseId;
		purchaseWarehouseName = posInfo.purchaseWarehouseName;
		wasteWarehouseId = posInfo.wasteWarehouseId;
		wasteWarehouseName = posInfo.wasteWarehouseName;
		isHorizontalMode = posInfo.isHorizontalMode;
		isKioskMode = posInfo.isKioskMode;
		posSerialNumber = posInfo.posSerialNumber;
		setDevices(posInfo.getDevices());
		setCashdroDevices(posInfo.getCashdroDevices());
		setSeries(posInfo.getSeries());
		modules = posInfo.modules;
		moduleList = posInfo.moduleList;
		setParameters(posInfo.getParameters());
	}
}
