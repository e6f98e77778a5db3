/*
 * Holds the input data and the outcome of one card operation, and carries it between Android
 * components as a Parcelable. writeToParcel and readFromParcel handle the fields in one fixed
 * order. Nullable Booleans travel as "TRUE"/"FALSE"/null strings, the location as a
 * "latitude,longitude" string, DCC data as a nested Parcelable and the Premia response as a
 * Serializable. CREATOR rebuilds instances through the Parcel constructor. Most setters are
 * package-private or protected, so outside callers read results through getters, several of which
 * swap a default in for null. setState is coupled to result: a cancelled state forces the denied
 * result.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que almacena la infomación de una operación realizada.
 *Implementa Parcelable para poder ser renderizada entre actividades.
 */
@SuppressLint("DefaultLocale")
public class RedCLSTransactionData implements Parcelable{


	/**
	 * The framework calls this to rebuild instances from a Parcel. createFromParcel delegates to
	 * the Parcel constructor, so it only works while readFromParcel keeps the exact field order of
	 * writeToParcel.
	 */
	public static final Creator<RedCLSTransactionData> CREATOR = new Creator<RedCLSTransactionData>() {

		public RedCLSTransactionData[] newArray(int size) {
			return new RedCLSTransactionData[size];
		}

		public RedCLSTransactionData createFromParcel(Parcel source) {
			return new RedCLSTransactionData(source);
		}
	};

	/////////////////////
	//Datos de entrada //
	/////////////////////


	/**
	 * Cantidad con formato XXXX.XX
	 */
	private String amount;

	/**
	 * Numeric currency code, 0 until set. The String overload of setCurrency parses text with
	 * Integer.parseInt, so non-numeric text throws NumberFormatException.
	 */
	private int currency = 0;

	private String terminal = null;

	private String order = null;

	private String identifierRTS = null;

	///////////////////////////////// 
	//Datos de salida             //
	///////////////////////////////


	private String type = null;

	public static final String TYPE_PAYMENT = "Autorizacion";

	public static final String TYPE_REFUND = "Devolucion";

	private String card = null;

	private String cardClient = null;

	private String expiration = null;

	public static final String RESULT_AUTHORIZED = "AUTORIZADA";

	public static final String RESULT_DENIED = "DENEGADA";

	/**
	 * setState compares against this case-insensitively, so both "A" and "a" mark the operation as
	 * cancelled and set result to RESULT_DENIED.
	 */
	public static final String STATE_CANCELLED = "A";

	/**
	 * AUTORIZADA o DENEGADA
	 */
	private  String result = null;

	private String cardBrand = null;

	private String operationDate = null;

	private String responseCode = null;

	private String autorizationNumber = null;

	private String rateApplied = null;

	private String state = null;

	/**
	 * Compuesto de Latitud, Longitud
	 */
	private Location operationLocation;

	/**
	 * The boxed Booleans start as false, but their Boolean setters accept null. booleanToString
	 * writes null for them, and parseBoolean reads it back as null.
	 */
	private Boolean reciboSoloCliente = false;

	private Boolean taxfree = false;

	
	private Boolean contactlessOperation = false;

	private String tokenRecurrente = null;
	
	//Datos tarjeta
	
	private String cardType = null;
	
	private String cardCountry = null;
	
	/**
	 * Null means the EMV flag was never set. It survives a parcel round trip as null because
	 * booleanToString and parseBoolean both pass null through.
	 */
	private Boolean emvOperation = null;
	
	
	//Datos especificos de operativas especificas;
	
	private String invoice = null;
	
	private String cardHolder = null;
	
	
	private String resVerification = null;
	
	private String contTrans = null;
	
	/**
	 * May be null, but isPinAuthenticated reports null as false and that result is what gets
	 * parcelled, so after a round trip null becomes FALSE.
	 */
	private Boolean pinAuthenticated = null;
	
	private String secTarjeta = null;
	
	private String idApp = null;
	
	private String labelApp = null;

