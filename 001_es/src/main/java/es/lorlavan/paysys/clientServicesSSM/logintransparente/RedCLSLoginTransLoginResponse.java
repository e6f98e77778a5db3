package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.RedCLSUser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Description:</b>
 * Class for the response of an activation in the login transparency
 */
public class RedCLSLoginTransLoginResponse extends RedCLSGenericLibraryResponse implements Serializable
{

    private static final String TAG = "RedCLSLoginTransLoginResponse";

    /**
     * Generic data
     */
    private Context context = null;

    // Inherited response parameters

    /**
     * Data for tables
     */
    private String terminalIdDb = "";
    private String urlTYC;
    private String versionTYC;
    private Integer userType = -1;

    /**
     * CSB List
     */
    private List<String> csbList = null;

    /**
     * Merchant List
     */
    private List<RedCLSMerchantData> merchantList = null;

    private static final String LOGKEY = "claveLog";
    private static final String VERS_PUP = "versPUP";
    private static final String TERMINAL_ID_DB = "terminalId";
    private static final String MERCHANT_LIST = "listaComercios";
    private static final String MERCHANT_MERCHANT_KEY = "claveComercio";
    private static final String MERCHANT_NAME_COMPLETE = "nombreOficial";
    private static final String MERCHANT_NAME_REDUCED = "nombreReducido";
    private static final String MERCHANT_TYC_ACCEPTED = "terminosAceptados";
    private static final String TERMINAL_LIST = "listaTerm";
    private static final String FUC = "fuc";
    private static final String MODEL = "model";
    private static final String CITY = "ciudad";
    private static final String CURRENCY = "moneda";
    private static final String TPV_TYPE = "tipoTpv";
    private static final String PINPAD_TYPE = "tipoPinPad";
    private static final String SERNUM = "serNum";
    private static final String SERVICES_MERCHANT = "servicios";
    private static final String N_SERIE = "n_serie";
    private static final String TERMINAL = "terminal";
    private static final String MANUFACTURER = "fabr";
    private static final String MERCHANT_NAME = "nomCom";
    private static final String TYPE = "tipo";
    private static final String CSB = "csb";
    private static final String CURRENCY_CODE = "cod_moneda";
    private static final String BLUETOOTH_ID = "idBluetooth";
    private static final String MERCHANT_KEY = "claveCom";
    private static final String USER_TYPE = "tipoUsuario";
    private static final String TYC_URL_DB = "urlTYC";
    private static final String TYC_VERSION_ID_DB = "versionTYC";

    /**
     * Constructor
     * @param context Context
     */
    public RedCLSLoginTransLoginResponse(Context context)
    {
        super();
        setContext(context);
    }

    /**
     * Constructor With Exception
     * @param context Context
     * @param exception the exception thrown before the answer
     */
    public RedCLSLoginTransLoginResponse(Context context,RedCLSProcesoErroneoException exception)
    {
        super();
        setContext(context);
        if(exception!=null)
        {
            setCode(exception.getErrorCode());
            setDesc(exception.getMsgReturn());
        }
    }

    /**
     * Constructor JSon
     * @param rapObject the JSONObject to convert
     * @param context a context
     */
    public RedCLSLoginTransLoginResponse(JSONObject rapObject, Context context)
    {
        super();
        setContext(context);
        getDataFromJson(rapObject);
    }

    /**
     * getContext
     * Get the context
     * @return returns the context
     * */
    private Context getContext() {
        return context;
    }

    /**
     * setContext
     * Set the new context
     * @param context to save
     * */
    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * setUrlTYC
     * Set the new value for the parameter Url TYC
     * @param urlTYC to save
     * */
    private void setUrlTYC(String urlTYC) {
        this.urlTYC = urlTYC;
    }

    /**
     * setVersionTYC
     * Set the new value for the parameter Version TYC
     * @param versionTYC to save
     * */
    private void setVersionTYC(String versionTYC) {
        this.versionTYC = versionTYC;
    }

