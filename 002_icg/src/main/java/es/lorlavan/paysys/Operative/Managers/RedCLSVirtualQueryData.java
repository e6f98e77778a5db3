/*
 * Describes a query of virtual transactions for a terminal, by order number, by a start and end
 * date, or both, and produces two request formats. generateApiRequest builds a JSON request with
 * Gson. Its data block carries merchant code, terminal, a random transaction id and the dates or
 * order, and is signed with HMAC_SHA256_V1 using the terminal's merchant key. generateXML builds a
 * MonitorMasiva XML message for a date range, signs its inner Version element the same way, and
 * wraps it together with signature and version in Messages. Both paths draw a fresh random
 * seven-digit id on every call.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.VirtualApiRequest;
import es.lorlavan.paysys.Operative.DTO.VirtualData;
import es.lorlavan.paysys.Operative.DTO.VirtualInfo;
import es.lorlavan.paysys.Operative.DTO.VirtualSignatureData;
import es.lorlavan.paysys.Utils.ApiMacSha256;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RedCLSVirtualQueryData
        extends RedCLSGenericOperativeData {

    /**
     * The JSON request includes a range only when both dates are set; buildXmlRequest reads them
     * without a null check.
     */
    private Date startDate = null;
    private Date endDate = null;
    private String order = null;

    public RedCLSVirtualQueryData(RedCLSTerminalData terminalData) {
        super(terminalData, 2);
    }

    /**
     * The numeric id is stored as its decimal string in order and the dates stay null, so the JSON
     * request filters by order alone.
     */
    public RedCLSVirtualQueryData(RedCLSTerminalData terminalData, long transactionId) {
        super(terminalData, 2);
        setOrder(String.valueOf(transactionId));
    }

    public RedCLSVirtualQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate) {
        this(terminalData);
        setStartDate(startDate);
        setEndDate(endDate);
    }

	private String buildQueryRequest() throws RedCLSProcesoErroneoException {
		Gson gson = new Gson();
		// nextInt(9000000) returns 0 to 8999999, so the id always has seven digits, from 1000000
		// to 9999999. It is placed in the data and also passed to the signer with the key.
		String idTransaction = String.valueOf(1000000 + new Random().nextInt(9000000));
		VirtualInfo info = new VirtualInfo();
		VirtualData data = new VirtualData();
		VirtualSignatureData signatureData = new VirtualSignatureData();
		data.setFuc(getTerminalData().getFuc());
		data.setTerminal(getTerminalData().getTerminal());
		data.setIdTransaction(idTransaction);

		//Con mono de transaccion no se informan fechas inicial ni final.
		if (getStartDate() != null && getEndDate() != null) {
			//Formato de fecha para la query: yyyy-mm-dd-00.00.00
			String initialDate =
					RedCLSTimeUtil.getAnoTimestamp(getStartDate()) + "-" +
							RedCLSTimeUtil.getMesTimestamp(getStartDate()) + "-" +
							RedCLSTimeUtil.getDiaTimestamp(getStartDate()) + "-" +
							"00.00.00";
			// The end date takes 23.59.59 while the start takes 00.00.00, so equal start and end
			// dates still cover that whole day.
			String finalDate =
					RedCLSTimeUtil.getAnoTimestamp(getEndDate()) + "-" +
							RedCLSTimeUtil.getMesTimestamp(getEndDate()) + "-" +
							RedCLSTimeUtil.getDiaTimestamp(getEndDate()) + "-" +
							"23.59.59";

			data.setInitialDate(initialDate);
			data.setFinalDate(finalDate);
		}

		// The order and the date range are set independently, so a request may carry both.
		if (getOrder() != null) {
			data.setOrder(getOrder());
		}

		info.setData(data);
		ApiMacSha256 merchantSignature = new ApiMacSha256();
		String signature = null;
		try {
			// Only the Gson JSON of data is signed, not the info wrapper, so every field of data
			// must be set before this call.
			signature = merchantSignature.createMerchantSignature(getTerminalData().getMerchantKey(), gson.toJson(data), idTransaction);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidAlgorithmParameterException | IllegalBlockSizeException |
				BadPaddingException e) {
			Log.e("VirtualQueryData", "Excepcion generando queryVirtual: " + e.getLocalizedMessage());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Logger.writeToFile("Excepcion generando queryVirtual: " + sw);
			// A signing failure is logged to logcat and, with its stack trace, to file, then
			// surfaces as the RedCLSProcesoErroneoException for code 29.
			throw RedCLSErrorCodes.getExceptionFromCode(29, "Error indeterminado");
		}
		VirtualApiRequest request = new VirtualApiRequest();
		request.setInfo(info);
		request.setSignatureData(signatureData);
		signatureData.setSignature(signature);
		signatureData.setSignaturetype("HMAC_SHA256_V1");
		return gson.toJson(request);
	}

	private String buildXmlRequest() throws RedCLSProcesoErroneoException {
		String initialDate =
				RedCLSTimeUtil.getAnoTimestamp(getStartDate()) + "-" +
						RedCLSTimeUtil.getMesTimestamp(getStartDate()) + "-" +
						RedCLSTimeUtil.getDiaTimestamp(getStartDate()) + "-" +
						"00.00.00";
		String finalDate =
				RedCLSTimeUtil.getAnoTimestamp(getEndDate()) + "-" +
						RedCLSTimeUtil.getMesTimestamp(getEndDate()) + "-" +
						RedCLSTimeUtil.getDiaTimestamp(getEndDate()) + "-" +
						"23.59.59";
		// Same seven-digit range as the JSON id; here it serves as Ds_Order and as the signing
		// input.
		String orderId = String.valueOf(1000000 + new Random().nextInt(9000000));
		StringBuilder sb = new StringBuilder();
		sb.append("<Version Ds_Version=\"0.0\">");
		sb.append("<Message>");
		sb.append("<MonitorMasiva>");

		sb.append("<Ds_Order>");
		sb.append(orderId);
		sb.append("</Ds_Order>");

		sb.append("<Ds_MerchantCode>");
		sb.append(getTerminalData().getFuc());
		sb.append("</Ds_MerchantCode>");

		sb.append("<Ds_Terminal>");
		sb.append(getTerminalData().getTerminal());
		sb.append("</Ds_Terminal>");

		sb.append("<Ds_Fecha_inicio>");
		sb.append(initialDate);
		sb.append("</Ds_Fecha_inicio>");

		sb.append("<Ds_Fecha_fin>");
		sb.append(finalDate);
		sb.append("</Ds_Fecha_fin>");

		sb.append("</MonitorMasiva>");
		sb.append("</Message>");
		sb.append("</Version>");
		// The signed text is the Version element alone, captured before Messages is prepended and
		// the signature elements are appended.
		String dataToSign = sb.toString();

		sb.insert(0, "<Messages>");
		try {
			ApiMacSha256 merchantSignature = new ApiMacSha256();
			String signature = merchantSignature.createMerchantSignature(getTerminalData().getMerchantKey(), dataToSign, orderId);
			sb.append("<Signature>");
			sb.append(signature);
			sb.append("</Signature>");

			sb.append("<SignatureVersion>HMAC_SHA256_V1</SignatureVersion>");
			sb.append("</Messages>");
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidAlgorithmParameterException | IllegalBlockSizeException |
				BadPaddingException e) {
			Logger.writeToFile("Excepcion generando queryVirtual: " + e.getLocalizedMessage());
			throw RedCLSErrorCodes.getExceptionFromCode(29, "Error indeterminado");
		}
		return sb.toString();
	}

	/**
	 * Like generateXML, this path can throw, so callers of the JSON request must handle
	 * RedCLSProcesoErroneoException.
	 */
	protected String generateApiRequest() throws RedCLSProcesoErroneoException {
    	return buildQueryRequest();
	}

    @Override
    protected String generateXML(Context context) throws RedCLSProcesoErroneoException {

		return buildXmlRequest();
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getOrder() {
        return order;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "RedCLSVirtualQueryData{" +
        		"startDate=" + startDate +
		        ", endDate=" + endDate +
		        ", order=" + order +
		        '}';
    }
}