	private String pinAuthenticatedLiteral = null; 
	
	/**
	 * While this is null, getArc returns "00", and writeToParcel writes that default, so a rebuilt
	 * instance holds "00" instead of null.
	 */
	private String arc = null;

	/**
	 * The getters hand out this same list, not a copy, and readFromParcel fills it in place
	 * through readStringList.
	 */
	private List<String>literals = new ArrayList<String>();
	
	private List<String>restLiterals = new ArrayList<String>();
	
	
	// DCC
	private RedCLSDccSelectionData dccSelectionData = null;
	
	private String puntosCX = null;

	// Datos Premia
	private RedCLSPremiaResponse premiaResponse = null;
	
	/**
	 * Not written to the parcel, so a rebuilt instance has it null, which getEMVData reports as an
	 * empty string.
	 */
	private String emvData = null;


	/**
	* Constructor
	*/
	protected RedCLSTransactionData(){}

	/**
	 * Used by CREATOR; every field comes from readFromParcel in the order writeToParcel wrote
	 * them.
	 */
	public RedCLSTransactionData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Constructor
	 * @param amount
	 * @param identifierRTS
	 * @param order
	 */
	public RedCLSTransactionData(Double amount, String identifierRTS, String order){
		super();
		// Goes through the Double overload, so the stored amount is text with two decimals and a
		// dot, for example 12.5 becoming "12.50".
		this.setAmount(amount);
		this.setIdentifierRTS(identifierRTS);
		this.setOrder(order);
	}
	/**
	 * Constructor
	 * 
	 * @param amount
	 * @param identifierRTS
	 * @param order
	 * @param invoice
	 */
	public RedCLSTransactionData(Double amount, String identifierRTS, String order, String invoice) {
		this(amount, identifierRTS, order);
		// setInvoice turns a null invoice into "", so getInvoice is never null after this
		// constructor.
		this.setInvoice(invoice);
	}

	private String booleanToString(Boolean b){
		// Encodes a nullable Boolean for the parcel: true gives "TRUE", false gives "FALSE" and
		// null stays null, which parseBoolean undoes.
		return b == null? null : b?"TRUE":"FALSE";
	}

	private void setPinAuthenticated(Boolean pinAuthenticated) {
		this.pinAuthenticated = pinAuthenticated;
	}

	private Boolean parseBoolean(String b){
		// Only "TRUE" in any letter case gives true; any other text, such as "yes" or "", gives
		// false, and null stays null.
		return b == null ? null : b.equalsIgnoreCase("TRUE") ? (Boolean)true : (Boolean)false;
	}

	void setSecTarjeta(String secTarjeta) {
		this.secTarjeta = secTarjeta;
	}

	void setContTrans(String contTrans) {
		this.contTrans = contTrans;
	}

	void setOperationLocation(Location operationLocation) {
		this.operationLocation = operationLocation;
	}

	/**
	 * Asigna los valores de la aplicación a la etiqueta de la app
	 * 
	 * @param s
	 */
	void setLabelApp(String s) {
		labelApp = s;
	}

	/**
	 * @param s Asigna los valores de los parametros DCC
	 */
	void setDccSelectionData(RedCLSDccSelectionData s) {
		dccSelectionData = s;
	}

	/**
	 * @param b True si el recibo es solo para el cliente
	 */
	void setReciboSoloCliente(Boolean b) {
		reciboSoloCliente = b;
	}

	/**
	 * Asigna los valores de ID App
	 **/
	void setIdApp(String s) {
		idApp = s;
	}

	@Override
	public int	describeContents ()
	{
		return 0;
	}

	void setResVerification(String str) {
		resVerification = str;
	}

	void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	/**
	 * Autenticado si el literal es "true" o contiene "FIRMA NO".
	 */
	void setPinAuthenticated(String pinAuthenticated) {
		// True when the text equals "true" ignoring case, or when its upper-case form contains
		// "FIRMA NO". For example, "Firma no requerida" gives true and "PIN" gives false. A null
		// argument throws NullPointerException at the first call.
		if (!pinAuthenticated.equalsIgnoreCase("true") && !pinAuthenticated.toUpperCase().contains("FIRMA NO")) {
			this.pinAuthenticated = false;
		}
		else {
			this.pinAuthenticated = true;
		}
	}