    /**
     * getCsbList
     * Get the CSB List
     * @return returns the CSB List
     * */
    protected List<String> getCsbList() {
        return csbList;
    }

    /**
     * getDataFromJson
     * Parse a JSONObject to extract the login data
     * @param object jsonObject to convert
     */
    @Override
    protected void getDataFromJson(JSONObject object){
        super.getDataFromJson(object);


        if(object.has(TERMINAL_ID_DB))
            setTerminalIdDb(RedCLSJSONParser.getJsonString(object, TERMINAL_ID_DB));
        if(object.has(MERCHANT_LIST))
            setMerchantList(getJsonArrayListMerchant(object,MERCHANT_LIST));
        setUrlTYC(RedCLSJSONParser.getJsonString(object,TYC_URL_DB));
        setVersionTYC(RedCLSJSONParser.getJsonString(object,TYC_VERSION_ID_DB));
        if(object.has(USER_TYPE))
        {
            String type = RedCLSJSONParser.getJsonString(object,USER_TYPE);

            if(RedCLSiTPVPCUtils.isNumeric(type))
                setUserType(Integer.parseInt(type));
        }

    }

    /**
     * getJSonFronDataError
     * You can generate the JSON object to show the error
     * this method will be override for each data response
     * @return return the error in a JsonObject
     * */
    public JSONObject getJSonFronDataError(){

        JSONObject object = new JSONObject();

        try {

            object.put("code",this.getCode());
            object.put("desc",this.getDesc());
        } catch (JSONException e) {
            //Never happen
        }

        return object;
    }

