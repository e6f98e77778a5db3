/*
 * Holds the filters for a transaction query on one terminal and turns them into the request
 * message for the query kind held in the inherited type field. generateXML picks one of five
 * private builders. Each builder reads the terminal data and the user control digit, formats its
 * fields, signs a concatenation of them with the inherited getSignatureMessage, and fills a
 * message template. The constructors chain so that each one adds fields on top of a shorter one,
 * and the setters can fill in the other filters before generateXML runs. The query manager passes
 * a matching code to OperativeRequestHandler.executeOperation for each query kind.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.Utils.TpvLibUtils;

import java.util.Date;

/**
 * Extends the generic operative data, which supplies the terminal data, the timestamp, the
 * signature helper and the type field read by generateXML.
 */
public class RedCLSQueryData extends RedCLSGenericOperativeData
{
	/**
	 * Class name used as the log tag for every request this class logs.
	 */
	private static final String TAG = RedCLSQueryData.class.getName();
	
	// Variables used to set the value for the query fields.
	private Date	 startDate				= null;
	/**
	 * Last day of the range; the date-range builders give it the latest time of that day, while
	 * the totals and RTS queries never read it.
	 */
	private Date	 endDate				= null;
	/**
	 * Result page number written into numpagina; it stays 0 unless a page-taking constructor or
	 * setPage sets it.
	 */
	private int		 page					= 0;
	/**
	 * Identifier read only by the RTS query; getIdRts turns null into an empty string.
	 */
	private String	 idRts					= null;
	/**
	 * Bounds read only by the amount-range query; both stay 0 when not set.
	 */
	private double	 maxAmount				= 0;
	private double	 minAmount				= 0;
	/**
	 * Optional filters read only by the date query; any left unset end up as empty elements in its
	 * message.
	 */
	private String 	 operationType 			= null;
	private String 	 operationResult 		= null;
	private String 	 cardData 				= null;
	private String 	 expirationTime 		= null;
	private String 	 orderNum 				= null;
	private String 	 invoice 				= null;
	private String 	 codResponse 			= null;
	private String 	 currency 				= null;
	private String 	 currencyAmount 		= null;
	private String 	 currencyRate 			= null;

	/**
	 * Base constructor that every other overload reaches through this(...); all query fields keep
	 * their defaults.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData)
	{
		super(terminalData, 2);
	}
	
	/**
	 * Sets only the start date, which is enough for the totals query.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate)
	{
		this(terminalData);
		setStartDate(startDate);
	}
	
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate)
	{
		this(terminalData, startDate);
		setEndDate(endDate);
	}
	
	/**
	 * Adds amount bounds on top of a date range; the two setters touch separate fields, so calling
	 * max before min has no effect on the result.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, double minAmount, double maxAmount)
	{
		this(terminalData, startDate, endDate);
		setMaxAmount(maxAmount);
		setMinAmount(minAmount);
	}
	
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, double minAmount, double maxAmount, int page)
	{
		this(terminalData, startDate, endDate, minAmount, maxAmount);
		setPage(page);
	}
	
	/**
	 * Paged date range with no amount bounds, which stay 0.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, int page)
	{
		this(terminalData, startDate, endDate);
		setPage(page);
	}
	
	/**
	 * Builds the XML query message for the date query.
	 * 
	 * @param context
	 * 				the Context.
	 * @return
	 * 				the XML query message.
	 */
	private String buildDateQuery(Context context)
	{
		// Get the user DC.
		final String digitoControl = "" + getTerminalData().getUser().getDc(context);
		
		// Build the start date field.
		final String fechaInicio = RedCLSTimeUtil.getAnoTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getStartDate()) + " 00.00.01";
		
		// Build the end date field.
		final String fechaFin = RedCLSTimeUtil.getAnoTimestamp(getEndDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getEndDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getEndDate()) + " 23.59.59";
		
		// Build the signature field String.
		String firmaString = getTerminalData().getTerminal() + fechaInicio + fechaFin + getTerminalData().getFuc() + getTimestamp() + digitoControl;
		
		// Build the signature for that String.
		firmaString = getSignatureMessage(context, firmaString);
		