	/**
	 * @return el amount
	 */
	public String getAmount() {
		return amount;
	}
	
	/**
	 * @return the arc
	 */
	public String getArc() {
		// The "00" default also reaches the parcel and toString.
		return arc == null ? "00" : arc;
	}

	/**
	 * @return the autorizationNumber
	 */
	public String getAutorizationNumber() {
		return autorizationNumber;
	}

	/**
	 * @return el card
	 */
	public String getCard() {
		return card;
	}
	/**
	 * @return the cardBrand
	 */
	public String getCardBrand() {
		return cardBrand;
	}
	/**
	 * @return the cardClient
	 */
	public String getCardClient() {
		return cardClient;
	}
	
	/**
	 * @return the cardCountry
	 */
	public String getCardCountry() {
		return cardCountry;
	}
	/**
	 * @return the cardHolder
	 */
	public String getCardHolder() {
		return cardHolder;
	}
	
	/**
	 * @return the cardType
	 */
	public String getCardType() {
		return cardType;
	}
	/**
	 * @return the contTrans
	 */
	public String getContTrans() {
		return contTrans;
	}
	/**
	 * @return the currency
	 */
	public int getCurrency() {
		return currency;
	}

	public RedCLSDccSelectionData getDccSelectionData() {
		return dccSelectionData;
	}
	
	public String getEMVData (){
		// Null is reported as "", so callers can concatenate the value without a null check.
		return emvData == null?"":emvData;
	}
	
	/**
	 * @return the expiration
	 */
	public String getExpiration() {
		return expiration;
	}
	/**
	 * 
	 * @return ID APP
	 */
	public String getIdApp() {
		return idApp;
	}

	public String getIdentifierRTS() {
		return identifierRTS;
	}

	/**
	 * @return the invoice
	 */
	public String getInvoice() {
		return invoice;
	}
	public String getLabelApp() {
		return labelApp;
	}
	/**
	 * @return the literals
	 */
	public List<String> getLiterals() {
		// Returns the field itself when it is not null, so changes made by the caller change this
		// object; a fresh empty list is only handed out while the field is null.
		return literals == null? new ArrayList<String>() : literals ;
	}

	/**
	 * @return the operationDate
	 */
	public String getOperationDate() {
		return operationDate;
	}

	/**
	 * @return the operationLocation
	 */
	public Location getOperationLocation() {
		return operationLocation;
	}


	/**
	 * @return the order
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * @return the pinAuthenticatedLiteral
	 */
	public String getPinAuthenticatedLiteral() {
		return pinAuthenticatedLiteral;
	}
	/**
	 * @return Respuesta de premia, puntos actualizados, etc
	 */
	public RedCLSPremiaResponse getPremiaResponse() {
		// Lazily creates an empty response on first access. Because of that, toString always
		// prints a Premia section and writeToParcel always serializes an object, never null.
		if (premiaResponse == null){
			premiaResponse = new RedCLSPremiaResponse();
		}
		return premiaResponse;
	}
	/**
	 * @return the puntosCX
	 */
	public String getPuntosCX() {
		return puntosCX;
	}

	/**
	 * @return the rateApplied
	 */
	public String getRateApplied() {
		return rateApplied;
	}

	public Boolean getReciboSoloCliente() {
		return reciboSoloCliente;
	}
	/**
	 * @return the resVerification
	 */
	public String getResVerification() {
		return resVerification;
	}

