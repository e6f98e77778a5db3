/*
 * Holds the order, amount, currency and customer contact data for a payment-link request, and
 * turns them into the XML body and signature the server expects. generateXML converts the amount
 * to hundredths, builds a signing string from the request values plus a dc value from the user,
 * and signs it in one of two ways chosen by a "LoginTrans" shared-preferences flag. When the flag
 * is set, a native library file in the app's files directory signs the string; otherwise the app
 * license, device, bundle, activation and user-signature values are appended and hashed with
 * RedCLSCifradoUtil.SHA. The XML then repeats the signed values and adds optional customer and
 * description elements only when they are not empty.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;

/**
 * Plain setters and getters feed generateXML, which the base class overrides to produce the
 * request body. String fields default to "", and the optional XML elements compare against "" to
 * decide whether to appear.
 */
public class RedCLSVirtualPaymentData extends RedCLSGenericOperativeData{


	//Campos propios de la operativa
	/**
	 * Numero de pedido del comercio
	 */
	private String order = "";
	/**
	 * Importe del pedido
	 */
	private double amount;

	/**
	 * Moneda en la que se enviar el PAYGOLD
	 */
	private String currency = "978";
	/**
	 * Url del comerio para enviar el PAYGOLD
	 */
	private String merchantUrl = "";

	private String customerMobile = "";

	private String customerMail = "";