		// Build the message to be sent with the information for the date query.
		String peticion;
		// The request sits inside a CDATA section, so an enclosing XML document treats its markup
		// as plain character data. No placeholder name here is a prefix of another, so the order
		// of the replacements below does not change the result; for example, #divisa cannot match
		// inside #tasaDivisa because the # comes before tasa.
		peticion = "<![CDATA[<Consultas version='2.0'><consulta><operacion><terminal>#terminal</terminal><fechaInicio>#fechaInicio</fechaInicio><fechaFin>#fechaFin</fechaFin><resultado>#result</resultado><tipoOperacion>#type</tipoOperacion><tasaDivisa>#tasaDivisa</tasaDivisa><codigoRespuesta>#codigoRespuesta</codigoRespuesta><factura>#factura</factura><numpedido>#numpedido</numpedido><datosPago><datosPagoTarjeta><tarjeta>#tarjeta</tarjeta><caducidad>#caducidad</caducidad></datosPagoTarjeta></datosPago><importeDivisa>#importeDivisa</importeDivisa><divisa>#divisa</divisa></operacion><numpagina>#numpagina</numpagina><comercio>#comercio</comercio><timestamp>#timestamp</timestamp><dc>#dc</dc><firma>#firma</firma></consulta></Consultas> ]]>";
		// replaceAll treats the replacement as a regex replacement, so a '$' or '\' in a value
		// inserted with it changes the output or throws; the optional filter fields use replace,
		// which inserts them literally. Unset optional fields become empty elements
		// rather than being omitted.
		peticion = peticion.replaceAll("#terminal", getTerminalData().getTerminal());
		peticion = peticion.replaceAll("#fechaInicio", fechaInicio);
		peticion = peticion.replaceAll("#fechaFin", fechaFin);
		peticion = peticion.replaceAll("#numpagina", Integer.toString(getPage()));
		peticion = peticion.replaceAll("#comercio", getTerminalData().getFuc());
		peticion = peticion.replaceAll("#timestamp", getTimestamp());
		peticion = peticion.replaceAll("#dc", digitoControl + "");
		peticion = peticion.replaceAll("#firma", firmaString);
		// getOperationResult is the one getter that returns its raw field, so this check is what
		// keeps a null away from String.replace, which throws NullPointerException on a null
		// replacement.
		peticion = peticion.replace("#result", getOperationResult() != null ? getOperationResult() : "");
		peticion = peticion.replace("#type", getOperationType() != null ? getOperationType() : "");
		peticion = peticion.replace("#tarjeta", getCardData() != null ? getCardData() : "");
		peticion = peticion.replace("#caducidad", getExpirationTime() != null ? getExpirationTime() : "");
		peticion = peticion.replace("#numpedido", getOrderNum() != null ? getOrderNum() : "");
		peticion = peticion.replace("#tasaDivisa", getCurrencyRate() != null ? getCurrencyRate() : "");
		peticion = peticion.replace("#importeDivisa", getCurrencyAmount() != null ? getCurrencyAmount() : "");
		peticion = peticion.replace("#divisa", getCurrency() != null ? getCurrency() : "");
		peticion = peticion.replace("#codigoRespuesta", getCodResponse() != null ? getCodResponse() : "");
		peticion = peticion.replace("#factura", getInvoice() != null ? getInvoice() : "");

		
		// The full request, signature included, is sent to DebugLogger before it is returned.
		DebugLogger.logError(TAG, peticion);
		Log.i(TAG, "peticionConsultaFecha: La petición está preparada para ser enviada.");
		