	/**
	 * @return the responseCode
	 */
	public String getResponseCode() {
		return responseCode;
	}
	/**
	 * @return the restLiterals
	 */
	public List<String> getRestLiterals() {
		return restLiterals == null ? new ArrayList<String>() : restLiterals;
	}


	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
	/**
	 * @return the secTarjeta
	 */
	public String getSecTarjeta() {
		return secTarjeta;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @return the terminal
	 */
	public String getTerminal() {
		return terminal;
	}
	/**
	 * @return the tokenRecurrente
	 */
	public String getTokenRecurrente() {
		return tokenRecurrente;
	}
	public String getType() {
		return type;
	}

	void setIdentifierRTS(String identifierRTS) {
		this.identifierRTS = identifierRTS;
	}

	void setCard(String card) {
		this.card = card;
	}
	/**
	 * @return the contactlessOperation
	 */
	public Boolean isContactlessOperation() {
		return contactlessOperation;
	}
	
	
	/**
	 * Indica si la operación ha utilizado DCC.
	 * @return boolean
	 */
	public boolean isDccTransaction() {
		// Null-safe: false when there is no DCC data or its flag is null, otherwise the flag's own
		// value.
		return getDccSelectionData() != null && getDccSelectionData().getIsDCCOperation() != null && getDccSelectionData().getIsDCCOperation();
	}

	/**
	 * @return the emvOperation
	 */
	public Boolean isEmvOperation() {
		return emvOperation;
	}
	/**
	 * @return the pinAuthenticated
	 */
	public Boolean isPinAuthenticated() {
		// Turns the three-state field into true or false, with null reported as false; the Boolean
		// return type is never null here.
		return this.pinAuthenticated != null && pinAuthenticated;
	}


	/**
	 * @return Si se trata deuna operación TAXFREE
	 */
	public Boolean isTaxfree() {
		return taxfree;
	}

	void setCardClient(String cardClient) {
		this.cardClient = cardClient;
	}
	/**
	 * @param: the operationDate
	 */
	void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

	/**
	 * @param: the rateApplied
	 */
	void setRateApplied(String rateApplied) {
		this.rateApplied = rateApplied;
	}

	/**
	 * @param: the autorizationNumber
	 */
	void setAutorizationNumber(String autorizationNumber) {
		this.autorizationNumber = autorizationNumber;
	}

	/**
	 * @param: the cardBrand
	 */
	void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	void setArc(String str) {
		arc = str;
	}

	/*Parceable*/
	public void readFromParcel(Parcel in) {
		// We just need to read back each
		// field in the order that it was
		// written to the parcel
		this.setType(in.readString());
		// Each read must match the write at the same position in writeToParcel, because a Parcel
		// has no field names. Adding, removing or reordering one side alone shifts every later
		// value.
		this.setCard(in.readString());
		this.setCardClient(in.readString());
		this.setExpiration(in.readString());
		this.setAmount(in.readString());
		this.setCurrency(in.readInt());
		this.setTerminal(in.readString());
		this.setOrder(in.readString());
		this.setIdentifierRTS(in.readString());
		this.setOperationDate(in.readString());
		this.setRateApplied(in.readString());
		// State is read before result. So the DENIED that a cancelled state forces is then
		// replaced by the parcelled result, which already held the original object's value.
		this.setState(in.readString());
		this.setResult(in.readString());
		this.setResponseCode(in.readString());
		this.setAutorizationNumber(in.readString());
		//Datos Tarjera
		this.setCardType(in.readString());
		this.setCardCountry(in.readString());
		//Datos extra especificos de la operativa
		this.setInvoice(in.readString());
		this.setCardHolder(in.readString());
		this.setEmvOperation(parseBoolean(in.readString()));
		this.setResVerification(in.readString());
		this.setContTrans(in.readString());
		this.setSecTarjeta(in.readString());
		this.setIdApp(in.readString());
		this.setLabelApp(in.readString());
		// Written from isPinAuthenticated, so this is never null after a round trip.
		this.setPinAuthenticated(parseBoolean(in.readString()));
		this.setIsContactless(parseBoolean(in.readString()));
		this.setArc(in.readString());
		this.setDccSelectionData((RedCLSDccSelectionData)in.readParcelable(RedCLSTransactionData.class.getClassLoader()));
		this.setReciboSoloCliente(parseBoolean(in.readString()));
		this.setTaxfree(parseBoolean(in.readString()));
		// Fills the list the getter returns, which is this object's own field because the field
		// starts non-null.
		in.readStringList(this.getLiterals());
		this.setPinAuthenticatedLiteral(in.readString());
		in.readStringList(this.getRestLiterals());
		this.setTokenRecurrente(in.readString());
		this.setCardBrand(in.readString());
		// The location was written as "latitude,longitude", or as "" when absent.
		String locString = in.readString();
		Location loc = new Location("");
		String[] coord = locString.split(",");
		// The empty check comes first so coord[1] is not indexed for "", which splits into a
		// single element. Text with non-numeric parts also leaves the location null.
		if(locString.equals("") ||  !RedCLSiTPVPCUtils.isDouble(coord[0]) ||  !RedCLSiTPVPCUtils.isDouble(coord[1])){
			this.setOperationLocation(null);
		}
		else{
			// For "40.4,-3.7", latitude is 40.4 and longitude is -3.7, on a Location created with
			// an empty provider name.
			loc.setLatitude(Double.valueOf(coord[0]));
			loc.setLongitude(Double.valueOf(coord[1]));
			this.setOperationLocation(loc);	
		}
		this.setPuntosCX(in.readString());
		// Reads back the object writeToParcel serialized. Since getPremiaResponse never returns
		// null there, a non-null response comes back.
		this.setPremiaResponse((RedCLSPremiaResponse)in.readSerializable());

	}

	public void setAmount(Double amount) {
		// The pattern "0.00" always gives exactly two decimals and no grouping, with the default
		// HALF_EVEN rounding. For example, 1234.5 gives "1234.50" and 7 gives "7.00". The
		// separator is forced to '.' so device locales that use ',' do not change the text.
		DecimalFormat df  = new DecimalFormat("0.00");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);  
		// The Double reaches DecimalFormat.format(Object), which rejects null with
		// IllegalArgumentException.
		this.amount = df.format(amount);
	}
	protected void setAmount(String amount) {
		this.amount = amount;

	}

