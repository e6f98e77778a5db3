package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.clientServicesSSM.RedCLSUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder of device, merchant and terminal data. The field order in writeToParcel and
 * readFromParcel must stay identical, since a Parcel carries no field names and any mismatch
 * shifts every later value.
 */
public class RedCLSTerminalData implements Parcelable {

	//Constantes que definen el tipo de TPV:
	/**
	 * The constant TPV_VIRTUAL.
	 */
	public static final int TPV_VIRTUAL = 1;
	/**
	 * The constant TPV_PC.
	 */
	public static final int TPV_PC = 2;

	//Parcelable interface methods implementation:
	/**
	 * The constant CREATOR.
	 */
	public static final Parcelable.Creator<RedCLSTerminalData> CREATOR = 
		new Parcelable.Creator<RedCLSTerminalData>() {

		@Override
		public RedCLSTerminalData createFromParcel(Parcel source) {
			return createTerminalData(source);
		}

		@Override
		public RedCLSTerminalData[] newArray(int size) {
			return createTerminalDataArray(size);
		}

		/**
		 * Create terminal data red cls terminal data.
		 *
		 * @param in the in
		 * @return the red cls terminal data
		 */
		public RedCLSTerminalData createTerminalData(Parcel in) {
			return new RedCLSTerminalData(in);
		}

		/**
		 * Create terminal data array red cls terminal data [ ].
		 *
		 * @param size the size
		 * @return the red cls terminal data [ ]
		 */
		public RedCLSTerminalData[] createTerminalDataArray(int size) {
			return new RedCLSTerminalData[size];
		}
	};

	/**
	 * Device
	 */
	private String fuc = null;
	private String model = null;
	private String city = null;
	/**
	 * The Log key.
	 */
	protected String logKey = null;

	/*
	 * Datos del comercio
	 */
	private Integer currency = null;
	private String tpvType = null;
	private String pinpadType = null;
	private String serNum = null;
	private List<String> services = null;
	private String nSerie = null;
	private String terminal = null;
	private String manufacturer = null;
	private String merchantName = null;
	private Integer type = null;
	private String csb = null;

	/**
	 * The Merchant merchant key.
	 */
	protected String merchantMerchantKey = null;
	/**
	 * The Merchant key.
	 */
	public String merchantKey = null;

	private String currencyCode = null;
	private String bluetoothId = null;
	private String userSignature = null;
	private RedCLSUser user = null;

	/**
	 * Instantiates a new Red cls terminal data.
	 *
	 * @param data the data
	 */
	public RedCLSTerminalData(RedCLSTerminalData data) {
		// The copy always gets an empty log key rather than the source's, and the source's
		// terminal key is passed as the last argument, so it lands in merchantMerchantKey.
		// Services is shared by reference, not copied.
		this(data.getFuc(),
				data.getModel(),
				data.getCity(),
				"",
				data.getCurrency(),
				data.getTpvType(),
				data.getPinpadType(),
				data.getSerNum(),
				data.getServices(),
				data.getN_serie(),
				data.getTerminal(),
				data.getManufacturer(),
				data.getMerchantName(),
				data.getType(),
				data.getCsb(),
				data.getMerchantKey(),
				data.getCurrencyCode(),
				data.getBluetoothId(),
				data.getUserSignature(),
				data.getUser(),
				data.getTerminalKey());
	}

	/**
	 * Instantiates a new Red cls terminal data.
	 *
	 * @param fuc                the fuc
	 * @param model              the model
	 * @param city               the city
	 * @param logKey             the log key
	 * @param currency           the currency
	 * @param tpvType            the tpv type
	 * @param pinpadType         the pinpad type
	 * @param serNum             the ser num
	 * @param services           the services
	 * @param n_serie            the n serie
	 * @param terminal           the terminal
	 * @param manufacturer       the manufacturer
	 * @param merchantName       the merchant name
	 * @param type               the type
	 * @param csb                the csb
	 * @param merchantKey        the merchant key
	 * @param currencyCode       the currency code
	 * @param bluetoothId        the bluetooth id
	 * @param userSignature      the user signature
	 * @param user               the user
	 * @param merchantMerchantKey the merchant merchant key
	 */
	public RedCLSTerminalData(String fuc, String model, String city, String logKey, int currency, 
			String tpvType, String pinpadType, String serNum, List<String> services, 
			String n_serie, String terminal, String manufacturer, String merchantName, 
			int type, String csb, String merchantKey, String currencyCode, String bluetoothId, String userSignature, RedCLSUser user, String merchantMerchantKey) {

		// Assigned in the same order as the parameters; merchantKey and merchantMerchantKey are
		// set directly because they have no setters.
		setFuc(fuc);
		setModel(model);
		setCity(city);
		setLogKey(logKey);
		setCurrency(currency);
		setTpvType(tpvType);
		setPinpadType(pinpadType);
		setSerNum(serNum);
		setServices(services);
		setN_serie(n_serie);
		setTerminal(terminal);
		setManufacturer(manufacturer);
		setMerchantName(merchantName);
		setType(type);
		setCsb(csb);
		this.merchantKey = merchantKey;
		this.merchantMerchantKey = merchantMerchantKey;
		setCurrencyCode(currencyCode);
		setBluetoothId(bluetoothId);
		setUserSignature(userSignature);
		setUser(user);
	}