    /**
     * getJsonArrayListMerchant
     * This method extracts an array inside the jsonObject and create the RedCLSMerchantData classes
     * @param object JSONObject container
     * @param tag Key to detect the array inside the object
     * @return returns the List and all their terminals
     */
    protected List<RedCLSMerchantData> getJsonArrayListMerchant(JSONObject object,String tag){
        List<RedCLSMerchantData> merchantDataList = new ArrayList<>();
        try {
            if (!object.has(tag) || object.get(tag) == null) {
                return merchantDataList;
            }
        } catch (JSONException e) {
            Log.e(TAG,"Exception parsing the JSON - MerchantList", e);
            return null;
        }

        try {
            JSONArray jsonArray = object.getJSONArray(tag);

            for (int i = 0; i < jsonArray.length(); i++) {
                String merchant = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MERCHANT_MERCHANT_KEY);
                List<RedCLSTerminalData> data = getJsonArrayListTerminal(jsonArray.getJSONObject(i),TERMINAL_LIST,merchant);
                String completeName = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MERCHANT_NAME_COMPLETE);
                String reducedName = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MERCHANT_NAME_REDUCED);
                boolean tyc = Boolean.valueOf(RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MERCHANT_TYC_ACCEPTED));

                if(completeName!=null && reducedName!=null)
                    merchantDataList.add(new RedCLSMerchantData("",null,data,completeName,reducedName,merchant,tyc));
                else
                    merchantDataList.add(new RedCLSMerchantData("",null,data,tyc));

            }
        } catch (JSONException e) {
            // The merchants parsed so far are returned
        }

        return merchantDataList;
    }

    /**
     * getJsonArrayListTerminal
     * This method extracts an array inside the jsonObject and create the
     * RedCLSTerminalData classes
     * @param object JSONObject container
     * @param tag Key to detect the array inside the object
     * @param merchantKey Key associated with the merchant
     * @return returns the List and all their terminals
     */
    protected List<RedCLSTerminalData> getJsonArrayListTerminal(JSONObject object, String tag,String merchantKey)
    {
        List<RedCLSTerminalData> merchantDataList = new ArrayList<>();

        try {

                JSONArray jsonArray = object.getJSONArray(tag);

                for(int i=0;i<jsonArray.length();i++){
                    String fuc = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),FUC);
                    String modelValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MODEL);
                    String ciudadValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),CITY);
                    String claveLogValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),LOGKEY);
                    Integer monedaValue = RedCLSJSONParser.getJsonInt(jsonArray.getJSONObject(i),CURRENCY);
                    String tipoTpvValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),TPV_TYPE);
                    String tipoPinPadValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),PINPAD_TYPE);
                    String serNumValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),SERNUM);
                    ArrayList<String> servicesList = RedCLSJSONParser.getJsonArrayListString(jsonArray.getJSONObject(i), SERVICES_MERCHANT);
                    String n_serieValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),N_SERIE);
                    String terminalValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),TERMINAL);
                    String fabricValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MANUFACTURER);
                    String merchantValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MERCHANT_NAME);
                    Integer tipoValue = RedCLSJSONParser.getJsonInt(jsonArray.getJSONObject(i),TYPE);
                    String csbValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),CSB);
                    String claveComValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),MERCHANT_KEY);
                    String codMonedaValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),CURRENCY_CODE);
                    String idBluetoothValue = RedCLSJSONParser.getJsonString(jsonArray.getJSONObject(i),BLUETOOTH_ID);

                    merchantDataList.add(new RedCLSTerminalData(fuc, modelValue, ciudadValue,
                            claveLogValue, monedaValue,
                            tipoTpvValue, tipoPinPadValue,serNumValue,
                            servicesList,n_serieValue, terminalValue,
                            fabricValue, merchantValue,tipoValue,
                            csbValue,claveComValue,codMonedaValue,
                            idBluetoothValue,"", new RedCLSUser(context,fuc),
                            merchantKey));
                }


        } catch (JSONException e) {
            Log.e(TAG,"Exception parsing the JSON - TerminalList", e);
        }

        return merchantDataList;
    }

    /**
     * getMerchantList
     * Get the field of the Data Response
     * @return  field of the Data Response
     */
    public List<RedCLSMerchantData> getMerchantList(){
        return merchantList;
    }

    /**
     * getTerminalIdDb
     * Get the field of the Data Response
     * @return  field of the Data Response
     */
    public String getTerminalIdDb() {
        return terminalIdDb;
    }

    /**
     * getUrlTYC
     * Get the field of the Data Response
     * @return  field of the Data Response
     */
    public String getUrlTYC() {
        return urlTYC;
    }

    /**
     * getUserType
     * Get the field of the Data Response
     * @return  field of the Data Response
     */
    public Integer getUserType() {
        return userType;
    }

    /**
     * getVersionTYC
     * Get the field of the Data Response
     * @return  field of the Data Response
     */
    public String getVersionTYC() {
        return versionTYC;
    }

    /**
     * setJsession
     * Set a Jsession to the users of the current login
     * @param jsession parameter to add to the users
     */
    public void setJsession(String jsession) {
        if(merchantList != null)
        {
            for (RedCLSMerchantData merchantData: merchantList)
            {
                for(RedCLSTerminalData data: merchantData.getTerminalList())
                {
                    data.getUser().setJsession(jsession);
                }
            }
        }
    }

    /**
     * setMerchantList
     * Set a new the field of the Data Response
     * @param merchantList to set in the field
     */
    protected void setMerchantList(List<RedCLSMerchantData> merchantList) {
        this.merchantList = merchantList;
    }

    /**
     * setTerminalIdDb
     * Set a new the field of the Data Response
     * @param terminalIdDb to set in the field
     */
    protected void setTerminalIdDb(String terminalIdDb) {
        this.terminalIdDb = terminalIdDb;
    }

    /**
     * setUserType
     * Set a new the field of the Data Response
     * @param userType to set in the field
     */
    protected void setUserType(Integer userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RedCLSLoginTransLoginResponse{");
        sb.append("context=").append(context);
        sb.append(", terminalIdDb='").append(terminalIdDb).append('\'');
        sb.append(", userType=").append(userType);
        sb.append(", csbList=").append(csbList);
        sb.append(", merchantList=").append(merchantList);
        sb.append(", code=").append(getCode());
        sb.append(", desc=").append(getDesc());
        sb.append('}');
        return sb.toString();
    }
}