	protected void setCardCountry(String cardCountry) {
		this.cardCountry = cardCountry;
	}

	protected void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	protected void setCardType(String cardType) {
		this.cardType = cardType;
	}

	protected void setCurrency(int currency) {
		this.currency = currency;
	}
	protected void setCurrency(String currency) {
		// Accepts the currency as text, for example "978" becomes 978. Non-numeric or null text
		// throws NumberFormatException.
		this.currency = Integer.parseInt(currency);
	}

	protected void setEmvData(String emvData){
		this.emvData = emvData;
	}

	protected void setEmvOperation(Boolean emvOperation) {
		this.emvOperation = emvOperation;
	}

	protected void setEmvOperation(String emvOperation) {
		// Only "true" in any letter case gives true; any other text gives false, and null throws
		// NullPointerException.
		if(emvOperation.equalsIgnoreCase("true")){
			this.emvOperation = true;
		}
		else{
			this.emvOperation = false;
		}
	} 
	public void setInvoice(String invoice) {

		// Null is stored as "", so getInvoice never returns null after this setter runs.
		if(invoice != null){
			this.invoice = invoice;
		}
		else{
			this.invoice = "";
		}
	}
	protected void setIsContactless(Boolean isContactless) {
		this.contactlessOperation = isContactless;
	} 
	protected void setIsContactless(String isContactless) {
		// Same rule as setEmvOperation(String): only "TRUE" in any case is true, and null throws
		// NullPointerException.
		this.contactlessOperation = isContactless.equalsIgnoreCase("TRUE") ? true : false ;
	} 