	/**
	 * Instantiates a new Red cls terminal data.
	 *
	 * @param in the in
	 */
	public RedCLSTerminalData(Parcel in) {
		// The whole state comes from the Parcel; fields keep their null defaults only until
		// readFromParcel assigns them.
		readFromParcel(in);
	}
	/**
	 * Sets device fuc.
	 *
	 * @param fuc the fuc
	 */
	private void setFuc(String fuc) {
		this.fuc = fuc;
	}

	/**
	 * Sets terminal.
	 *
	 * @param terminal the terminal
	 */
	private void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	/**
	 * Sets type.
	 *
	 * @param type the type
	 */
	private void setType(int type) {
		// Autoboxes the int into the Integer field; a second overload taking Integer exists
		// further down.
		this.type = type;
	}

	/**
	 * Sets currency.
	 *
	 * @param currency the currency
	 */
	private void setCurrency(Integer currency) {
		this.currency = currency;
	}

	/**
	 * Sets csb.
	 *
	 * @param csb the csb
	 */
	private void setCsb(String csb) {
		this.csb = csb;
	}

	/**
	 * Sets log key.
	 *
	 * @param logKey the log key
	 */
	private void setLogKey(String logKey) {
		this.logKey = logKey;
	}

	/**
	 * Sets city.
	 *
	 * @param city the city
	 */
	private void setCity(String city) {
		this.city = city;
	}

	/*
	 * Get and set de los datos:
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Gets bluetooth id.
	 *
	 * @return the bluetooth id
	 */
	protected String getBluetoothId() {
		return bluetoothId;
	}

	/**
	 * Gets device city.
	 *
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Gets csb.
	 *
	 * @return the csb
	 */
	public String getCsb() {
		return csb;
	}

	/**
	 * Gets currency.
	 *
	 * @return the currency
	 */
	public Integer getCurrency() {
		return currency;
	}

	/**
	 * Gets currency code.
	 *
	 * @return the currency code
	 */
	public String getCurrencyCode() {
		return this.currencyCode;
	}

	/**
	 * Gets device fuc.
	 *
	 * @return the fuc
	 */
	public String getFuc() {
		return fuc;
	}

	/**
	 * Gets manufacturer.
	 *
	 * @return the manufacturer
	 */
	protected String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Gets merchant key.
	 *
	 * @return the merchant key
	 */
	public String getMerchantKey() {
		return this.merchantKey;
	}

	/**
	 * Gets merchant name.
	 *
	 * @return the merchant name
	 */
	public String getMerchantName() {
		return this.merchantName;
	}

	/**
	 * Gets model.
	 *
	 * @return the model
	 */
	protected String getModel() {
		return model;
	}

	/**
	 * Gets n serie.
	 *
	 * @return the n serie
	 */
	public String getN_serie() {
		return nSerie;
	}

	/**
	 * Gets pinpad type.
	 *
	 * @return the pinpad type
	 */
	protected String getPinpadType() {
		return pinpadType;
	}

	/**
	 * Gets ser num.
	 *
	 * @return the ser num
	 */
	public String getSerNum() {
		return serNum;
	}

	/**
	 * Gets services.
	 *
	 * @return the services
	 */
	public List<String> getServices() {
		return this.services;
	}

	/**
	 * Gets terminal.
	 *
	 * @return the terminal
	 */
	public String getTerminal() {
		return terminal;
	}

	/**
	 * Gets terminal key.
	 *
	 * @return the terminal key
	 */
	public String getTerminalKey() {
		return this.merchantMerchantKey;
	}

	/**
	 * Gets tpv type.
	 *
	 * @return the tpv type
	 */
	protected String getTpvType() {
		return tpvType;
	}

	/**
	 * Gets device type.
	 *
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * Gets device user.
	 *
	 * @return the user
	 */
	public RedCLSUser getUser() {
		return user;
	}

	/**
	 * Gets user signature.
	 *
	 * @return the user signature
	 */
	public String getUserSignature() {
		return this.userSignature;
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// Reads back in exactly the order writeToParcel writes; adding a field means adding it at
		// the same position in both methods.
		setFuc(in.readString());
		setModel(in.readString());
		setCity(in.readString());
		logKey = in.readString();
		// currency is written with writeInt, so a null currency would throw on unboxing when
		// writing; after reading it is never null.
		setCurrency(in.readInt());
		setTpvType(in.readString());
		setPinpadType(in.readString());
		setSerNum(in.readString());
		// readStringList fills an existing list, so an empty ArrayList must be set first; reading
		// into a null list would fail.
		setServices(new ArrayList<String>());
		in.readStringList(getServices());	
		setN_serie(in.readString());
		setTerminal(in.readString());
		setManufacturer(in.readString());
		setMerchantName(in.readString());
		// type is also an int on the wire; the setType(int) overload is chosen here.
		setType(in.readInt());
		setCsb(in.readString());
		merchantKey = in.readString();
		setCurrencyCode(in.readString());
		setBluetoothId(in.readString());
		setUserSignature(in.readString());
		// The user is read with this class's loader, so RedCLSUser must be reachable from it for
		// unparcelling to find its creator.
		setUser((RedCLSUser)in.readParcelable(RedCLSTerminalData.class.getClassLoader()));
		// The terminal key comes last, after the user, mirroring the final write in writeToParcel.
		merchantMerchantKey = in.readString();
	}