	private String description = "";
	
	
	/**
	 * Constructor para la operativa PAYGOLD
	 * @param terminalData
	 */
	public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData) {
		// Passes the terminal data and the value 3 to the base class.
		super(terminalData, 3);
	}

	/**
	 * Constructor
	 * 
	 * @param terminalData
	 * @param amount
	 * @param order
	 * @param currency
	 * @param merchantUrl
	 * @param customerMobile
	 * @param customerMail
	 * @param description
	 */
	public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData, double amount, String order, String currency, String merchantUrl, String customerMobile, String customerMail, String description) {
		// Delegates to the one-argument constructor first so the base class is set up before the
		// setters run.
		this(terminalData);
		this.setAmount(amount);
		this.setOrder(order);
		this.setCurrency(currency);
		this.setMerchantUrl(merchantUrl);
		this.setCustomerMobile(customerMobile);
		this.setCustomerMail(customerMail);
		this.setDescription(description);
	}
	/**
	 * Genera el XML a partir de los datos actuales a enviar al merchrant Server
	 * 
	 * @param context
	 * @return
	 * @throws RedCLSProcesoErroneoException
	 */
	@Override
	protected String generateXML(Context context) throws RedCLSProcesoErroneoException {
		String cifra;
		String message="";
		// The amount in hundredths, rounded to the nearest whole number. For example 12.34
		// becomes 1234; a double error such as 1233.9999 also gives 1234.
		double amountParsed = (getAmount()*100);
		String amountString = String.valueOf(Math.round(amountParsed));
		//Sino uno de los dos datos obligatorios que se deberian de haber validado previamente.
		if((getTerminalData()== null)){
			// This check runs after the amount is converted, but before any terminal or user value
			// is read.
			throw new RedCLSProcesoErroneoException("Null params to generate xml", 1008);
		}

		// dc enters both the signed message and the <dc> element, so both must use this same
		// value.
		int dc = getTerminalData().getUser().getDc(context);
		String dc2 = Integer.toString(dc);
		// Signing string: amount in hundredths, order, FUC, currency, merchant URL, mobile, mail,
		// the literal "F" and dc, with no separators. The description and the terminal number are
		// not part of it.
		message = amountString+getOrder()+getTerminalData().getFuc()+getCurrency()+getMerchantUrl()+getCustomerMobile()+getCustomerMail()+"F"+dc2;

		RedCLSVirtualPaymentResponse paygoldResp;

		SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
		boolean peticionFromLoginTrans = false;

		// The flag counts as false when the key is absent, which selects the SHA path.
		if (prefs.contains("PeticionFromLoginTrans")){
			peticionFromLoginTrans = prefs.getBoolean("PeticionFromLoginTrans", false);
		}

		if(peticionFromLoginTrans){
			// Signing here goes through RedCLSEnrollmentLibrary using a library file stored in the
			// app's private files directory.
			String libraryPath = context.getFilesDir().getPath() + "/libWhitebox.so";
			cifra = RedCLSEnrollmentLibrary.signMessage(libraryPath,message);
		}
		else {
			// On this path the message is extended with the license, device identifier, app
			// bundle, activation code and the user signature, in that order, before hashing.
			message += RedCLSConfigurationLibrary.getAppLicense();
			message += getTerminalData().getUser().getUniqueDispositiveIdentifier(context)+getTerminalData().getUser().getAppBundle(context)+getTerminalData().getUser().getActivationCode(context);

			message += getTerminalData().getUserSignature();
			try {
				cifra = RedCLSCifradoUtil.SHA(message);
			} catch (RedCLSCifradoException e) {
				// The encryption error is wrapped in a RedCLSProcesoErroneoException, so callers
				// handle a single exception type.
				throw new RedCLSProcesoErroneoException(e, "Error in encryption signature", 1008);
			}

		}
		//peticion paygold
		StringBuilder  aux = new StringBuilder();
		aux.append("<DATOSENTRADA>");
		aux.append("<DS_MERCHANT_AMOUNT>");
		aux.append(amountString);
		aux.append("</DS_MERCHANT_AMOUNT>");
		aux.append("<DS_MERCHANT_ORDER>");
		aux.append(this.getOrder());
		aux.append("</DS_MERCHANT_ORDER>");
		aux.append("<DS_MERCHANT_MERCHANTCODE>");
		aux.append(this.getTerminalData().getFuc());
		aux.append("</DS_MERCHANT_MERCHANTCODE>");
		aux.append("<DS_MERCHANT_CURRENCY>");
		aux.append(this.getCurrency());
		aux.append("</DS_MERCHANT_CURRENCY>");
		aux.append("<DS_MERCHANT_TRANSACTIONTYPE>");
		aux.append("F");
		aux.append("</DS_MERCHANT_TRANSACTIONTYPE>");
		aux.append("<DS_MERCHANT_MERCHANTURL>");
		// The URL, mail and description are HTML-encoded in the XML, while the signing string used
		// their raw values.
		aux.append(TextUtils.htmlEncode(this.getMerchantUrl()));
		aux.append("</DS_MERCHANT_MERCHANTURL>");
		aux.append("<DS_MERCHANT_TERMINAL>");
		aux.append(this.getTerminalData().getTerminal());
		aux.append("</DS_MERCHANT_TERMINAL>");
		// The mobile, mail and description elements are omitted when the field is "". A null field
		// would throw NullPointerException on equals.
		if(!this.getCustomerMobile().equals("")){
			aux.append("<DS_MERCHANT_CUSTOMER_MOBILE>");
			aux.append(this.getCustomerMobile());
			aux.append("</DS_MERCHANT_CUSTOMER_MOBILE>");
		}
		if(!this.getCustomerMail().equals("")){
			aux.append("<DS_MERCHANT_CUSTOMER_MAIL>");
			aux.append(TextUtils.htmlEncode(this.getCustomerMail()));
			aux.append("</DS_MERCHANT_CUSTOMER_MAIL>");
		}
		if(!this.getDescription().equals("")){
			aux.append("<DS_MERCHANT_PRODUCTDESCRIPTION>");
			aux.append(TextUtils.htmlEncode(this.getDescription()));
			aux.append("</DS_MERCHANT_PRODUCTDESCRIPTION>");
		}
		aux.append("<dc>");
		aux.append(Integer.toString(dc));
		aux.append("</dc>");
		// Carries whichever signature the preference flag selected above.
		aux.append("<DS_MERCHANT_MERCHANTSIGNATURE>"+cifra+"</DS_MERCHANT_MERCHANTSIGNATURE>");
		aux.append("</DATOSENTRADA>");
		Log.i("RedCLSGenericOperativeData", "peticionPaygold: La petición está preparada y va a ser enviada.");
		return aux.toString();

	}

	public double getAmount() {
		return amount;
	}
	public String getCurrency() {
		return currency;
	}
	public String getCustomerMail() {
		return customerMail;
	}
	public String getCustomerMobile() {
		return customerMobile;
	}
	public String getDescription() {
		return description;
	}
	public String getMerchantUrl() {
		return merchantUrl;
	}
	/**
	 * Numero de pedido del comercio
	 * @return
	 */
	public String getOrder() {
		return order;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setCustomerMail(String customerMail) {
		this.customerMail = customerMail;
	}
	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setMerchantUrl(String merchantUrl) {
		this.merchantUrl = merchantUrl;
	}
	/**
	 * Númerp de pedido del comercio.
	 * @param order
	 */
	public void setOrder(String order) {
		this.order = order;
	}






}
