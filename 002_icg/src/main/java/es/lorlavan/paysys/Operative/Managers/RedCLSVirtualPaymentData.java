/*
 * Holds the amount, order, currency and customer fields of a virtual payment and turns them into a
 * DATOSENTRADA XML request through generateXML. The full constructor routes every value through
 * its setter, replacing the defaults declared below. generateXML joins the same values into a
 * signature input. It signs that input with HMAC under the transparent-login cipher, or else
 * appends device and licence data and hashes it with SHA. It then writes each field and the
 * signature into XML, escaped by escapeXml. The amount travels as whole cents and the transaction
 * type is always F.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.text.TextUtils;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

public class RedCLSVirtualPaymentData
		extends RedCLSGenericOperativeData {

	private double amount = 0;
	private String order = "";
	/**
	 * Defaults to "978" when no currency is given; the value goes verbatim into both the signature
	 * input and DS_MERCHANT_CURRENCY.
	 */
	private String currency = "978";
	/**
	 * The text fields start as empty strings so generateXML can concatenate them and compare them
	 * with equals without null checks.
	 */
	private String merchantUrl = "";
	private String customerMobile = "";
	private String customerMail = "";
	private String description = "";

	public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData) {
		super(terminalData, 3);
	}

	/**
	 * Callers should pass non-null mobile, mail and description, because generateXML calls equals
	 * on each of them.
	 */
	public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData, double amount, String order, String currency, String merchantUrl, String customerMobile, String customerMail, String description) {
		this(terminalData);
		setAmount(amount);
		setOrder(order);
		setCurrency(currency);
		setMerchantUrl(merchantUrl);
		setCustomerMobile(customerMobile);
		setCustomerMail(customerMail);
		setDescription(description);
	}

	@Override
	protected String generateXML(Context context) {

		StringBuilder sb;
		String xml;
		String res;

		// Rounds instead of truncating: 19.99 * 100 is slightly below 1999 in double arithmetic,
		// so a plain cast would give 1998 while Math.round gives 1999.
		int aux = (int) Math.round(getAmount() * 100);

		// Datos de entrada
		String amount = String.valueOf(aux);
		// Without terminal data no request is built and the literal error text is returned in its
		// place, so callers always receive a string.
		if (getTerminalData() != null) {
			String merchantSignature;
			int dc = getTerminalData().getUser().getDc(context);
			// The values are joined with no separator, so their order is part of the signed value:
			// cents, order, merchant code, currency, URL, mobile, mail, the fixed type F, then dc.
			merchantSignature = amount + getOrder() +
					getTerminalData().getFuc() +
					getCurrency() +
					getMerchantUrl() +
					getCustomerMobile() +
					getCustomerMail() +
					"F" +
					dc;

			LTPreferences prefs = LTPreferences.getInstance(context);
			try {
				LoginTransState ltState = RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context);
				// Con login transparente activado se firma con HMAC; si no, SHA de los datos junto a los del dispositivo
				if (ltState == LoginTransState.CODIGO_ACTIVADO) {
					merchantSignature = CifradoUtil.firmaDatosHMAC(merchantSignature, prefs.getCipher());
				} else {
					// Appending the device identifier, app bundle, activation code and user
					// signature before hashing makes the digest differ per device and activation.
					merchantSignature = merchantSignature + RedCLSConfigurationLibrary.getAppLicense() +
							getTerminalData().getUser().getUniqueDispositiveIdentifier(context) +
							getTerminalData().getUser().getAppBundle(context) +
							getTerminalData().getUser().getActivationCode(context) +
							getTerminalData().getUserSignature();
					merchantSignature = RedCLSCifradoUtil.SHA(merchantSignature);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "Null params to generate xml";
			}
			sb = new StringBuilder();

			sb.append("<DATOSENTRADA>");
			sb.append("<DS_MERCHANT_AMOUNT>");
			sb.append(amount);
			sb.append("</DS_MERCHANT_AMOUNT>");
			sb.append("<DS_MERCHANT_ORDER>");
			sb.append(escapeXml(getOrder()));
			sb.append("</DS_MERCHANT_ORDER>");
			sb.append("<DS_MERCHANT_MERCHANTCODE>");
			sb.append(escapeXml(getTerminalData().getFuc()));
			sb.append("</DS_MERCHANT_MERCHANTCODE>");
			sb.append("<DS_MERCHANT_CURRENCY>");
			sb.append(escapeXml(getCurrency()));
			sb.append("</DS_MERCHANT_CURRENCY>");
			sb.append("<DS_MERCHANT_TRANSACTIONTYPE>");
			sb.append("F");
			sb.append("</DS_MERCHANT_TRANSACTIONTYPE>");

			sb.append("<DS_MERCHANT_MERCHANTURL>");
			sb.append(escapeXml(getMerchantUrl()));
			sb.append("</DS_MERCHANT_MERCHANTURL>");

			sb.append("<DS_MERCHANT_TERMINAL>");
			sb.append(escapeXml(getTerminalData().getTerminal()));
			sb.append("</DS_MERCHANT_TERMINAL>");

			// Mobile, mail and description elements are written only when non-empty, while every
			// other element is always present.
			if (!getCustomerMobile().equals("")) {
				sb.append("<DS_MERCHANT_CUSTOMER_MOBILE>");
				sb.append(escapeXml(getCustomerMobile()));
				sb.append("</DS_MERCHANT_CUSTOMER_MOBILE>");
			}

			if (!getCustomerMail().equals("")) {
				sb.append("<DS_MERCHANT_CUSTOMER_MAIL>");
				sb.append(escapeXml(getCustomerMail()));
				sb.append("</DS_MERCHANT_CUSTOMER_MAIL>");
			}

			if (!getDescription().equals("")) {
				sb.append("<DS_MERCHANT_PRODUCTDESCRIPTION>");
				sb.append(escapeXml(getDescription()));
				sb.append("</DS_MERCHANT_PRODUCTDESCRIPTION>");
			}

			// dc is sent in clear next to the signature that already covers it.
			sb.append("<dc>");
			sb.append(dc);
			sb.append("</dc>");

			sb.append("<DS_MERCHANT_MERCHANTSIGNATURE>");
			sb.append(escapeXml(merchantSignature));
			sb.append("</DS_MERCHANT_MERCHANTSIGNATURE>");

			sb.append("</DATOSENTRADA>");

			xml = sb.toString();
			res = xml;
			Log.d("RedCLSGenericOperativeData", res);

		} else {
			res = "Null params to generate xml";
		}

		return res;
	}

	/**
	 * String.valueOf turns a null into the text null, and htmlEncode replaces characters such as <
	 * and & with entities before they enter the XML.
	 */
	private static String escapeXml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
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

	public void setOrder(String order) {
		this.order = order;
	}
}