	public void setOrder(String order) {
		this.order = order;
	}
	protected void setPinAuthenticatedLiteral(String pinAuthenticatedLiteral) {
		this.pinAuthenticatedLiteral = pinAuthenticatedLiteral;

	}
	/**
	 * Asigna la respuesta de los datos premia
	 * 
	 * @param: Data premia response
	 */
	public void setPremiaResponse(RedCLSPremiaResponse premiaResponse) {
		this.premiaResponse = premiaResponse;
	}
	public void setPuntosCX(String puntosCX) {
		this.puntosCX = puntosCX;
	}

	protected void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	protected void setResult(String result) {

		if(result != null){
			// Upper-casing lets a value like "autorizada" match RESULT_AUTHORIZED.
			this.result = result.toUpperCase();
		}
		else{
			this.result = null;
		}
	}

	/**
	 * A cancelled state also overwrites result with RESULT_DENIED. Calling setResult afterwards
	 * replaces that value again, so the order of the two calls decides the final result.
	 */
	protected void setState(String state) {
		// Una operación anulada se marca como denegada
		if(state != null && state.equalsIgnoreCase(STATE_CANCELLED)){
			this.result = RESULT_DENIED;
		}
		this.state = state;
	}

	/**
	 * @param taxfree the taxfree to set
	 */
	public void setTaxfree(Boolean taxfree) {
		this.taxfree = taxfree;
	}

	/**
	 * @param: the terminal
	 */
	protected void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	/**
	 * @param: the tokenRecurrente
	 */
	public void setTokenRecurrente(String tokenRecurrente) {
		this.tokenRecurrente = tokenRecurrente;
	}

