/*
 * Builds the XML request that refunds a virtual transaction from its stored
 * RedCLSVirtualTransactionData, using that data's amount, order and currency together with the
 * terminal's merchant code. The signature input joins those values with the transaction type and
 * dc. Like the payment request, it is signed with HMAC under the transparent-login cipher, or
 * hashed with SHA after licence and device data are appended. The transaction data must be set
 * before generateXML runs, because it is read without a null check.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.text.TextUtils;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

public class RedCLSVirtualRefundData
		extends RedCLSGenericOperativeData {
	/**
	 * Static and shared by all instances; it feeds both the signature input and
	 * DS_MERCHANT_TRANSACTIONTYPE, so the two always agree.
	 */
	private static int transactionType = 3;
	private RedCLSVirtualTransactionData transactionData = null;

	public RedCLSVirtualRefundData(RedCLSTerminalData terminalData, RedCLSVirtualTransactionData transactionData) {
		super(terminalData, 2);
		setTransactionData(transactionData);
	}

	@Override
	protected String generateXML(Context context) {
		// Converts the amount to whole cents with rounding, so 5.5 becomes 550.
		int aux = (int) Math.round(transactionData.getAmount() * 100);

		// Datos de entrada
		String amount = String.valueOf(aux);
		int dc = this.getTerminalData().getUser().getDc(context);
		// Joined without separators in a fixed order (cents, order, merchant code, currency, type,
		// dc), so that order is part of the signed value.
		String merchantSignature = amount + transactionData.getOrder() +
				getTerminalData().getFuc() +
				transactionData.getCurrency() +
				transactionType +
				dc;
		try {
			LoginTransState ltState = RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context);
			// Con login transparente activado se firma con HMAC; si no, SHA de los datos junto a los del dispositivo
			if (ltState == LoginTransState.CODIGO_ACTIVADO) {
				merchantSignature = CifradoUtil.firmaDatosHMAC(merchantSignature, LTPreferences.getInstance(context).getCipher());
			} else {
				// In the non-HMAC branch, the licence, device identifier, app bundle, activation
				// code and user signature are appended before hashing, so the digest differs per
				// device.
				merchantSignature = merchantSignature + RedCLSConfigurationLibrary.getAppLicense() +
						getTerminalData().getUser().getUniqueDispositiveIdentifier(context) +
						getTerminalData().getUser().getAppBundle(context) +
						getTerminalData().getUser().getActivationCode(context) +
						getTerminalData().getUserSignature();
				merchantSignature = RedCLSCifradoUtil.SHA(merchantSignature);
			}
		} catch (Exception e) {
			merchantSignature = "";
			new RedCLSVirtualPaymentResponse(
					new RedCLSProcesoErroneoException(e, "Error in encryption signature", 1008));
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<DATOSENTRADA>");
			sb.append("<DS_MERCHANT_AMOUNT>");
			sb.append(amount);
			sb.append("</DS_MERCHANT_AMOUNT>");
			sb.append("<DS_MERCHANT_ORDER>");
			sb.append(escapeXml(transactionData.getOrder()));
			sb.append("</DS_MERCHANT_ORDER>");
			sb.append("<DS_MERCHANT_MERCHANTCODE>");
			sb.append(escapeXml(getTerminalData().getFuc()));
			sb.append("</DS_MERCHANT_MERCHANTCODE>");
			sb.append("<DS_MERCHANT_CURRENCY>");
			sb.append(escapeXml(transactionData.getCurrency()));
			sb.append("</DS_MERCHANT_CURRENCY>");
			sb.append("<DS_MERCHANT_TRANSACTIONTYPE>");
			sb.append(transactionType);
			sb.append("</DS_MERCHANT_TRANSACTIONTYPE>");
			sb.append("<DS_MERCHANT_TERMINAL>");
			sb.append(escapeXml(getTerminalData().getTerminal()));
			sb.append("</DS_MERCHANT_TERMINAL>");
			sb.append("<dc>");
			sb.append(dc);
			sb.append("</dc>");
			sb.append("<DS_MERCHANT_MERCHANTSIGNATURE>");
			sb.append(merchantSignature);
			sb.append("</DS_MERCHANT_MERCHANTSIGNATURE>");
		sb.append("</DATOSENTRADA>");

		String xml = sb.toString();
		Log.e("DEVOLUCION PAYGOLD", xml.toString());
		return xml;
	}

	/**
	 * String.valueOf turns a null into the text null, and htmlEncode escapes characters such as <
	 * and & before they enter the XML.
	 */
	private static String escapeXml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public RedCLSVirtualTransactionData getTransactionData() {
		return transactionData;
	}

	public void setTransactionData(RedCLSVirtualTransactionData transactionData) {
		this.transactionData = transactionData;
	}
}