	/**
	 * Sets bluetooth id.
	 *
	 * @param bluetoothId the bluetooth id
	 */
	protected void setBluetoothId(String bluetoothId) {
		this.bluetoothId = bluetoothId;
	}

	/**
	 * Sets currency code.
	 *
	 * @param string the string
	 */
	protected void setCurrencyCode(String string) {
		this.currencyCode = string;
	}

	/**
	 * Sets device manufacturer.
	 *
	 * @param manufacturer the manufacturer
	 */
	protected void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * Sets merchant name.
	 *
	 * @param merchantName the merchant name
	 */
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	/**
	 * Sets device model.
	 *
	 * @param model the model
	 */
	protected void setModel(String model) {
		this.model = model;
	}

	/**
	 * Sets n serie.
	 *
	 * @param n_serie the n serie
	 */
	protected void setN_serie(String n_serie) {
		this.nSerie = n_serie;
	}

	/**
	 * Sets pinpad type.
	 *
	 * @param pinpadType the pinpad type
	 */
	protected void setPinpadType(String pinpadType) {
		this.pinpadType = pinpadType;
	}

	/**
	 * Sets ser num.
	 *
	 * @param serNum the ser num
	 */
	protected void setSerNum(String serNum) {
		this.serNum = serNum;
	}
	//Métodos para actualizar parámetros de datos concretos
	/**
	 * Sets services.
	 *
	 * @param list the list
	 */
	public void setServices(List<String> list) {
		this.services = list;
	}

	/**
	 * Sets tpv type.
	 *
	 * @param tpvType the tpv type
	 */
	protected void setTpvType(String tpvType) {
		this.tpvType = tpvType;
	}

	/**
	 * Sets type.
	 *
	 * @param type the type
	 */
	protected void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Sets device user.
	 *
	 * @param user the user
	 */
	public void setUser(RedCLSUser user) {
		this.user = user;
	}

	/**
	 * Sets user signature.
	 *
	 * @param user_signature the user signature
	 */
	public void setUserSignature(String user_signature) {
		this.userSignature = user_signature;
	}

	/**
	 * To string string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		// The merchant key and terminal key are left out of this text form, while the log key is
		// included.
		final StringBuffer sb = new StringBuffer("RedCLSTerminalData{");
		sb.append("fuc='").append(fuc).append('\'');
		sb.append(", model='").append(model).append('\'');
		sb.append(", city='").append(city).append('\'');
		sb.append(", logKey='").append(logKey).append('\'');
		sb.append(", currency=").append(currency);
		sb.append(", tpvType='").append(tpvType).append('\'');
		sb.append(", pinpadType='").append(pinpadType).append('\'');
		sb.append(", serNum='").append(serNum).append('\'');
		sb.append(", services=").append(services);
		sb.append(", n_serie='").append(nSerie).append('\'');
		sb.append(", terminal='").append(terminal).append('\'');
		sb.append(", manufacturer='").append(manufacturer).append('\'');
		sb.append(", merchantName='").append(merchantName).append('\'');
		sb.append(", type=").append(type);
		sb.append(", csb='").append(csb).append('\'');
		sb.append(", currencyCode='").append(currencyCode).append('\'');
		sb.append(", bluetoothId='").append(bluetoothId).append('\'');
		sb.append(", userSignature='").append(userSignature).append('\'');
		sb.append(", user=").append(user);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Write to parcel.
	 *
	 * @param dest  the dest
	 * @param flags the flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getFuc()); // Device fuc
		dest.writeString(this.getModel()); // Device model
		dest.writeString(this.getCity()); //Device city
		dest.writeString(this.logKey);
		// getCurrency returns an Integer that is unboxed here; an instance whose currency was
		// never set throws NullPointerException on writing.
		dest.writeInt(this.getCurrency());
		dest.writeString(this.getTpvType());
		dest.writeString(this.getPinpadType());
		dest.writeString(this.getSerNum());
		dest.writeStringList(this.getServices());
		dest.writeString(this.getN_serie());
		dest.writeString(this.getTerminal());
		dest.writeString(this.getManufacturer());
		dest.writeString(this.getMerchantName());
		// getType unboxes type as well; it is set on every constructor path, so it is only null if
		// nothing has set it.
		dest.writeInt(this.getType());
		dest.writeString(this.getCsb());
		dest.writeString(this.merchantKey);
		dest.writeString(this.getCurrencyCode());
		dest.writeString(this.getBluetoothId());
		dest.writeString(this.getUserSignature());
		// The user is written as a nested Parcelable with its class name, so a null user
		// round-trips as null.
		dest.writeParcelable(this.getUser(), flags);
		dest.writeString(this.merchantMerchantKey);
	}
}
