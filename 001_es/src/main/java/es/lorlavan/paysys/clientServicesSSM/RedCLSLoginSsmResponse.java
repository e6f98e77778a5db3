package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Description:</b><p>
 *     Class that returns the information about the response of the login terminal HTTP petition.<p>
 */
public class RedCLSLoginSsmResponse extends RedCLSGenericLibraryResponse implements Parcelable {
	/**
	 * <b>Description:</b><p>
     * Android field. Parcelable implementation.<p>
	 */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RedCLSLoginSsmResponse createFromParcel(Parcel source) {
            return new RedCLSLoginSsmResponse(source); //using parcelable constructor
        }
        public RedCLSLoginSsmResponse[] newArray(int size) {
            return new RedCLSLoginSsmResponse[size];
        }
    };

	/* ***************************************************************************************************************
	 * Constants - START
	 * ***************************************************************************************************************/
	/**
	 * Attribute <i>TAG</i> of type String.
	 */
	private static final String TAG = "RedCLSLoginSsmResponse";
	
	/**
	 * Login operative.
	 */
	/*Login operative fields*/
	private static final String LOGKEY = "claveLog";
	private static final String SERVICES = "servicios";
	
	private static final String CSB = "csb";
	private static final String TERMINAL = "terminal";
	private static final String N_SERIE = "n_serie";
	private static final String SERNUM = "serNum";
	private static final String CURRENCY = "moneda";
	private static final String CITY = "ciudad";
	private static final String TPV_TYPE = "tipoTpv";
	private static final String PINPAD_TYPE = "tipoPinPad";
	private static final String MODEL = "model";
    private static final String MANUFACTURER = "fabr";
	private static final String BLUETOOTH_ID = "idBluetooth";
	
	private static final String DAYS_EXPIRE = "diasCad";

    /**
     * Attribute <i>USER_TYPE</i> of type String.<p>
     * Field of the tipoUsuario type.
     */
    private static final String USER_TYPE = "tipoUsuario";

    /**
     * Attribute <i>MERCHANT_USER</i> of type int.<p>
     * Value of the tipoUsuario field for a merchant user.
     */
	public static final int MERCHANT_USER = 2;

    /**
     * Attribute <i>TERMINAL_USER</i> of type int.<p>
     * Value of the tipoUsuario field for a terminal user.
     */
	public static final int TERMINAL_USER = 3;
	
	/**
	 * Consult Levels operative.
	 */
	/*Consult Levels operative terminalId Tag*/
	private static final String TERMINAL_ID_DB = "terminalId";
	
	/*Consult levels merchants and terminals Tag*/
	private static final String MERCHANT_LIST = "listaComercios";
	private static final String TERMINAL_LIST = "listaTerm";
	private static final String MERCHANT_NAME_COMPLETE = "nombreOficial";
	private static final String MERCHANT_NAME_REDUCED = "nombreReducido";
	private static final String MERCHANT_TYC_ACCEPTED = "terminosAceptados";
	private static final String MERCHANT_NAME = "nomCom";
	private static final String TYPE = "tipo";
	private static final String CURRENCY_CODE = "cod_moneda";
	private static final String FUC = "fuc";
	private static final String FUC_MERCHANT = "id";
	private static final String SERVICES_MERCHANT = "servicios";
	private static final String MERCHANT_KEY = "claveCom";
	private static final String MERCHANT_MERCHANT_KEY = "claveComercio";
	
	/*Consult levels Terms & Conditions information*/
	private static final String TYC_URL_DB = "urlTYC";
	private static final String TYC_VERSION_ID_DB = "versionTYC";

	/*Consult levels Csb information Tag*/
	private static final String CSB_LIST = "listaCsb";
	private static final String VERS_PUP = "versPUP";
	/* ***************************************************************************************************************
	 * Constants - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Properties - START
	 * ***************************************************************************************************************/
	/**
	 * Attribute <i>user</i> of type String.
	 */
	private String user = "";
	
	/**
	 * Attribute <i>pwd</i> of type String.
	 */
	private String pwd = "";
	
	/**
	 * Attribute <i>context</i> of type Context.
	 */
	private Context context = null;
	
	/**
	 * Attribute <i>terminalIdDb</i> of type String.<p>
	 * Database Id of the terminal stored in the SSM.
	 */
	private String terminalIdDb = "";

	private Integer daysExpire = -1;
	
	/**
	 * Attribute <i>userType</i> of type Integer.<p>
	 * Specify if it is a Terminal user or a Marchant user.<p>
	 * 2: Merchant user
	 * 3: Terminal user
	 */
	private Integer userType = -1;
	
	/**
	 * Attribute <i>versionTYC</i> of type String.<p>
	 * Terms & Conditions version.
	 */
	private String versionTYC;

	/**
	 * Attribute <i>urlTYC</i> of type String.<p>
	 * The last version of terms & conditions.
	 */
	private String urlTYC;
	
	
	/**
	 * Attribute <i>csbList</i> of type List<String>
	 * CSB defined for the terminal
	 */
	private List<String> csbList = null;

	/**
	 * Attribute <i>merchantList</i> of type List<RedCLSMerchantData>
	 * Informations about the merchants
	 */
	private List<RedCLSMerchantData> merchantList = null;
	/* ***************************************************************************************************************
	 * Properties - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Constructors - START
	 * ***************************************************************************************************************/
	/**
	 * Default constructor.
	 */
	public RedCLSLoginSsmResponse() {
	}

    /**
     * Constructor to convert a transparent LoginTransparente login response into a LoginSSM response format.
     * @param logintransparente The response from a transparent login.
     */
    public RedCLSLoginSsmResponse(RedCLSLoginTransLoginResponse logintransparente) {
        this.setTerminalIdDb(logintransparente.getTerminalIdDb());
        this.setVersionTYC(logintransparente.getVersionTYC());
        this.setUrlTYC(logintransparente.getUrlTYC());
        this.setUserType(logintransparente.getUserType());
        this.setMerchantList(logintransparente.getMerchantList());
    }
	
	/**
	 * Secondary constructor.<p>
	 * @param pwd The password userd to access the WebService
	 * @param context The relative Android context of the calling Activity
	 * @param user The user used to access the WebService.
	 */
	protected RedCLSLoginSsmResponse(String pwd, Context context, String user){
		this.setPwd(pwd);
		this.setContext(context);
		this.setUser(user);
	}

    /**
     * Constructor to create the object from a parcel (Parcelable implementation).
     * @param parcel The parcel that contains the object data.
     */
    public RedCLSLoginSsmResponse(Parcel parcel){


        String[] str = new String[5];
        parcel.readStringArray(str);

        this.user = str[0];
        this.pwd = str[1];
        this.terminalIdDb = str[2];
        this.versionTYC = str[3];
        this.urlTYC = str[4];

        int[] nums = new int[2];
        parcel.readIntArray(nums);

        this.daysExpire = nums[0];
        this.userType = nums[1];

        ArrayList<String> aux = new ArrayList<String>();
        this.csbList = parcel.readArrayList(String.class.getClassLoader());

        ArrayList<RedCLSMerchantData> aux2 = new ArrayList<RedCLSMerchantData>();
        parcel.readList(aux2,RedCLSMerchantData.class.getClassLoader());
        this.merchantList = aux2;

    }
	/* ***************************************************************************************************************
	 * Constructors - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Private methods - START
	 * ***************************************************************************************************************/
	/**
	 * Deciphers a key with TDES, using a key built from the license, device, bundle, activation code and password.
	 */
	private String processMerchantKey(String merchantKey) {
		StringBuilder key = new StringBuilder();
		key.append(RedCLSConfigurationLibrary.getAppLicense()).append(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext()))
		.append(RedCLSClientServicesSSMUtils.getAppBundle(getContext())).append(RedCLSUserInfoManager.getInfo(getContext(), getUser()).getCodAct())
		.append(getPwd());
		return RedCLSCifradoUtil.decipherTdes(merchantKey,key.toString());
	}
	/* ***************************************************************************************************************
	 * Private methods - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Protected methods - START
	 * ***************************************************************************************************************/
    /**
     * Returns the list of CSB linked to the terminal.
     * @return List<String> A list containing the CSB.
     */
	protected List<String> getCsbList() {
		return csbList;
	}
	
    /**
     * Process the JSONObject to retrieve the specific data for this WS call and stores it in this object properties.
     * @param jSonObject JSONOBject The response of the WS in the correct JSONObject format.
     */
    @Override
    protected void getDataFromJson(JSONObject jSonObject){
    	super.getDataFromJson(jSonObject);
    	try {
    		this.setTerminalIdDb(RedCLSJSONParser.getJsonString(jSonObject, TERMINAL_ID_DB));
    		this.setDaysExpire(RedCLSJSONParser.getJsonInt(jSonObject, DAYS_EXPIRE));
    		if(jSonObject.has(CSB_LIST) && (jSonObject.get(CSB_LIST) != null)){
    			this.setCsbList(RedCLSJSONParser.getJsonArrayListString(jSonObject, CSB_LIST));
    		}
    		if(jSonObject.has(MERCHANT_LIST)){
    			this.setMerchantList(this.getJsonArrayListMerchant(jSonObject, MERCHANT_LIST));	
    		}
    		this.setUrlTYC(RedCLSJSONParser.getJsonString(jSonObject, TYC_URL_DB));
    		this.setVersionTYC(RedCLSJSONParser.getJsonString(jSonObject, TYC_VERSION_ID_DB));
    		if(jSonObject.get(USER_TYPE) instanceof Integer) {
                this.setUserType(RedCLSJSONParser.getJsonInt(jSonObject, USER_TYPE));
            } else if(jSonObject.get(USER_TYPE) instanceof String) {
                String value = RedCLSJSONParser.getJsonString(jSonObject, USER_TYPE);
                if(RedCLSiTPVPCUtils.isNumeric(value)) {
                    this.setUserType(Integer.parseInt(value));
                }
            }
    	} catch (JSONException e) {
    	}
    }
    
    /**
     * Returns the number of days the configuration info is still valid.
     * @return Integer The number of days that the terminal info is still valid.
     */
    public Integer getDaysExpire(){
    	return this.daysExpire;
    }
    
    /**
     * Returns a merchant list from the JSON string using a higher level tag.
     * @param jSonObject The main JSONObject.
     * @param mainTag The JSON object to extract from it the merchants.
     * @return List<RedCLSMerchantData> The list of merchants.
     */
    protected List<RedCLSMerchantData> getJsonArrayListMerchant(JSONObject jSonObject, String mainTag){
    	List<RedCLSMerchantData> resultVect = new ArrayList<RedCLSMerchantData>();
    	try{
			JSONArray aMerchantArray = jSonObject.getJSONArray(mainTag);
			for (int i = 0; i < aMerchantArray.length(); i++) {
				String merchantkey = processMerchantKey(RedCLSJSONParser.getJsonString(aMerchantArray.getJSONObject(i), MERCHANT_MERCHANT_KEY));
    			String aMerchantFuc = RedCLSJSONParser.getJsonString(aMerchantArray.getJSONObject(i), FUC_MERCHANT);
			    ArrayList<String> aListMerchantServices = RedCLSJSONParser.getJsonArrayListString(aMerchantArray.getJSONObject(i), SERVICES_MERCHANT);
    			List<RedCLSTerminalData> aTerminalList = this.getJsonArrayListTerminal(aMerchantArray.getJSONObject(i), TERMINAL_LIST, merchantkey);
			    String merchantNameComp = RedCLSJSONParser.getJsonString(aMerchantArray.getJSONObject(i), MERCHANT_NAME_COMPLETE);
				String merchantNameReduced = RedCLSJSONParser.getJsonString(aMerchantArray.getJSONObject(i), MERCHANT_NAME_REDUCED);
				boolean aMerchantAcceptTYC = Boolean.valueOf(RedCLSJSONParser.getJsonString(aMerchantArray.getJSONObject(i), MERCHANT_TYC_ACCEPTED));

			    if(merchantNameComp != null && merchantNameReduced != null && merchantkey != null) {
    				resultVect.add(new RedCLSMerchantData(aMerchantFuc, aListMerchantServices, aTerminalList, merchantNameComp, merchantNameReduced, merchantkey, aMerchantAcceptTYC));
                }else{
    				resultVect.add(new RedCLSMerchantData(aMerchantFuc, aListMerchantServices, aTerminalList, aMerchantAcceptTYC));
                }
    		}
    	}catch(JSONException e){
    		Log.e(TAG, "Exception parsing the JSON - MerchantList",e);
    		resultVect = null;
    	}
    	return resultVect;
    }

    /**
     * Returns a terminal list from the JSON string using a higher leve tag.
     * @param jSonObject The main JSONObject.
     * @param mainTag The JSON object to extract from it the terminals.
     * @param merchantKey The merchant level key, passed to every terminal.
     * @return List<RedCLSTerminalData>  The list of terminals parsed until any problem occurs.
     */
    protected List<RedCLSTerminalData> getJsonArrayListTerminal(JSONObject jSonObject, String mainTag, String merchantKey){
    	List<RedCLSTerminalData> resultVect = new ArrayList<RedCLSTerminalData>();

    	try{
			JSONArray aTerminalArray = jSonObject.getJSONArray(mainTag);

			RedCLSTerminalData aTerminal;
			for(int i = 0; i < aTerminalArray.length(); i++){
				/*Aplicar composicion a ATerminal*/
				String aTerminalFuc = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), FUC);
				String aTerminalModel = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), MODEL);
				String aTerminalCity = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), CITY);
				String aTerminalLogKey = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), LOGKEY);
				Integer aTerminalCurrency = RedCLSJSONParser.getJsonInt(aTerminalArray.getJSONObject(i), CURRENCY);
				String aTerminalTpvType = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), TPV_TYPE);
				String aTerminalPinPadType = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), PINPAD_TYPE);
				String aTerminalSerNum = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), SERNUM);
				ArrayList<String> aListTerminalServices = RedCLSJSONParser.getJsonArrayListString(aTerminalArray.getJSONObject(i), SERVICES);
				String serialNumber = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), N_SERIE);
				String name = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), TERMINAL);
				String terminalFabricante = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), MANUFACTURER);
				String terminalNomCom = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), MERCHANT_NAME);
				Integer terminalTipo = RedCLSJSONParser.getJsonInt(aTerminalArray.getJSONObject(i), TYPE);
				String aCsb = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), CSB);

				String terminalMerchantKey = processMerchantKey(RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), MERCHANT_KEY));
				String terminalCurrencyCode = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), CURRENCY_CODE);
				String terminalIdBluetooth = RedCLSJSONParser.getJsonString(aTerminalArray.getJSONObject(i), BLUETOOTH_ID);
				
				/*Dummy RedCLSUser Data Creation*/
				RedCLSUser aUser = new RedCLSUser(this.context,this.getUser());
					
				aTerminal = new RedCLSTerminalData(aTerminalFuc, aTerminalModel, aTerminalCity, 
						aTerminalLogKey, aTerminalCurrency, aTerminalTpvType, aTerminalPinPadType, 
						aTerminalSerNum, aListTerminalServices, serialNumber, name,
                        terminalFabricante, terminalNomCom, terminalTipo, aCsb, terminalMerchantKey,
						terminalCurrencyCode, terminalIdBluetooth,
                        this.getPwd(), aUser, merchantKey);

       		 	resultVect.add(aTerminal);
			}
		}catch(JSONException e){
  	 		Log.e(TAG, "Exception parsing the JSON - TerminalList",e);
		}
         
    	
     	return resultVect;
    }

    /**
     * Getter method of the merchantList attribute.
     * @return List<RedCLSMerchantData> The list of merchants.
     */
	public List<RedCLSMerchantData> getMerchantList() {
		return merchantList;
	}
	
    /**
     * Retrieves the password of the login application.
     * @return String The password of the user.
     */
	protected String getPwd(){
		return pwd;
	}

    /**
     * Retrieves the user's string representation.
     * @return String The string representation of the user.
     */
	public String getStringRepresentation(){
		StringBuilder result = new StringBuilder();
		result.append("Expire: " + this.getDaysExpire()).append("\nUser Type: " + this.getUserType())
			  .append("\nCode: " + this.getCode()).append("\nDesc: " + this.getDesc())
			  .append("\nOperation: " + this.getOperation());
	
		return result.toString();
	}

    /**
     * Retrieves the ID of the terminal in the database.
     * @return The id of the terminal in the database.
     */
	protected String getTerminalIdDb(){
		return terminalIdDb;
	}

	/**
     * Getter method of the terms & conditions URL.
     * @return String Terms & Conditions URL.
     */
	public String getUrlTYC(){
		return urlTYC;
	}

    /**
     * Getter method of the user type.
     * @return Integer The type of user.
     */
	public Integer getUserType(){
	   return this.userType;
	}
	
	/**
	 * Getter method of the terms & conditions version.
	 * @return String Terms & Conditions version.
	 */
	public String getVersionTYC(){
		return versionTYC;
	}

    /**
     * Setter method of the csbList attribute.
     * @param aCsbList A list containing the terminal csb.
     */
	protected void setCsbList(ArrayList<String> aCsbList) {
		csbList = aCsbList;
	}

    /**
     * Setter method of the daysExpire attribute.
     * @param aDaysExpire The Integer representing the number of days the configuration info is still valid.
     */
	protected void setDaysExpire(Integer aDaysExpire){
		this.daysExpire = aDaysExpire;
	}

    /**
     * Stores the session of a user.
     * @param jsession The actual session of a user.
     */
    protected void setJsession(String jsession){
        if(this.merchantList != null){
            Iterator<RedCLSMerchantData> merchantIterator = this.merchantList.iterator();
            while(merchantIterator.hasNext()){
                RedCLSMerchantData merchant = merchantIterator.next();
                List<RedCLSTerminalData> aTerminalList = merchant.getTerminalList();
                Iterator<RedCLSTerminalData> terminalIterator = aTerminalList.iterator();
                while(terminalIterator.hasNext()){
                    RedCLSTerminalData terminal = terminalIterator.next();
                    RedCLSUser aUser = terminal.getUser();
                    aUser.setJsession(jsession);
                }
            }
        }
    }

    /**
     * Setter method of the merchantList attribute.
     * @param aMerchantList The list of merchants.
     */
	protected void setMerchantList(List<RedCLSMerchantData> aMerchantList) {
		merchantList = aMerchantList;
	}

    /**
     * Setter method of the terminalIdDb attribute.
     * @param aTerminalIdDb The ID of the terminal in the database.
     */
	protected void setTerminalIdDb(String aTerminalIdDb){
		this.terminalIdDb = aTerminalIdDb;
	}
	
    /**
     * Setter method of the userType attribute.
     * @param aUserType The type of user passed to the object or stored  store in the login for future calls.
     */
	protected void setUserType(Integer aUserType){
		this.userType = aUserType;
	}
	/* ***************************************************************************************************************
	 * Protected methods - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Public methods - START
	 * ***************************************************************************************************************/
	/**
	 * Returns a string representation of the object.
	 */
	@Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RedCLSLoginSsmResponse{");
        sb.append("user='").append(user).append('\'');
        sb.append(", pwd='***'");
        sb.append(", context=").append(context);
        sb.append(", terminalIdDb='").append(terminalIdDb).append('\'');
        sb.append(", daysExpire=").append(daysExpire);
        sb.append(", userType=").append(userType);
        sb.append(", csbList=").append(csbList);
        sb.append(", merchantList=").append(merchantList);
        sb.append(", versionTYC=").append(this.getVersionTYC());
        sb.append(", urlTYC=").append(this.getUrlTYC());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Describes the object.
     * @return int Nothing. Parcelable implementation.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write the object to the parcel.
     * @param dest The parcel to write to.
     * @param flags Nothing. Parcelable implementation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        String[] str = new String[5];
        str[0] = this.user;
        str[1] = this.pwd;
        str[2] = this.terminalIdDb;
        str[3] = this.versionTYC;
        str[4] = this.urlTYC;
        dest.writeStringArray(str);

        int[] nums = new int[2];
        nums[0] = this.daysExpire;
        nums[1] = this.userType;
        dest.writeIntArray(nums);

        dest.writeList(this.csbList);

        dest.writeList(this.merchantList);

    }
	/* ***************************************************************************************************************
	 * Public methods - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Getters and setters - START
	 * ***************************************************************************************************************/
	/**
	 * Setter method of the pwd attribute.
	 * @param aPwd The password of the user.
	 */
	private void setPwd(String aPwd) {
		pwd = aPwd;
	}

    /**
     * Setter method of the context attribute.
     * @param aContext The context of the Android activity or service currently running.
     */
	private void setContext(Context aContext) {
		context = aContext;
	}

    /**
     * Setter method of the terms & conditions URL attribute.
     * @param aUrlTYC The URL of the terms & conditions.
     */
	private void setUrlTYC(String aUrlTYC) {
		urlTYC = aUrlTYC;
	}

    /**
     * Setter method of the user attribute.
     * @param aUser The user used to call the web service manager.
     */
	private void setUser(String aUser) {
		user = aUser;
	}

    /**
     * Setter method of the terms & conditions attribute.
     * @param v The version of the terms & conditions.
     */
	private void setVersionTYC(String v){
		versionTYC = v;
	}

    /**
     * Returns the context of the Android activity or service when calling the login ws.
     * @return Context The Android context.
     */
	private Context getContext() {
		return context;
	}

    /**
     * Returns the user used to call the login ws.
     * @return String The user.
     */
	private String getUser() {
		return user;
	}
	/* ***************************************************************************************************************
	 * Getters and setters - END
	 * ***************************************************************************************************************/
}
