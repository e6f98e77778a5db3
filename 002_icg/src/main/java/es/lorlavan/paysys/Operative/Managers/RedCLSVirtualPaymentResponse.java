/*
 * Carries the outcome of a virtual payment: a response code, a signature, a customer-data flag and
 * a RedCLSVirtualTransactionData holding the transaction fields. An instance can be built empty,
 * from an exception handed to the parent, from a Parcel, or from a JSON object whose Ds_ keys are
 * copied into the transaction data. Parceling writes the parent's fields first, then the
 * transaction data, the signature, the response code and the customer-data flag. The Parcel
 * constructor lets the parent read its share, then reads the remaining values in the same order.
 * toString gathers the fields into one line for logging.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSVirtualPaymentResponse extends RedCLSGenericOperativeResponse implements Parcelable {

	//******************************************************
	//***************  Atributos privados  *****************
	//******************************************************

	private final String className = this.getClass().getName();

	private String errorDescription = "";
	/**
	 * Set from Ds_Response by the JSON constructor, or through the protected setter; it stays null
	 * otherwise.
	 */
	private String responseCode = null;
	private String signature = null;
	private boolean customerDataAdded = false;

	private RedCLSVirtualTransactionData transactionData = null;


	protected RedCLSVirtualPaymentResponse() {
		super();
	}

	/**
	 * super(in) must run first so the parent consumes its own values before readFromParcel reads
	 * the transaction data and signature.
	 */
	protected RedCLSVirtualPaymentResponse(Parcel in) {
		super(in);
		readFromParcel(in);
	}

	protected RedCLSVirtualPaymentResponse(RedCLSProcesoErroneoException ex) {
		super(ex);
	}

	/**
	 * Reply body of the SSM to a virtual payment or refund. Like every response built from text it
	 * is a success (status 0) holding the body; a JSON body's Ds_ fields fill the transaction data
	 * and response code as the JSON constructor does, and any other body leaves them empty.
	 */
	RedCLSVirtualPaymentResponse(String response) {
		super(response);
		try {
			RedCLSVirtualPaymentResponse parsed = new RedCLSVirtualPaymentResponse(new JSONObject(response));
			transactionData = parsed.getTransactionData();
			responseCode = parsed.getResponseCode();
		} catch (JSONException e) {
			transactionData = new RedCLSVirtualTransactionData();
		}
	}

	/**
	 * Ds_Amount and Ds_Response are required. If Ds_Amount is missing, the JSONException is
	 * printed and transactionData stays empty. If Ds_Response is missing, the optional fields are
	 * already copied but the response code stays unset. Every other key becomes null when absent.
	 */
	RedCLSVirtualPaymentResponse(JSONObject json) {
		transactionData = new RedCLSVirtualTransactionData();
		try {
			String responseCode = json.getString("Ds_Amount");
			// Ds_Amount is in cents, so "1999" becomes 19.99.
			Double amount = (Double.parseDouble(responseCode) / 100.00);
			transactionData.setAmount(amount);
			transactionData.setAuthorizationCode((json.has("Ds_AuthorisationCode")) ? json.getString("Ds_AuthorisationCode") : null);
			transactionData.setCurrency((json.has("Ds_Currency")) ? json.getString("Ds_Currency") : null);
			transactionData.setLanguage((json.has("Ds_Language")) ? json.getString("Ds_Language") : null);
			transactionData.setMerchant((json.has("Ds_MerchantCode")) ? json.getString("Ds_MerchantCode") : null);
			transactionData.setTerminal((json.has("Ds_Terminal")) ? json.getString("Ds_Terminal") : null);
			transactionData.setMerchantData((json.has("Ds_MerchantData")) ? json.getString("Ds_MerchantData") : null);
			transactionData.setOrder((json.has("Ds_Order")) ? json.getString("Ds_Order") : null);
			transactionData.setProcessedPayMethod((json.has("Ds_ProcessedPayMethod")) ? json.getString("Ds_ProcessedPayMethod") : null);
			// Ds_Response fills both response fields of the transaction data, and below it also
			// sets this object's response code and the parent's response.
			transactionData.setResponse((json.has("Ds_Response")) ? json.getString("Ds_Response") : null);
			transactionData.setDsResponse((json.has("Ds_Response")) ? json.getString("Ds_Response") : null);
			transactionData.setRtpDescription((json.has("Ds_RtpDescription")) ? json.getString("Ds_RtpDescription") : null);
			transactionData.setRtpResponse((json.has("Ds_RtpResponse")) ? json.getString("Ds_RtpResponse") : null);
			transactionData.setSecurePayment((json.has("Ds_SecurePayment")) ? json.getString("Ds_SecurePayment") : null);
			transactionData.setTerminal((json.has("Ds_Terminal")) ? json.getString("Ds_Terminal") : null);
			transactionData.setType((json.has("Ds_TransactionType")) ? json.getString("Ds_TransactionType") : null);
			transactionData.setUrl2Phases((json.has("Ds_UrlPago2Fases")) ? json.getString("Ds_UrlPago2Fases") : null);
			transactionData.setSecurePayment((json.has("Ds_SecurePayment")) ? json.getString("Ds_SecurePayment") : null);
			transactionData.setLanguage((json.has(("Ds_Language"))) ? json.getString("Ds_Language") : null);
			setResponseCode(json.getString("Ds_Response"));
			setResponse(json.getString("Ds_Response"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	//******************************************************
	//********************  Public  ************************
	//******************************************************

	public static final Parcelable.Creator<RedCLSVirtualPaymentResponse> CREATOR = new Parcelable.Creator<RedCLSVirtualPaymentResponse>() {
		// Android rebuilds instances through the Parcel constructor; newArray only allocates an
		// empty array.
		public RedCLSVirtualPaymentResponse createFromParcel(Parcel in) {
			return new RedCLSVirtualPaymentResponse(in);
		}

		public RedCLSVirtualPaymentResponse[] newArray(int size) {
			return new RedCLSVirtualPaymentResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel: parent fields, then transaction data, then
		// signature, response code and customer-data flag.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(transactionData, flags);
		dest.writeString(signature);
		dest.writeString(responseCode);
		dest.writeInt(customerDataAdded ? 1 : 0);
	}

	public String getResponseCode() {
		return responseCode;
	}


	protected String getSignature() {
		return signature;
	}


	/* *********************** Get/set  **************************** */

	public RedCLSVirtualTransactionData getTransactionData() {
		return transactionData;
	}

	public boolean isCustomerDataAdded() {
		return customerDataAdded;
	}
	//******************************************************
	//********************  Protected  *********************
	//******************************************************

	protected void setCustomerDataAdded(boolean customerDataAdded) {
		this.customerDataAdded = customerDataAdded;
	}

	protected void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	protected void setSignature(String signature) {
		this.signature = signature;
	}

	protected void setTransactionData(RedCLSVirtualTransactionData transactionData) {
		this.transactionData = transactionData;
	}

	@Override
	public String toString() {
		// Prints the text null when there is no transaction data rather than calling toString on
		// it.
		String transactionDataStr = "null";
		if (transactionData != null) {
			transactionDataStr = transactionData.toString();
		}
		return "RedCLSVirtualPaymentResponse{" +
				"errorDescription='" + errorDescription + '\'' +
				", responseCode='" + responseCode + '\'' +
				", signature='" + signature + '\'' +
				", isCustomerDataAdded=" + customerDataAdded +
				", transactionData=" + transactionDataStr +
				'}';
	}

	/* *********** Metodos */

	private void readFromParcel(Parcel in) {

		// Passes the transaction data class's own class loader so readParcelable can locate its
		// CREATOR.
		setTransactionData((RedCLSVirtualTransactionData) in.readParcelable(RedCLSVirtualTransactionData.class.getClassLoader()));
		setSignature(in.readString());
		setResponseCode(in.readString());
		setCustomerDataAdded(in.readInt() != 0);
	}

}
