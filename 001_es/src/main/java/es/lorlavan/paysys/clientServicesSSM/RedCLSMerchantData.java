package es.lorlavan.paysys.clientServicesSSM;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.util.ArrayList;
import java.util.List;

public class RedCLSMerchantData implements Parcelable {
	
	/* ***************************************************************************************************************
	 * Properties - START
	 * ***************************************************************************************************************/
	/**
	 * Attribute <i>fuc</i> of type String.
	 */
	private String fuc = null;
	/**
	 * Attribute <i>nameComplete</i> of type String.
	 */
	private String nameComplete= null;
	/**
	 * Attribute <i>nameReduced</i> of type String.
	 */
	private String nameReduced = null;
	/**
	 * Attribute <i>merchantKey</i> of type String.
	 */
	private String merchantKey = null;
	/**
	 * Attribute <i>terminosAceptados</i> of type boolean.
	 */
	private boolean terminosAceptados = false;
	/**
	 * Attribute <i>services</i> of type List<String>
	 */
	private List<String> services = null;
	/**
	 * Attribute <i>terminalList</i> of type List<RedCLSTerminalData>
	 */
	private List<RedCLSTerminalData> terminalList = null;
	/* ***************************************************************************************************************
	 * Properties - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Constructors - START
	 * ***************************************************************************************************************/
	/**
	 * Default constructor.
	 */
	public RedCLSMerchantData(){
	}

    /**
     * Parcelable constructor.
     * @param source The parcel to obtain info from.
     */
    public RedCLSMerchantData(Parcel source){
        String[] str= new String[4];
        source.readStringArray(str);
        this.fuc = str[0];
        this.nameComplete = str[1];
        this.nameReduced = str[2];
        this.merchantKey = str[3];
        boolean[] bs = new boolean[1];
        source.readBooleanArray(bs);
        this.terminosAceptados = bs[0];

        ArrayList<String> aux = new ArrayList<String>();
        this.services = source.readArrayList(String.class.getClassLoader());

        ArrayList<RedCLSTerminalData> aux2 = new ArrayList<RedCLSTerminalData>();
        source.readList(aux2,RedCLSTerminalData.class.getClassLoader());
        this.terminalList = aux2;
    }
	
	/**
	 * Secondary constructor.
	 * @param fuc FUC of the merchant
	 * @param services List of all services allowed for the user in the merchant
	 * @param terminalList List of all terminals associated to the user in the merchant
	 * @param nameComplete official Name of the merchant
	 * @param nameReduced reduced official Name of the merchant
	 * @param merchantkey the key of the merchant.
	 * @param acceptTYC True if user has accepeted the Terms & Conditions
	 */
	public RedCLSMerchantData(String fuc, List<String> services, List<RedCLSTerminalData> terminalList, String nameComplete, String nameReduced, String merchantkey, boolean acceptTYC){
		this(fuc, services, terminalList, acceptTYC);
		this.nameComplete = nameComplete;
		this.nameReduced = nameReduced;
		this.merchantKey = merchantkey;
	}

	/**
	 * Third constructor.
	 * @param fuc FUC of the merchant
	 * @param services List of all services allowed for the user in the merchant
	 * @param terminalList List of all terminals associated to the user in the merchant
	 * @param acceptTYC True if user has accepeted the Terms & Conditions
	 */
	public RedCLSMerchantData(String fuc, List<String> services, List<RedCLSTerminalData> terminalList, boolean acceptTYC){
		this();
		this.setFuc(fuc);
		this.setServices(services);
		this.setTerminalList(terminalList);
		this.setAcceptTYC(acceptTYC);
	}
	/* ***************************************************************************************************************
	 * Constructors - END
	 * ***************************************************************************************************************/
	/* ***************************************************************************************************************
	 * Public methods - START
	 * ***************************************************************************************************************/
	
	/**
	 * Getter method of the fuc attribute.
	 * @return FUC of the merchant
	 */
	public String getFuc(){
		return fuc;
	}

	/**
	 * Getter method of the nameComplete attribute.
	 * @return official Name of the merchant
	 */
	public String getNameComplete(){
		return nameComplete;
	}

	/**
	 * Getter method of the nameReduced attribute.
	 * @return reduced official Name of the merchant
	 */

	public String getNameReduced(){
		return nameReduced;
	}

	/**
	 * Getter method of the Services attribute.
	 * @return List of all services allowed for the user in the merchant 
	 */	
	protected List<String> getServices(){
		return services;
	}

	/**
	 * Getter method of the TerminalList attribute.
	 * @return List of all terminals associated to the user in the merchant 
	 */
	public List<RedCLSTerminalData> getTerminalList(){
		return terminalList;
	}

	/**
	 * Returns accept value of the  Terms & Conditions
	 * @return boolean True if user has accepeted the Terms & Conditions
	 */
	public boolean isAcceptTYC(){
		return terminosAceptados;
	}
	/**
	 * Setter method of the acceptTYC attribute.
	 * @param terminosAceptados User's acceptance of the Terms & Condition for this merchant.
	 */
	public void setAcceptTYC(boolean terminosAceptados) {
		this.terminosAceptados = terminosAceptados;
	}
	/**
	 * Setter method of the fuc attribute.
	 * @param value  FUC of the merchant
	 */
	protected void setFuc(String value){
		fuc = value;
	}
	/**
	 * Setter method of the Services attribute.
	 * @param value List of all services allowed for the user in the merchant 
	 */
	protected void setServices(List<String> value){
		this.services = value;
	}
	
	/**
	 * Setter method of the TerminalList attribute.
	 * @param value List of all terminals associated to the user in the merchant 
	 */
	protected void setTerminalList(List<RedCLSTerminalData> value){
		this.terminalList = value;
	}
	
	/**
	 * This method is used to convert the current object to it's string representation.
	 */
    @Override
    public String toString() {
    	String aTerminals = "";
    	
    	if (this.terminalList != null) {
    		for (int i = 0; i < this.terminalList.size();i++){
    			aTerminals += this.terminalList.get(i).toString();
    		}
    	}
    	
    	final StringBuffer sb = new StringBuffer("RedCLSMerchantData{");
        sb.append("fuc='").append(fuc).append('\'');
        sb.append(", nameComplete='").append(nameComplete).append('\'');
        sb.append(", nameReduced='").append(nameReduced).append('\'');
        sb.append(", merchantKey='").append(merchantKey).append('\'');
        sb.append(", services=").append(services);
        sb.append(", terminalList=").append(aTerminals);
        sb.append(", terminosAceptados=").append(this.isAcceptTYC());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Parcelable stub method.
     * @return Nothing.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this instance to a Parcel.
     * @param dest The destination parcel.
     * @param flags Nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] str = new String[4];
        str[0] = this.fuc;
        str[1] = this.nameComplete;
        str[2] = this.nameReduced;
        str[3] = this.merchantKey;
        dest.writeStringArray(str);

        boolean[] bs = new boolean[1];
        bs[0] = this.terminosAceptados;
        dest.writeBooleanArray(bs);

        dest.writeList(this.services);

        dest.writeList(this.terminalList);
    }

    /**
     * CREATOR method. To recreate this object from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RedCLSMerchantData createFromParcel(Parcel source) {
            return new RedCLSMerchantData(source); //using parcelable constructor
        }
        public RedCLSMerchantData[] newArray(int size) {
            return new RedCLSMerchantData[size];
        }
    };

	/* ***************************************************************************************************************
	 * Public methods - END
	 * ***************************************************************************************************************/
}