		return peticion;
	}
	
	/**
	 * Builds the XML for the totals query.
	 * 
	 * @param context
	 * 				the Context.
	 * @return
	 * 				the XML.
	 */
	private String buildTotalsQuery(Context context)
	{
		// Get the user DC.
		final String digitoControl = "" + getTerminalData().getUser().getDc(context);

		// Build the date String.
		final String fecha = RedCLSTimeUtil.getAnoTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getStartDate());
		
		// Build the String used to obtain the signature.
		String firmaString = getTerminalData().getFuc() + getTerminalData().getTerminal() + fecha + getTimestamp() + digitoControl;
		
		// Build the signature for that String.
		firmaString = getSignatureMessage(context, firmaString);
		
		// Build the message to be sent with the information for the totals query.
		String peticion;
		// Single-day query: only the start date is used, formatted as year-month-day with no time
		// part. The signed string starts with the merchant code rather than the terminal, and the
		// merchant code is also the first element of the template.
		peticion = "<![CDATA[<consultas version='2.0'><consultaTotales><comercio>#comercio</comercio><terminal>#terminal</terminal><fecha>#fecha</fecha><timestamp>#timestamp</timestamp><dc>#dc</dc><firma>#firma</firma></consultaTotales></consultas> ]]>";
		peticion = peticion.replaceAll("#comercio", getTerminalData().getFuc());
		peticion = peticion.replaceAll("#terminal", getTerminalData().getTerminal());
		peticion = peticion.replaceAll("#fecha", fecha);
		peticion = peticion.replaceAll("#timestamp", getTimestamp());
		peticion = peticion.replaceAll("#dc", digitoControl);
		peticion = peticion.replaceAll("#firma", firmaString);
		
		DebugLogger.logError(TAG, peticion);
		
		return peticion;
	}
	
	/**
	 * Builds the message for the amount range query.
	 * 
	 * @param context
	 * 				the Context.
	 * @return
	 * 				the message.
	 */
	private String buildAmountRangeQuery(Context context)
	{
		// Get the user DC.
		final String digitoControl = "" + getTerminalData().getUser().getDc(context);
		
		// Build the start date field.
		final String fechaInicio = RedCLSTimeUtil.getAnoTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getStartDate()) + " 00.00.01";
		
		// Build the end date field.
		final String fechaFin = RedCLSTimeUtil.getAnoTimestamp(getEndDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getEndDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getEndDate()) + " 23.59.59";
		
		// Build the signature field String.
		String firmaString = getTerminalData().getTerminal() + fechaInicio + fechaFin + getTerminalData().getFuc() + getTimestamp() + digitoControl;
		
		// Build the signature for that String.
		firmaString = getSignatureMessage(context, firmaString);
		
		String peticion;
		// The signed string is built exactly as in buildDateQuery, so the page and the two amount
		// bounds are carried in the message but are not part of the signed input. This template
		// has no CDATA wrapper and no optional filter elements.
		peticion = "<Consultas version='2.0'><consulta><operacion><terminal>#terminal</terminal><fechaInicio>#fechaInicio</fechaInicio><fechaFin>#fechaFin</fechaFin></operacion><comercio>#comercio</comercio><timestamp>#timestamp</timestamp><dc>#dc</dc><numpagina>#numpagina</numpagina><firma>#firma</firma><imporMin>#impMin</imporMin><imporMax>#impMax</imporMax></consulta></Consultas>";
		peticion = peticion.replaceAll("#terminal", getTerminalData().getTerminal());
		peticion = peticion.replaceAll("#fechaInicio", fechaInicio);
		peticion = peticion.replaceAll("#fechaFin", fechaFin);
		peticion = peticion.replaceAll("#comercio", getTerminalData().getFuc());
		peticion = peticion.replaceAll("#timestamp", getTimestamp());
		peticion = peticion.replaceAll("#dc", "" + digitoControl);
		peticion = peticion.replaceAll("#numpagina", "" + getPage());
		peticion = peticion.replaceAll("#firma", firmaString);
		// Amounts are rendered through TpvLibUtils.roundDoubleTwoDecimals; with no bounds set,
		// both elements carry its rendering of 0.
		peticion = peticion.replaceAll("#impMin", TpvLibUtils.roundDoubleTwoDecimals(getMinAmount()));
		peticion = peticion.replaceAll("#impMax", TpvLibUtils.roundDoubleTwoDecimals(getMaxAmount()));
		
		DebugLogger.logError(TAG, peticion);
		Log.i(TAG, "generateTPV_PC_AmountsRangeQuery: La petición está preparada para ser enviada.");
		return peticion;
    }
	
	/**
	 * Builds the XML query message for the date query in a virtual TPV.
	 * 
	 * @param context
	 * 				the Context.
	 * @return
	 * 				the XML query message.
	 */
	private String buildVirtualDateQuery(Context context)
	{
		// Get the user DC.
		final String digitoControl = "" + getTerminalData().getUser().getDc(context);
		
		// Build the start date field.
		final String fechaInicio = RedCLSTimeUtil.getAnoTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getStartDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getStartDate()) + "-00.00.00.000000";
		// Build the end date field.
		final String fechaFin = RedCLSTimeUtil.getAnoTimestamp(getEndDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(getEndDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(getEndDate()) + "-23.59.59";
		
		// Build the message to be sent with the information for the date query with a virtual TPV.
		StringBuilder stringBuilder = new StringBuilder();
		// The inner Version/Message document is built first because the signature is computed over
		// exactly this text. Dates here put a hyphen before the time, and the start time has six
		// fractional digits, as in year-month-day-00.00.00.000000.
		stringBuilder.append("<Version Ds_Version=\"0.0\">");
		stringBuilder.append("<Message><MonitorMasiva>");
		stringBuilder.append("<Ds_MerchantCode>");
		stringBuilder.append(getTerminalData().getFuc());
		stringBuilder.append("</Ds_MerchantCode>");
		stringBuilder.append("<Ds_Terminal>");
		stringBuilder.append(getTerminalData().getTerminal());
		stringBuilder.append("</Ds_Terminal>");
		stringBuilder.append("<Ds_Fecha_inicio>");
		stringBuilder.append(fechaInicio);
		stringBuilder.append("</Ds_Fecha_inicio>");
		stringBuilder.append("<Ds_Fecha_fin>");
		stringBuilder.append(fechaFin);
		stringBuilder.append("</Ds_Fecha_fin></MonitorMasiva></Message></Version>");
		// The signed input is the inner XML followed directly by the control digit. The Messages
		// wrapper and the dc and Signature elements are added only after signing, so none of them
		// is covered by the signature.
		String firma = getSignatureMessage(context, stringBuilder.toString()+ digitoControl);
		// Inserting at index 0 puts the opening wrapper in front of the body that was already
		// signed.
		stringBuilder.insert(0, "<![CDATA[<Messages>");
		stringBuilder.append("<dc>");
		stringBuilder.append(digitoControl);
		stringBuilder.append("</dc>");
		stringBuilder.append("<Signature>");
		stringBuilder.append(firma);
		stringBuilder.append("</Signature></Messages>]]>");
		
		Log.i(TAG, "peticionConsultaFechaTPV_Virtual: La petición está preparada para ser enviada.");
		
		return stringBuilder.toString();
	}
	
	/**
	 * Builds the XML for the Rts query.
	 * 
	 * @param context
	 * 				the Context.
	 * @return
	 * 				the XML.
	 */
	private String buildRtsQuery(Context context)
	{
		// Get the user DC.
		final String digitoControl = "" + getTerminalData().getUser().getDc(context);
		
		// Build the String used to obtain the signature.
		String firmaString = getIdRts() + getTerminalData().getFuc() + getTimestamp() + digitoControl;
		
		// Build the signature for that String.
		firmaString = getSignatureMessage(context, firmaString);
		
		// Build the message to be sent with the information for the Rts query.
		String peticion;
		// The RTS lookup carries no dates or terminal element. Its elements before firma are the
		// identifier, merchant code, timestamp and control digit, which are also the signed
		// fields, in the same order.
		peticion = "<Consultas version='2.0'><consulta><operacion><identificadorRTS>#rts</identificadorRTS></operacion><comercio>#comercio</comercio><timestamp>#timestamp</timestamp><dc>#dc</dc><firma>#firma</firma></consulta></Consultas>";
		// getIdRts never returns null. With no identifier set, the element is empty and the signed
		// string simply starts with the merchant code.
		peticion = peticion.replaceAll("#rts", getIdRts());
		peticion = peticion.replaceAll("#comercio", getTerminalData().getFuc());
		peticion = peticion.replaceAll("#timestamp", getTimestamp());
		peticion = peticion.replaceAll("#dc", "" + digitoControl);
		peticion = peticion.replaceAll("#firma", firmaString);
		
		DebugLogger.logInfo(TAG, peticion);
		Log.i(TAG, "peticionConsultaRTS: La petición está preparada para ser enviada.");
		return peticion;
	}

	/**
	 * Dispatches on the inherited type code: 2 totals, 3 date range, 4 virtual-terminal date
	 * range, 5 RTS, 6 amount range. These are the codes the query manager passes with each query.
	 * Any other code falls through all branches and returns null.
	 */
	@Override
	protected String generateXML(final Context context)
	{
		String returnString = null;
		
		// Each operation type builds its own request message.
		if (type == 2)
		{
			returnString = buildTotalsQuery(context);
		}
		else if (type == 3)
		{
			returnString = buildDateQuery(context); 
		}
		else if (type == 4)
		{
			returnString = buildVirtualDateQuery(context);
		}
		else if (type == 5)
		{
			returnString = buildRtsQuery(context);
		}
		else if (type == 6)
		{
			returnString = buildAmountRangeQuery(context);
		}
		
		return returnString;
	}
	
	/**
	 * String getters return an empty string for an unset field, so the builders' null checks on
	 * these values never trigger. getOperationResult is the exception.
	 */
	public String getCardData()
	{
		return cardData != null ? cardData : "";
	}

	public String getCodResponse()
	{
		return codResponse != null ? codResponse : "";
	}

	public String getCurrency()
	{
		return currency != null ? currency : "";
	}

	public String getCurrencyAmount()
	{
		return currencyAmount != null ? currencyAmount : "";
	}

	public String getCurrencyRate()
	{
		return currencyRate != null ? currencyRate : "";
	}

	/**
	 * Returns the stored Date reference, which is null until a constructor or setter provides it;
	 * the date builders pass it straight to RedCLSTimeUtil.
	 */
	public Date getEndDate()
	{
		return endDate;
	}

	public String getExpirationTime()
	{
		return expirationTime != null ? expirationTime : "";
	}

	public String getIdRts()
	{
		return idRts != null ? idRts : "";
	}

	public String getInvoice()
	{
		return invoice != null ? invoice : "";
	}

	/**
	 * Plain double with no range check; buildAmountRangeQuery formats it for imporMax, and
	 * getMinAmount plays the same role for imporMin.
	 */
	public double getMaxAmount()
	{
		return maxAmount;
	}

	public double getMinAmount()
	{
		return minAmount;
	}

	/**
	 * Returns the raw field, so unlike the other string getters it can be null; buildDateQuery
	 * checks for that.
	 */
	public String getOperationResult()
	{
		return operationResult;
	}

	public String getOperationType()
	{
		return operationType != null ? operationType : "";
	}

	public String getOrderNum()
	{
		return orderNum != null ? orderNum : "";
	}

	public int getPage()
	{
		return page;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	/**
	 * Setters store their argument unchanged, null included. Null is turned into an empty value
	 * later, by the getters or by buildDateQuery.
	 */
	public void setCardData(String cardData)
	{
		this.cardData = cardData;
	}

	public void setCodResponse(String codResponse)
	{
		this.codResponse = codResponse;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public void setCurrencyAmount(String currencyAmount)
	{
		this.currencyAmount = currencyAmount;
	}

	public void setCurrencyRate(String currencyRate)
	{
		this.currencyRate = currencyRate;
	}

	/**
	 * Replacing the end date after construction is enough to change the range, because the
	 * builders read the field only when generateXML runs.
	 */
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public void setExpirationTime(String expirationTime)
	{
		this.expirationTime = expirationTime;
	}

	public void setIdRts(String idRts)
	{
		this.idRts = idRts;
	}

	public void setInvoice(String invoice)
	{
		this.invoice = invoice;
	}

	public void setMaxAmount(double maxAmount)
	{
		this.maxAmount = maxAmount;
	}

	public void setMinAmount(double minAmount)
	{
		this.minAmount = minAmount;
	}

	public void setOperationResult(String operationResult)
	{
		this.operationResult = operationResult;
	}

	public void setOperationType(String operationType)
	{
		this.operationType = operationType;
	}

	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
	}

	/**
	 * No bounds check; the value is written into numpagina exactly as given, negatives included.
	 */
	public void setPage(int page)
	{
		this.page = page;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * Prints the raw fields rather than the getters, so an unset string shows as null instead of
	 * the empty string a getter would return. Card data and expiry appear exactly as stored.
	 */
	@Override
	public String toString()
	{
		StringBuffer value = new StringBuffer();
		value.append("RedCLSQueryData{");
		value.append("startDate=");
		value.append(startDate);
		value.append(", endDate=");
		value.append(endDate);
		value.append(", page=");
		value.append(page);
		value.append(", idRts='");
		value.append(idRts);
		value.append('\'');
		value.append(", maxAmount=");
		value.append(maxAmount);
		value.append(", minAmount=");
		value.append(minAmount);
		value.append(", operationType='");
		value.append(operationType);
		value.append('\'');
		value.append(", operationResult='");
		value.append(operationResult);
		value.append('\'');
		value.append(", cardData='");
		value.append(cardData);
		value.append('\'');
		value.append(", expirationTime='");
		value.append(expirationTime);
		value.append('\'');
		value.append(", orderNum='");
		value.append(orderNum);
		value.append('\'');
		value.append(", invoice='");
		value.append(invoice);
		value.append('\'');
		value.append(", codResponse='");
		value.append(codResponse);
		value.append('\'');
		value.append(", currency='");
		value.append(currency);
		value.append('\'');
		value.append(", currencyAmount='");
		value.append(currencyAmount);
		value.append('\'');
		value.append(", currencyRate='");
		value.append(currencyRate);
		value.append('\'');
		value.append('}');
		return value.toString();
	}
}