	/**
	 * @param type the operation type to set
	 */
	protected void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RedCLSTransactionData{");
		sb.append("\ntype='").append(this.getType()).append('\'');
		sb.append(", \ncard='").append(this.getCard()).append('\'');
		sb.append(", \ncardClient='").append(this.getCardClient()).append('\'');
		sb.append(", \nexpiration='").append(this.getExpiration()).append('\'');
		sb.append(", \ncardBrand='").append(this.getCardBrand()).append('\'');
		sb.append(", \namount='").append(this.getAmount()).append('\'');
		sb.append(", \ncurrency=").append(this.getCurrency());
		sb.append(", \nterminal='").append(this.getTerminal()).append('\'');
		sb.append(", \norder='").append(this.getOrder()).append('\'');
		sb.append(", \nidentifierRTS='").append(this.getIdentifierRTS()).append('\'');
		sb.append(", \noperationDate='").append(this.getOperationDate()).append('\'');
		sb.append(", \nrateApplied='").append(this.getRateApplied()).append('\'');
		sb.append(", \nstate='").append(this.getState()).append('\'');
		sb.append(", \nresult='").append(this.getResult()).append('\'');
		sb.append(", \nresponseCode='").append(this.getResponseCode()).append('\'');
		sb.append(", \nautorizationNumber='").append(this.getAutorizationNumber()).append('\'');
		// The location line appears only when a location is present, as "latitude,longitude".
		if (getOperationLocation() != null){
			sb.append(", \noperationLocation=").append(this.getOperationLocation().getLatitude()+","+this.getOperationLocation().getLongitude());
		}
		sb.append(", \nreciboSoloCliente=").append(this.getReciboSoloCliente());
		sb.append(", \nisTaxfree=").append(this.isTaxfree());
		sb.append(", \nisContactless=").append(this.isContactlessOperation());
		sb.append(", \ntokenRecurrente='").append(this.getTokenRecurrente()).append('\'');
		sb.append(", \ncardType='").append(this.getCardType()).append('\'');
		sb.append(", \ncardCountry='").append(this.getCardCountry()).append('\'');
		sb.append(", \ninvoice='").append(this.getInvoice()).append('\'');
		sb.append(", \ncardHolder='").append(this.getCardHolder()).append('\'');
		sb.append(", \nemvOperation=").append(this.isEmvOperation());
		sb.append(", \nresVerification='").append(this.getResVerification()).append('\'');
		sb.append(", \ncontTrans='").append(this.getContTrans()).append('\'');
		sb.append(", \nsecTarjeta='").append(this.getSecTarjeta()).append('\'');
		sb.append(", \nidApp='").append(this.getIdApp()).append('\'');
		sb.append(", \nlabelApp='").append(this.getLabelApp()).append('\'');
		sb.append(",\n pinAuthenticated=").append(this.isPinAuthenticated());
		sb.append(", \narc='").append(this.getArc()).append('\'');
		sb.append(", \ndccSelectionData=").append(this.getDccSelectionData());
		// Each literal is printed on its own line.
		for (int i = 0; i<literals.size(); i++) {
			sb.append("\n");
			sb.append(", literals=").append(this.getLiterals().get(i));
		}
		sb.append("\n......................................");
		// The PIN literal and the remaining literals are printed only when isPinAuthenticated is
		// true.
		if(isPinAuthenticated() != null && isPinAuthenticated()){
			sb.append(",\n pinAuthenticatedLiteral=").append(this.getPinAuthenticatedLiteral());
			for (int i = 0; i<restLiterals.size(); i++) {
				sb.append("\n");
				sb.append(", restLiterals=").append(this.getRestLiterals().get(i));
			}
		}
		sb.append("\n......................................");
		sb.append("\npuntosCaixa=").append(this.getPuntosCX() != null? this.getPuntosCX(): "-" );
		// getPremiaResponse creates a response when none exists, so this null check never skips
		// the Premia section.
		final RedCLSPremiaResponse premiaResponse = getPremiaResponse();
		if(premiaResponse != null)
			sb.append(", \nPremia Response=").append(premiaResponse.toString());
		sb.append('}');
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel out,int flags) {
		// This order defines the parcel layout, and readFromParcel must mirror it value for value.
		out.writeString(this.getType());
		out.writeString(this.getCard());
		out.writeString(this.getCardClient());
		out.writeString(this.getExpiration());
		out.writeString(this.getAmount());
		out.writeInt(this.getCurrency());
		out.writeString(this.getTerminal());
		out.writeString(this.getOrder());
		out.writeString(this.getIdentifierRTS());
		out.writeString(this.getOperationDate());
		out.writeString(this.getRateApplied());
		out.writeString(this.getState());
		out.writeString(this.getResult());
		out.writeString(this.getResponseCode());
		out.writeString(this.getAutorizationNumber());
		//Datos Tarjeta
		out.writeString(this.getCardType());
		out.writeString(this.getCardCountry());
		//Datos especificos de la operativa
		out.writeString(this.getInvoice());
		out.writeString(this.getCardHolder());
		out.writeString(this.booleanToString(this.isEmvOperation()));
		out.writeString(this.getResVerification());
		out.writeString(this.getContTrans());
		out.writeString(this.getSecTarjeta());
		out.writeString(this.getIdApp());
		out.writeString(this.getLabelApp());
		// isPinAuthenticated never returns null, so this always writes "TRUE" or "FALSE".
		out.writeString(this.booleanToString(this.isPinAuthenticated()));
		out.writeString(this.booleanToString(this.isContactlessOperation()));
		out.writeString(this.getArc());
		//DCC
		out.writeParcelable(this.getDccSelectionData(), flags);
		out.writeString(this.booleanToString(this.getReciboSoloCliente()));
		out.writeString(this.booleanToString(this.isTaxfree()));
		out.writeStringList(this.getLiterals());
		out.writeString(this.getPinAuthenticatedLiteral());
		out.writeStringList(this.getRestLiterals());
		out.writeString(this.getTokenRecurrente());
		out.writeString(this.getCardBrand());
		// Uses the same "latitude,longitude" format that readFromParcel splits on ','. "" marks
		// that there is no location.
		if(getOperationLocation() != null){
			out.writeString(this.getOperationLocation().getLatitude()+","+this.getOperationLocation().getLongitude());
		}
		else{
			out.writeString("");
		}
		out.writeString(this.getPuntosCX());
		// Calling the getter here also creates an empty Premia response on this object if none
		// existed.
		out.writeSerializable(this.getPremiaResponse());
	}

}
