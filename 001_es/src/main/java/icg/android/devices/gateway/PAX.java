/*
 * Connects the point-of-sale electronic payment plugin interface to a payment terminal reached
 * over TCP through the PosLink library. Callers set the listener and the configuration, then call
 * initialize, which saves the communication settings file and creates the PosLink instance that
 * every transaction method needs. Each transaction method clears PosLink's request and response
 * slots and fills a PaymentRequest, ReportRequest or BatchRequest from the caller's
 * TransactionRequest. It then runs ProcessTrans and converts the outcome into a
 * TransactionResponse or an ElectronicPaymentException in processTransactionResponse. During card
 * operations a background monitor thread polls the terminal's reported status and relays prompts
 * to the listener, sharing the instance lock with the operation methods.
 */
package icg.android.devices.gateway;

import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ReportRequest;
import com.pax.poslink.ReportResponse;

import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.GatewayBatchCloseResponse;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PAX implements IElectronicPaymentGateway
{
	/**
	 * Passed as text to CommSetting.TimeOut in initialize.
	 */
	private final static int TIMEOUT = 60000;
	
	/**
	 * Status values compared with PosLink.GetReportedStatus in TransMonitorObject.notifyStatus; a
	 * reading outside 0 to 4 sends no notification.
	 */
	private final static int CARD_INPUT = 0;
	private final static int PIN_ENTRY = 1;
	private final static int READY_SIGNATURE = 2;
	private final static int ONLINE_PROCESS = 3;
	private final static int READY_CARD_REPLC = 4;

	/**
	 * Labels returned by getCardEntryMode for the terminal's entry-mode codes 0 to 3; the
	 * contactless label also sets the response's contactless flag.
	 */
	private final static String ENTRY_MODE_MANUAL = "Manual";
	private final static String ENTRY_MODE_SWIPE = "Swipe";
	private final static String ENTRY_MODE_CONTACTLESS = "Contactless";
	private final static String ENTRY_MODE_SCANNER = "Scanner";

	/**
	 * Texts sent to the listener as log, wait or message notifications, or used as exception
	 * messages.
	 */
	private final static String BATCH_CLOSED = "Batch closed";
	private final static String CLOSING_BATCH = "Closing batch...";
	private final static String CONFIGURATION_ERROR = "Configuration error";
	private final static String END_ADJUST = "Adjust finished";
	private final static String END_BATCH_CLOSE = "Batch close finised";
	private final static String END_CREDIT = "Credit finished";
	private final static String END_QUERY = "Query finished";
	private final static String ERROR = "Error";
	private final static String OPERATION_NOT_SUPPORTED = "Operation not supported";
	private final static String REFUND_FINISHED = "Refund finished";
	private final static String RESPONSE = "Response";
	private final static String SALE_FINISHED = "Sale finished";
	private final static String STARTING_CREDIT = "Starting credit";
	private final static String START_ADJUST = "Starting adjust";
	private final static String START_BATCH_CLOSE = "Starting batch close";
	private final static String START_QUERY = "Starting query";
	private final static String START_REFUND = "Starting refund";
	private final static String START_SALE = "Starting sale";
	
	/**
	 * Can stay null; the transaction methods check it before each notification they send.
	 */
	private IElectronicPaymentGatewayListener listener;
	
	/**
	 * Set by setConfiguration and read only by initialize, so the configuration must be given
	 * before initialize runs.
	 */
	private String internalStoragePath;
	private String pinpadIP;
	private String pinpadPort;
	
	/**
	 * Created only when the settings file saves with code 0. Every transaction method starts with
	 * clearPosLink, which dereferences it, so initialize must have succeeded before any of them is
	 * called.
	 */
	private PosLink posLink;
	/**
	 * Current status poller. scanStatus replaces it with a new thread for each card operation;
	 * this first instance is never started, but it lets close and stopScanning run before any
	 * operation has happened.
	 */
	private TransMonitorObject monitorThread = new TransMonitorObject();
	/**
	 * Checked by scanStatus; when false, card operations run without a status monitor and no
	 * prompts are relayed.
	 */
	private boolean scan = true;
	/**
	 * US-locale formatter with the pattern 0.00, built in initialize; request amounts pass through
	 * it before parseCorrectlyFloat, and the response's tip and total are formatted with it.
	 */
	private DecimalFormat df;
	private boolean isInitialized = false;
	/**
	 * Buffer shared by prepareXMLResponse and prepareStackTraceMessage; each clears it first and
	 * returns a String copy, so later reuse does not change a text already returned.
	 */
	private StringBuilder messageBuilder = new StringBuilder();

	@Override
	public String getPluginName() 
	{
		return Gateway.PAX.getName();
	}

	@Override
	public PluginType getPluginType() 
	{
		return PluginType.ELECTRONIC_PAYMENT;
	}
	
	@Override
	public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Only stores the three values; initialize applies them, so changing the configuration later
	 * has no effect until initialize runs again.
	 */
	@Override
	public void setConfiguration(ElectronicPaymentConfiguration config)
	{
		this.internalStoragePath = config.internalStoragePath;
		this.pinpadIP = config.pinPadIP;
		this.pinpadPort = config.pinPadPort;
	}

	@Override
	public void initialize() throws ElectronicPaymentException 
	{
		// Built before the settings file is saved, so the formatter exists even when saving fails.
		this.df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
		this.df.applyPattern("0.00");
		CommSetting commSetting;
		
		// A null storage path is passed to CommSetting as an empty string.
		if(this.internalStoragePath ==  null)
		{
			commSetting = new CommSetting("");			
		}
		else
		{	
			commSetting = new CommSetting(this.internalStoragePath); 			
		}
		
		commSetting.DestIP = this.pinpadIP;
		commSetting.DestPort = this.pinpadPort;
		commSetting.TimeOut = String.valueOf(TIMEOUT);
		commSetting.CommType = "TCP";
		
        // The return code decides the outcome: only 0 creates posLink and sets isInitialized, and
        // any other code leaves both unset.
        int configFileStausCode = commSetting.SaveCommSettingFile();
        switch(configFileStausCode)
        {
           	case -1:
           	case -2:
           		if(this.listener != null)
           		{
       				throw new ElectronicPaymentException(CONFIGURATION_ERROR);
       			}
           	break;
           	// Success path; reaching this case is what every transaction method depends on,
           	// because it is the only place posLink is created.
           	case 0:
           		posLink =  new PosLink();
           		posLink.appDataFolder = this.internalStoragePath;
           		isInitialized = true;
           	break;
        }
	}

	@Override
	public void cancel()
	{
		// Does nothing until initialize has created posLink; otherwise the library is asked to
		// cancel the current transaction.
		if(posLink != null)
			posLink.CancelTrans();
	}
	
	/**
	 * Runs a sale, or a credit when the request is a negative sale, and blocks in ProcessTrans
	 * until the terminal answers. ElectronicPaymentExceptions pass through unchanged; other
	 * exceptions are sent to the listener as stack traces and rewrapped with only their message.
	 * The finally block sends the matching end message on success and failure alike.
	 */
	@Override
	public TransactionResponse sale(TransactionRequest transRequest) throws ElectronicPaymentException 
	{		
		boolean isCredit = transRequest.isNegativeSale();
		try
		{
			if(this.listener != null)
			{
				if(isCredit)
					this.listener.onEventNotified(STARTING_CREDIT, NotificationType.LOG_MESSAGE);
				else
					this.listener.onEventNotified(START_SALE, NotificationType.LOG_MESSAGE);


			}

			clearPosLink();
			
			PaymentRequest paymentRequest = new PaymentRequest();

			// Changes the caller's request object: setTransType has no case for negative sales, so
			// the credit is sent as a Return, TransType 3, while the result is still labelled
			// NegativeSale and reads as Credit.
			if(isCredit)
				transRequest.setTransactionType(TransactionType.Return);

			fillTransactionRequestObject(transRequest, paymentRequest);
			// Overwrites any ExtData copied from the request; the SignatureCapture value is 1 or 0
			// according to the request's flag.
			paymentRequest.ExtData = new StringBuilder().append("<SignatureCapture>").
					append(transRequest.isSignatureCapture() ? "1" : "0").
					append("</SignatureCapture><ReportStatus>1</ReportStatus>").toString();
			posLink.PaymentRequest = paymentRequest;
			// Starts the status monitor after the request is in place and just before the blocking
			// ProcessTrans call, so terminal prompts reach the listener while the customer is
			// asked for a card, PIN or signature.
			scanStatus();
			ProcessTransResult procTransResult = posLink.ProcessTrans();
			if(this.listener != null)
			{
				// The raw response is logged before it is checked, so declined and failed attempts
				// also appear in the log.
				this.listener.onEventNotified(RESPONSE + ": " + prepareXMLResponse(procTransResult), NotificationType.LOG_XML_RESPONSE);
			}

			// Taking the instance lock, which the monitor holds while it polls, makes sure it is
			// not in the middle of GetReportedStatus or a notification when it is told to stop and
			// the response is read; the monitor leaves its loop at the next check.
			synchronized (this)
			{
				this.monitorThread.stopScanning();
				// The kind passed here decides only the response label and which library response
				// is read; the request itself was already sent as Return for a credit.
				return processTransactionResponse(isCredit?TransactionType.NegativeSale:TransactionType.Sale, transRequest, procTransResult);
			}
		}
		catch (Exception e)
		{
			// Exceptions already thrown by processTransactionResponse keep their terminal text
			// instead of being logged as stack traces.
			if(e instanceof ElectronicPaymentException)
			{
				throw (ElectronicPaymentException) e;
			}
			else
			{
				if(this.listener != null)
					this.listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);

				throw new ElectronicPaymentException(e.getMessage());
			}

		}
		finally
		{
			// Runs after the return value is computed or an exception is thrown, so the end
			// message always follows the response log.
			if(this.listener != null)
			{
				if(isCredit)
					this.listener.onEventNotified(END_CREDIT, NotificationType.LOG_MESSAGE);
				else
					this.listener.onEventNotified(SALE_FINISHED, NotificationType.LOG_MESSAGE);
			}
		}
	}
	
	/**
	 * Runs a report query. Unlike the payment methods it starts no status monitor, and
	 * fillReportRequest reads nothing from the request, which only reaches
	 * processTransactionResponse; for Search that method reads ReportResponse.
	 */
	@Override
	public TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException 
	{
		try
		{
			if(this.listener != null)
			{
				this.listener.onEventNotified(START_QUERY, NotificationType.LOG_MESSAGE);
			}
			clearPosLink();
			ReportRequest reportRequest = new ReportRequest();
			
			fillReportRequest(request, reportRequest);
			
			posLink.ReportRequest = reportRequest;
			ProcessTransResult procTransResult =  posLink.ProcessTrans();
			if(this.listener != null)
			{
				this.listener.onEventNotified(RESPONSE + ": " + prepareXMLResponse(procTransResult), NotificationType.LOG_XML_RESPONSE);
			}
			
			// A successful query returns only the authorization code, reference number and
			// approved amount from the report, with no transaction type, tip or total.
			return processTransactionResponse(TransactionType.Search, request, procTransResult);
		}
		catch (Exception e)
		{
			if(e instanceof ElectronicPaymentException)
			{
				throw (ElectronicPaymentException) e;
			}
			else
			{
				if(this.listener != null)
					this.listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
				throw new ElectronicPaymentException(e.getMessage());
			}
		}
		finally
		{
			if(this.listener != null)
				this.listener.onEventNotified(END_QUERY, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Completes an earlier authorization with the request's reference fields, using the same fill,
	 * monitor and response steps as sale. Every exception, including an
	 * ElectronicPaymentException, is rewrapped with its message only, and no stack trace is sent.
	 */
	@Override
	public TransactionResponse postAuthorization(TransactionRequest transRequest) throws ElectronicPaymentException 
	{
		try
		{
			if(this.listener != null)
				this.listener.onEventNotified(END_QUERY, NotificationType.LOG_MESSAGE);
			
			clearPosLink();
			PaymentRequest paymentRequest = new PaymentRequest();
			fillTransactionRequestObject(transRequest, paymentRequest);
			// Overwrites any ExtData copied from the request; no signature flag is sent for this
			// operation.
			paymentRequest.ExtData = "<ReportStatus>1</ReportStatus>";
			posLink.PaymentRequest = paymentRequest;
			scanStatus();
			
			ProcessTransResult procTransResult = posLink.ProcessTrans();
			
			if(this.listener != null)
			{
				this.listener.onEventNotified(prepareXMLResponse(procTransResult), NotificationType.LOG_XML_RESPONSE);
			}
	
			synchronized (this) 
			{
				this.monitorThread.stopScanning();
				// Labelled through getTransactionType, which has no case for PostAuthorization, so
				// the response's type text is empty.
				return processTransactionResponse(TransactionType.PostAuthorization, transRequest, procTransResult);
			}
		}
		catch(Exception e)
		{
			throw new ElectronicPaymentException(e.getMessage());
		}
		finally
		{
			if(this.listener != null)
				this.listener.onEventNotified(END_QUERY, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Same steps as sale, including the signature flag, but no log notifications are sent, not
	 * even the raw response, and every exception is rewrapped with its message only.
	 */
	@Override
	public TransactionResponse preAuthorization(TransactionRequest transRequest) throws ElectronicPaymentException 
	{
		try
		{
			clearPosLink();
			
			PaymentRequest paymentRequest = new PaymentRequest();
			fillTransactionRequestObject(transRequest, paymentRequest);
			paymentRequest.ExtData = new StringBuilder().append("<SignatureCapture>").
					append(transRequest.isSignatureCapture() ? "1" : "0")
					.append("</SignatureCapture><ReportStatus>1</ReportStatus>").toString();
			posLink.PaymentRequest = paymentRequest;
			
			scanStatus();
			
			ProcessTransResult procTransResult = posLink.ProcessTrans();
			synchronized (this) 
			{
				this.monitorThread.stopScanning();
				// getTransactionType has no case for PreAuthorization, so the response's type text
				// is empty.
				return processTransactionResponse(TransactionType.PreAuthorization, transRequest, procTransResult);
			}
		}
		catch(Exception e)
		{
			throw new ElectronicPaymentException(e.getMessage());
		}
	}

	/**
	 * Sends the tip as the amount of a new PaymentRequest built by
	 * fillTransactionRequestObject4AdjustTips; the original transaction is identified by the
	 * request's transaction id as OrigRefNum. The response still gets the request's tip and total
	 * in processTransactionResponse.
	 */
	@Override
	public TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException 
	{
		try
		{
			if(this.listener != null)
			{
				this.listener.onEventNotified(START_ADJUST, NotificationType.LOG_MESSAGE);
			}
			clearPosLink();
			
			PaymentRequest paymentRequest = new PaymentRequest();
			fillTransactionRequestObject4AdjustTips(request, paymentRequest);
			paymentRequest.ExtData="<ReportStatus>1</ReportStatus>";
			posLink.PaymentRequest = paymentRequest;
			
			scanStatus();
			
			ProcessTransResult procTransResult = posLink.ProcessTrans();
			
			if(this.listener != null)
			{
				this.listener.onEventNotified(RESPONSE + ": " + prepareXMLResponse(procTransResult), NotificationType.LOG_XML_RESPONSE);
			}
	
			synchronized (this) 
			{
				this.monitorThread.stopScanning();
				return processTransactionResponse(TransactionType.AdjustTips, request, procTransResult);
			}
		}
		catch (Exception e)
		{
			if(e instanceof ElectronicPaymentException)
			{
				throw (ElectronicPaymentException) e;
			}
			else
			{
				if(this.listener != null)
					this.listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
	
				throw new ElectronicPaymentException(e.getMessage());
			}
		}
		finally
		{
			if(this.listener != null)
				this.listener.onEventNotified(END_ADJUST, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Same flow as sale without the signature flag; the full request total is sent, and
	 * getTransactionType labels the response Refund.
	 */
	@Override
	public TransactionResponse refund(TransactionRequest transRequest) throws ElectronicPaymentException 
	{			
		try
		{
			if(this.listener != null)
			{
				this.listener.onEventNotified(START_REFUND, NotificationType.LOG_MESSAGE);
			}

			clearPosLink();
			
			PaymentRequest paymentRequest = new PaymentRequest();
			
			fillTransactionRequestObject(transRequest, paymentRequest);
			
			paymentRequest.ExtData = "<ReportStatus>1</ReportStatus>";
			posLink.PaymentRequest = paymentRequest;
			
			scanStatus();
			
			ProcessTransResult procTransResult = posLink.ProcessTrans();
			
			if(this.listener != null)
			{
				this.listener.onEventNotified(RESPONSE + ": " + prepareXMLResponse(procTransResult), NotificationType.LOG_XML_RESPONSE);
			}

			synchronized (this) 
			{
				this.monitorThread.stopScanning();
				// The Return kind here affects only the label; the TransType sent comes from the
				// request's own transaction type through setTransType.
				return processTransactionResponse(TransactionType.Return, transRequest, procTransResult);
			}
		}
		catch (Exception e)
		{
			if(e instanceof ElectronicPaymentException)
			{
				throw (ElectronicPaymentException) e;
			}
			else
			{
				if(this.listener != null)
					this.listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
	
				throw new ElectronicPaymentException(e.getMessage());
			}
		}
		finally
		{
			if(this.listener != null)
				this.listener.onEventNotified(REFUND_FINISHED, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Voids an earlier transaction identified by the request's transaction id, sent as OrigRefNum.
	 * No log notifications are sent, every exception is rewrapped with its message only, and the
	 * response's type text is empty because getTransactionType has no case for Void.
	 */
	@Override
	public TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException 
	{
		try
		{
			clearPosLink();
			
			PaymentRequest paymentRequest = new PaymentRequest();
			fillTransactionRequestObject(request, paymentRequest);
			paymentRequest.ExtData = "<ReportStatus>1</ReportStatus>";
			posLink.PaymentRequest = paymentRequest;
			
			scanStatus();
			
			ProcessTransResult procTransResult = posLink.ProcessTrans();
			
			synchronized (this) 
			{
				this.monitorThread.stopScanning();
				return processTransactionResponse(TransactionType.Void, request, procTransResult);
			}
		}
		catch(Exception e)
		{
			throw new ElectronicPaymentException(e.getMessage());
		}
	}

	/**
	 * Closes the terminal batch with a BatchRequest. No status monitor runs, so the wait
	 * notification is the only progress the user sees until ProcessTrans returns. On success
	 * processTransactionResponse adds one GatewayBatchCloseResponse marked as closable.
	 */
	@Override
	public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException 
	{
		try
		{
			if(this.listener != null)
			{
				this.listener.onEventNotified(START_BATCH_CLOSE, NotificationType.LOG_MESSAGE);
			}

			// Wait notification shown to the user while the close runs.
			if(this.listener != null)
				listener.onEventNotified(CLOSING_BATCH, NotificationType.WAIT_NOTIFICATION);
			
			BatchRequest batchRequest = new BatchRequest();
			// Fixed codes passed to the library for the close; fillReportRequest sets the same
			// EDCType value.
			batchRequest.TransType = 1;
			batchRequest.EDCType = 0;
			
			// Previous requests are cleared here before the batch request is set.
			clearPosLink();
			posLink.BatchRequest = batchRequest;
			ProcessTransResult processTransResult = posLink.ProcessTrans();

			if(this.listener != null)
			{
				this.listener.onEventNotified(RESPONSE + ": " + prepareXMLResponse(processTransResult), NotificationType.LOG_XML_RESPONSE);
			}
			
			// The batch result carries only the authorization code plus the closable entry added
			// in processTransactionResponse.
			return processTransactionResponse(TransactionType.BatchClose, request, processTransResult);	
		}
		catch (Exception e)
		{
			if(e instanceof ElectronicPaymentException)
			{
				throw (ElectronicPaymentException) e;
			}
			else
			{
				if(this.listener != null)
					listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
	
				throw new ElectronicPaymentException(e.getMessage());
			}
		}
		finally
		{
			if(this.listener != null)
				listener.onEventNotified(END_BATCH_CLOSE, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Builds a new list on each call, so callers may change it; setTenderType maps more tender
	 * types than the three listed here.
	 */
	@Override
	public List<TenderType> getSupportedTenderType() 
	{
		List<TenderType> supportedTenderTypes = new ArrayList<TenderType>();
		
		supportedTenderTypes.add(TenderType.CREDIT);
		supportedTenderTypes.add(TenderType.DEBIT);
		supportedTenderTypes.add(TenderType.EBT_FOODSTAMP);

		return supportedTenderTypes;
	}

	/**
	 * Capability flags are constants and do not depend on initialization or configuration.
	 */
	@Override
	public boolean supportsSearchTransaction() 
	{
		return false;
	}

	@Override
	public boolean supportsTipAdjustment() 
	{
		return true;
	}

	@Override
	public boolean supportsNegativeSales() 
	{
		return true;
	}

	@Override
	public boolean supportsCancel() 
	{
		return true;
	}

	@Override
	public boolean supportsBatchClose() 
	{
		return true;
	}

	@Override
	public boolean supportsPartialRefund() 
	{
		return true;
	}

	@Override
	public boolean supportsReversion()
	{
		return false;
	}
	
	@Override
	public Gateway getGateway() 
	{
		return Gateway.PAX;
	}

	/**
	 * True only after initialize got code 0 from saving the settings file; close does not reset
	 * it.
	 */
	@Override
	public boolean isInitialized() 
	{
		return this.isInitialized;
	}

	@Override
	public boolean needExternalCardInput()
	{
		return false;
	}
	
	@Override
	public boolean supportsManualCardInput() 
	{
		return false;
	}

	@Override
	public boolean managesCashTaxFree() 
	{
		return false;
	}

	@Override
	public boolean managesCardInput() 
	{
		return false;
	}

	/**
	 * No-op; this gateway reports through managesCardInput that it does not manage card input.
	 */
	@Override
	public void startCardReading()
	{
		
	}

	@Override
	public void stopCardReading()
	{
		
	}

	@Override
	public boolean needSpecialPaymentMethodsSelection()
	{
		return false;
	}
	
	/**
	 * Returns null; needSpecialPaymentMethodsSelection returns false, so a caller checking that
	 * flag first does not ask for this list.
	 */
	@Override
	public PaymentMethodsByCurrency getSpecialPaymentMethods()
	{
		return null;
	}
	
	/**
	 * Stops only the current monitor thread; posLink and the saved settings are left as they are.
	 */
	@Override
	public void close() 
	{
		this.monitorThread.stopScanning();
	}
	
	/**
	 * Unsupported operations throw OPERATION_NOT_SUPPORTED, in line with supportsReversion
	 * returning false.
	 */
	@Override
	public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException 
	{
		throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
	}

	@Override
	public TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException 
	{
		throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
	}
	
	@Override
	public void activateTransparentLoginActivationCode(ElectronicPaymentConfiguration config) throws ElectronicPaymentException 
	{
		throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
	}

	@Override
	public void disableTransparentLogin(ElectronicPaymentConfiguration config) throws ElectronicPaymentException 
	{
		throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);	
	}

	@Override
	public void requestTransparentLoginAccess(ElectronicPaymentConfiguration config) throws ElectronicPaymentException 
	{
		throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
	}

	/**
	 * Turns the library result into a TransactionResponse. Any result code other than OK throws
	 * with the library's Msg. For OK the response read depends on the kind: PaymentResponse for
	 * payment kinds, ReportResponse for Search and BatchResponse for BatchClose, each accepted
	 * only when parseResultCode returns true; otherwise it throws with the terminal's ResultTxt.
	 */
	private TransactionResponse processTransactionResponse(TransactionType transactionKind, 
			TransactionRequest transactionRequest, ProcessTransResult processTransResult) throws ElectronicPaymentException 
	{
		TransactionResponse transResponse = new TransactionResponse();

		switch (processTransResult.Code) 
		{
			case OK:
				if(transactionKind != TransactionType.Search && transactionKind != TransactionType.BatchClose)
				{
					PaymentResponse paymentResponse = posLink.PaymentResponse;
					// clearPosLink ran before ProcessTrans, so this object belongs to the current
					// call and is not a leftover from an earlier operation.
					if(parseResultCode(paymentResponse.ResultCode, paymentResponse.ResultTxt))
					{
						transResponse.setTransactionType(getTransactionType(transactionKind));
							
						fillAttributes(transactionRequest, transResponse, paymentResponse);
						
						// Runs after fillAttributes, so the request's tip replaces any TipAmount
						// read from ExtData. new BigDecimal of a double keeps the binary value and
						// df rounds it to two places, so a tip of 1.5 becomes 1.50 and a total of
						// 12 becomes 12.00.
						BigDecimal tipAmount = new BigDecimal(transactionRequest.getTipAmount());
						BigDecimal totalAmount = new BigDecimal(transactionRequest.getTotalAmount());
						
						transResponse.setTip(df.format(tipAmount));
						transResponse.setTotalAmount(df.format(totalAmount));
						
						return transResponse;
					}
					else 
					{
						throw new ElectronicPaymentException(paymentResponse.ResultTxt);
					}
				}
				else
				{
					if(transactionKind == TransactionType.Search)
					{
						// Search results take only the report attributes; the response then falls
						// through the break and is returned at the end of the method.
						ReportResponse reportResponse = posLink.ReportResponse;
						if(parseResultCode(reportResponse.ResultCode, reportResponse.ResultTxt))
						{						
							fillAttributes(transResponse, reportResponse);
						}
						else
						{
							throw new ElectronicPaymentException(reportResponse.ResultTxt);
						}
					}
					else
					{
						if(transactionKind == TransactionType.BatchClose)
						{
							BatchResponse batchResponse = posLink.BatchResponse;
							if(parseResultCode(batchResponse.ResultCode, batchResponse.ResultTxt))
							{
								fillAttributes(transResponse, batchResponse);
								// One entry reports the whole batch as closed, with the
								// BATCH_CLOSED text as its message.
								GatewayBatchCloseResponse gatewayBatchCloseResponse = new GatewayBatchCloseResponse();
								gatewayBatchCloseResponse.canBeClosed = true;
								gatewayBatchCloseResponse.message = BATCH_CLOSED;
								transResponse.getBatchCloseResults().add(gatewayBatchCloseResponse);
							}
							else
							{
								throw new ElectronicPaymentException(batchResponse.ResultTxt);
							}
						}
						else
						{
							throw new ElectronicPaymentException(ERROR);
						}
					}
				}
			// Search and BatchClose reach this point and return the response filled from the
			// report or batch attributes, without a transaction type, tip or total.
			break;
			default:
				throw new ElectronicPaymentException(processTransResult.Msg);
		}
		return transResponse;
	}
	
	/**
	 * Starts a fresh TransMonitorObject each time, because a Java Thread can be started only once
	 * and a stopped monitor has already left its loop.
	 */
	private void scanStatus() 
	{
		if (this.scan == true) 
		{
			monitorThread = new TransMonitorObject();
			monitorThread.start();
		}
	}
	
	/**
	 * Polls the terminal's reported status every 500 ms until stopScanning is called, sending the
	 * listener a prompt only when the status changes. Each poll runs inside the PAX instance lock,
	 * so the operation methods can stop it between polls. An exception during a poll is swallowed,
	 * followed by a 500 ms pause, and polling goes on, so only stopScanning ends the thread.
	 */
	private class TransMonitorObject extends Thread 
	{
		/**
		 * Starts at -1 so the first reading other than -1 is notified; repeated identical readings
		 * are not notified again.
		 */
		private int lastScannedStatus = -1;
		/**
		 * Volatile so a stopScanning call from an operation thread is seen at the monitor's next
		 * check.
		 */
		private volatile boolean isRunning = true;

		public void run() 
		{
			while (true) 
			{
				try 
				{
					synchronized (PAX.this) 
					{
						if (isRunning) 
						{
							// Read while the instance lock is held, so this call never overlaps
							// the response handling done inside the operation methods'
							// synchronized blocks.
							int status = PAX.this.posLink.GetReportedStatus();

							if (status != lastScannedStatus) 
							{
								notifyStatus(status);
								lastScannedStatus = status;
							}
						}
						else 
						{
							break;
						}
					}
					// Sleeping outside the synchronized block lets the operation thread take the
					// lock between polls.
					Thread.sleep(500);
				} 
				catch (Exception e) 
				{
					// The pause after an exception keeps a failing poll from spinning the loop
					// without delay.
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ie)
					{
					}
				}
			}
		}

		/**
		 * Maps a status to a prompt: ONLINE_PROCESS becomes a wait notification, CARD_INPUT and
		 * READY_CARD_REPLC share the card prompt, and PIN_ENTRY and READY_SIGNATURE become message
		 * notifications; other values send nothing.
		 */
		private void notifyStatus(int status) 
		{
			switch (status) 
			{
				case ONLINE_PROCESS:
					PAX.this.listener.onEventNotified("Processing transaction", NotificationType.WAIT_NOTIFICATION);
				break;
				case CARD_INPUT:
				case READY_CARD_REPLC:
					PAX.this.listener.onEventNotified("Insert / Tap / Swipe Your Card / Device", NotificationType.MESSAGE_NOTIFICATION);
				break;
				case PIN_ENTRY:
					PAX.this.listener.onEventNotified("Please enter pin", NotificationType.MESSAGE_NOTIFICATION);
				break;
				case READY_SIGNATURE:
					PAX.this.listener.onEventNotified("Please enter signature", NotificationType.MESSAGE_NOTIFICATION);
				break;
			} 
		}

		public void stopScanning() 
		{
			// Only sets the flag; the thread ends at its next loop check, up to one 500 ms sleep
			// later.
			isRunning = false;
		}
	}
	
	// PAX amounts come in cents: inserts the decimal point before the last two digits
	private String parseAmount(String paxAmount) 
	{
        // Inputs of up to two digits are left-padded: 5 becomes 0.05, 50 becomes 0.50 and an empty
        // string becomes 0.00. Longer inputs are split before the last two digits, so 12345
        // becomes 123.45. No sign or digit check is done.
        StringBuilder correctAmount = new StringBuilder();

        if (paxAmount.length() <= 2) 
        {
            for (int i = paxAmount.length(); i < 3; i++) 
            {
                // The first padding character brings the 0. prefix and later ones add single
                // zeros, so a one-digit input gets 0.0 in front of it.
                correctAmount.append(correctAmount.length() == 0 ? "0." : "0");
            }
            correctAmount.append(paxAmount);
        }
        else 
        {
            correctAmount.append(paxAmount.substring(0, paxAmount.length() - 2));
            correctAmount.append(".");
            correctAmount.append(paxAmount.substring(paxAmount.length() - 2, paxAmount.length()));
        }

        return correctAmount.toString();
    }

    // yyyyMMddHHmmss -> MM/dd/yyyy HH:mm:ss
    private String parseTimeStamp(String paxTimeStamp) 
    {
    	// Any length other than 14 returns an empty string; the fields are reordered by position
    	// without checking that they are digits.
    	StringBuilder timeStamp = new StringBuilder();

    	if (paxTimeStamp.length() == 14) 
    	{
    		timeStamp.append(paxTimeStamp.substring(4, 6));
    		timeStamp.append("/");
    		timeStamp.append(paxTimeStamp.substring(6, 8));
    		timeStamp.append("/");
    		timeStamp.append(paxTimeStamp.substring(0, 4));
    		timeStamp.append(" ");
    		timeStamp.append(paxTimeStamp.subSequence(8, 10));
    		timeStamp.append(":");
    		timeStamp.append(paxTimeStamp.subSequence(10, 12));
    		timeStamp.append(":");
    		timeStamp.append(paxTimeStamp.subSequence(12, 14));
    	}

    	return timeStamp.toString();
    }

	/**
	 * Label text for the response; PreAuthorization, PostAuthorization, Void and any other kind
	 * get an empty string.
	 */
	private String getTransactionType(TransactionType transkind) 
	{
		String s;

		switch (transkind) 
		{
        	case Sale:
        		s = "Sale";
        	break;
            case AdjustTips:
                s = "Adjust tips";
            break;
			case Return:
				s = "Refund";
			break;
			case NegativeSale:
				s = "Credit";
			break;
			default:
				s = "";
			break;
		}
		return s;
	}
    
    /**
     * Copies the PaymentResponse fields into the response. The invoice number comes from the
     * request's full e-payment number, not from the six-character form sent to the terminal.
     * ExtData parsing runs last and may add the card holder, tip, tax, entry mode, expiry date and
     * zip code.
     */
    private void fillAttributes(TransactionRequest transactionRequest, TransactionResponse transactionResponse, 
    		PaymentResponse paymentResponse) 
    {
        transactionResponse.setTimeStamp(parseTimeStamp(paymentResponse.Timestamp));
        transactionResponse.setAuthorizationId(paymentResponse.AuthCode);
        transactionResponse.setTransactionId(paymentResponse.RefNum);
        transactionResponse.setInvoiceNumber(transactionRequest.getEPaymentNumber());
        transactionResponse.setHostRefNum(paymentResponse.HostCode);
        // ApprovedAmount arrives in cents; parseAmount inserts the decimal point, so 1250 becomes
        // 12.50.
        transactionResponse.setApprovedAmount((parseAmount(paymentResponse.ApprovedAmount)));
        transactionResponse.setResultTxt(paymentResponse.ResultTxt);
        transactionResponse.setMessage(paymentResponse.Message);
        transactionResponse.setCardBrand(paymentResponse.CardType);
        // The masked account number is left-padded with asterisks to 16 characters by
        // generateCorrectCreditCard.
        transactionResponse.setCardNumber(generateCorrectCreditCard(paymentResponse.BogusAccountNum));
        parseExtData(transactionResponse, paymentResponse.ExtData);
    }
    
    /**
     * Batch results keep only the authorization code.
     */
    private void fillAttributes(TransactionResponse transactionResponse, BatchResponse batchResponse)
    {
    	transactionResponse.setAuthorizationId(batchResponse.AuthCode);
    }
    
    /**
     * Unlike the payment path, the approved amount is copied as received, without parseAmount.
     */
    private void fillAttributes(TransactionResponse transactionResponse, ReportResponse reportResponse) 
    {
        transactionResponse.setAuthorizationId(reportResponse.AuthCode);
        transactionResponse.setTransactionId(reportResponse.RefNum);
        transactionResponse.setApprovedAmount(reportResponse.ApprovedAmount);
    }
    
    /**
     * ExtData is a run of sibling elements with no single root, so it is wrapped in a body element
     * to form one document. External general and parameter entities are switched off before
     * parsing. Configuration, parse and I/O errors are swallowed, so the response keeps the fields
     * set before parsing plus any the handler set before the error.
     */
    private void parseExtData(TransactionResponse transactionResponse, String extData) 
    {
    	try 
    	{
    		String s = "<body>" + extData + "</body>";

    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		SAXParser parser = factory.newSAXParser();

    		ExtDataHandler handler = new ExtDataHandler();
    		handler.setTransactionResponse(transactionResponse);
    		// Encoded as UTF-8 bytes so the parser reads the same characters the string holds.
    		InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));

    		parser.parse(is, handler);
    	} 
    	catch (ParserConfigurationException | SAXException | IOException e) 
    	{
    	}
    }

	// Formatted amount -> digits only without leading zeros (cents), as PAX expects
	private String parseCorrectlyFloat(String strFloat) 
	{
		// Takes the first match of one to six digits, a dot or comma and two decimals, removes the
		// separator and strips leading zeros that come before a nonzero digit: 12.50 gives 1250,
		// and 0.05 gives 005 and then 5. An all-zero match such as 0.00 stays 000, a leading minus
		// is not part of the match so -12.50 also gives 1250, and text with no match gives 0.
		Pattern pat = Pattern.compile("\\d{1,6}[\\.,]\\d{2}");
		Matcher mtch = pat.matcher(strFloat.trim());

		if(mtch.find()) 
		{
			return mtch.group().replaceAll("[-\\.,]", "").replaceAll("^0*(?=[1-9]+)", "");
		}

		return "0";
	}
	
	/**
	 * Values shorter than 16 characters get leading asterisks up to 16, so 1234 becomes twelve
	 * asterisks followed by 1234; values of 16 characters or more are returned unchanged.
	 */
	private String generateCorrectCreditCard(String creditCardNumber) 
	{
		if (creditCardNumber.length() < 16) 
		{
			int totalToFill = 16 - creditCardNumber.length();

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < totalToFill; i++) 
			{
				sb.append("*");
			}
			sb.append(creditCardNumber);
			creditCardNumber = sb.toString();
		}
		return creditCardNumber;
	}

	/**
	 * SAX handler that sets one flag per recognised element at its start tag and clears it at its
	 * end tag; text read while a flag is set is written to the matching response field. When flags
	 * overlap, the earlier check in the chain wins, starting with the owner name and then the tip.
	 */
	private class ExtDataHandler extends DefaultHandler 
	{
		private final static String OWNERS_NAME = "PLNameOnCard";
		private final static String TIP_AMOUNT = "TipAmount";
		private final static String TAX_AMOUNT = "TaxAmount";
		private final static String CARD_ENTRY_MODE = "PLEntryMode";
		private final static String CARD_NUM = "";
		private final static String EXP_DATE = "ExpDate";
		private final static String ZIP_CODE = "PLZip";

		private TransactionResponse transResponse;

		/**
		 * Each flag is true only between the matching start and end tags, so text outside the
		 * recognised elements is ignored.
		 */
		private boolean isTip = false;
		private boolean isTax = false;
		private boolean isCardEntryMode = false;
		private boolean isCardNum = false;
		private boolean isOwnersName = false;
		private boolean isZipCode = false;
		private boolean isExpDate = false;

		public void setTransactionResponse(TransactionResponse transResponse) 
		{
			this.transResponse = transResponse;
		}

		@Override
		public void startElement(String uri, String localName, String qName,	Attributes attributes) throws SAXException 
		{
			super.startElement(uri, localName, qName, attributes);

			if (qName.equals(OWNERS_NAME)) 
			{
				isOwnersName = true;
			}
			else 
			{ 
				if (qName.equals(TIP_AMOUNT)) 
				{
					isTip = true;
				}
				else 
				{ 
					if (qName.equals(TAX_AMOUNT)) 
					{
						isTax = true;
					}
					else 
					{
						if (qName.equals(CARD_ENTRY_MODE)) 
						{
							isCardEntryMode = true;
						}
						else 
						{ 
							if (qName.equals(CARD_NUM)) 
							{
								isCardNum = true;
							}
							else 
							{
								if (qName.equals(EXP_DATE)) 
								{
									isExpDate = true;
								} 
								else 
								{
									if (qName.equals(ZIP_CODE)) 
									{
										isZipCode = true;
									}
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)throws SAXException 
		{
			super.characters(ch, start, length);
			// Text is trimmed, so whitespace between tags becomes an empty string, which reaches a
			// field only while one of the flags is set.
			String data = new String(ch, start, length).trim();

			if (isOwnersName) 
			{
				this.transResponse.setCardHolder(data);
			}
			else 
			{ 
				if (isTip) 
				{
					// Tip and tax arrive in cents and go through parseAmount, so 250 becomes 2.50.
					this.transResponse.setTip(parseAmount(data));
				}
				else 
				{ 
					if (isTax) 
					{
						this.transResponse.setTax(parseAmount(data));
					}
					else 
					{ 
						if (isCardEntryMode)
						{
							// Codes other than 0 to 3 give an empty entry mode, which leaves the
							// contactless flag unset.
							this.transResponse.setEntryMode(getCardEntryMode(data));
							
							if(this.transResponse.getEntryMode().equalsIgnoreCase(ENTRY_MODE_CONTACTLESS))
								this.transResponse.setContactless(true);
						}
						else 
						{ 
							if (isCardNum) 
							{
								this.transResponse.setCardNumber(data);
							}
							else 
							{ 
								if (isExpDate) 
								{
									// Expects at least four characters, for example "1225" becomes
									// "12/25". Shorter text is ignored.
									if (data.length() >= 4)
										this.transResponse.setExpDate(data.substring(0, 2) + "/" + data.substring(2, 4));
								}
								else 
								{ 
									if (isZipCode) 
									{
										transResponse.setZipCode(data);
									}
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException 
		{
			super.endElement(uri, localName, qName);

			// Clears only the flag of the element being closed, so text after a recognised element
			// is not written to its field.
			if (qName.equals(OWNERS_NAME)) 
			{
				isOwnersName = false;
			}
			else 
			{ 
				if (qName.equals(TIP_AMOUNT)) 
				{
					isTip = false;
				}
				else 
				{ 
					if (qName.equals(TAX_AMOUNT)) 
					{
						isTax = false;
					}
					else 
					{ 
						if (qName.equals(CARD_ENTRY_MODE)) 
						{
							isCardEntryMode = false;
						}
						else 
						{ 
							if (qName.equals(CARD_NUM)) 
							{
								isCardNum = false;
							}
							else 
							{ 
								if (qName.equals(EXP_DATE)) 
								{
									isExpDate = false;
								}
								else 
								{
									if (qName.equals(ZIP_CODE)) 
									{
										isZipCode = false;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only for 000000. For 000100, the listed 1000xx codes and 199999 it sends the
	 * terminal's ResultTxt to the listener as a message notification and returns false. Any other
	 * code returns false without a notification. Every caller throws with the ResultTxt when this
	 * returns false.
	 */
	private boolean parseResultCode(String resultCode, String resultTxt) 
	{
        boolean success = false;

        if (resultCode.equals("000000")) 
        {
        	success = true;
        }
        else 
        {
        	String message = "";

        	if (resultCode.equals("000100")) 
        	{
        		message = resultTxt;
        	}
        	else 
        	{
        		if (resultCode.equals("100001")) 
        		{
        			message = resultTxt;
        		}
        		else 
        		{
        			if (resultCode.equals("100002")) 
        			{
        				message = resultTxt;
        			}
        			else 
        			{
        				if (resultCode.equals("100003")) 
        				{
        					message = resultTxt;
        				}
        				else 
        				{
        					if (resultCode.equals("100004")) 
        					{
        						message = resultTxt;
        					}
        					else 
        					{
        						if (resultCode.equals("100005")) 
        						{
        							message = resultTxt;
        						}
        						else 
        						{
        							if (resultCode.equals("100006")) 
        							{
        								message = resultTxt;
        							}
        							else 
        							{
        								if (resultCode.equals("100007")) 
        								{
        									message = resultTxt;
        								}
        								else 
        								{
        									if (resultCode.equals("100008")) 
        									{
        										message = resultTxt;
        									}
        									else 
        									{
        										if (resultCode.equals("100009")) 
        										{
        											message = resultTxt;
        										}
        										else 
        										{
        											if (resultCode.equals("100010")) 
        											{
        												message = resultTxt;
        											}
        											else 
        											{
        												if (resultCode.equals("100011")) 
        												{
        													message = resultTxt;
        												}
        												else 
        												{
        													if (resultCode.equals("100012")) 
        													{
        														message = resultTxt;
        													}
        													else 
        													{
        														if (resultCode.equals("100013")) 
        														{
        															message = resultTxt;
        														}
        														else 
        														{
        															if (resultCode.equals("100014")) 
        															{
        																message = resultTxt;
        															}
        															else 
        															{
        																if (resultCode.equals("100015")) 
        																{
        																	message = resultTxt;
        																}
        																else 
        																{
        																	if (resultCode.equals("100016")) 
        																	{
        																		message = resultTxt;
        																	}
        																	else 
        																	{
        																		if (resultCode.equals("100017")) 
        																		{
        																			message = resultTxt;
        																		}
        																		else 
        																		{
        																			if (resultCode.equals("100018")) 
        																			{
        																				message = resultTxt;
        																			}
        																			else 
        																			{
        																				if (resultCode.equals("100019")) 
        																				{
        																					message = resultTxt;
        																				}
        																				else 
        																				{
        																					if (resultCode.equals("100020")) 
        																					{
        																						message = resultTxt;
        																					}
        																					else 
        																					{
        																						if (resultCode.equals("100021")) 
        																						{
        																							message = resultTxt;
        																						}
        																						else 
        																						{
        																							if (resultCode.equals("100022")) 
        																							{
        																								message = resultTxt;
        																							}
        																							else 
        																							{
        																								if (resultCode.equals("100023")) 
        																								{
        																									message = resultTxt;
        																								}
        																								else 
        																								{
        																									if (resultCode.equals("100024"))
        																									{
        																										message = resultTxt;
        																									}
        																									else 
        																									{
        																										if (resultCode.equals("100025")) 
        																										{
        																											message = resultTxt;
        																										}
        																										else 
        																										{
        																											if (resultCode.equals("100027")) 
        																											{
        																												message = resultTxt;
        																											}
        																											else 
        																											{
        																												if (resultCode.equals("100028")) 
        																												{
        																													message = resultTxt;
        																												}
        																												else 
        																												{
        																													if (resultCode.equals("199999")) 
        																													{
        																														message = resultTxt;
        																													}
        																													else
        																													{
        																														// unknown codes are not notified
        																														return success;
        																													}
        																												}
        																											}
        																										}
        																									}
        																								}
        																							}
        																						}
        																					}
        																				}
        																			}
        																		}
        																	}
        																}
        															}
        														}
        													}
        												}
        											}
        										}
        									}
        								}
        							}
        						}
        					}
        				}
        			}
        		}
        	}

        	// Sent only when a listener is registered.
        	if (listener != null)
        		listener.onEventNotified(message, NotificationType.MESSAGE_NOTIFICATION);
        }
        return success;
    }
	
	/**
	 * Copies the request into the PaymentRequest. Each optional field is set only when present,
	 * and zero amounts are skipped, leaving the library's defaults. Amounts go through df and then
	 * parseCorrectlyFloat, so 12.5 becomes 12.50 and then 1250 cents.
	 */
	private void fillTransactionRequestObject(TransactionRequest transRequest, PaymentRequest paymentRequest)
	{
		this.setTenderType(transRequest, paymentRequest);
		this.setTransType(transRequest, paymentRequest);

		if(transRequest.getTotalAmount() != 0)
			paymentRequest.Amount = this.parseCorrectlyFloat(this.df.format(transRequest.getTotalAmount()));

		if(transRequest.getTipAmount() != 0)
			paymentRequest.TipAmt = this.parseCorrectlyFloat(this.df.format(transRequest.getTipAmount()));

		// Tax is sent only for CREDIT tenders; a null tender type or any other tender skips it.
		if(transRequest.getTaxAmount() != 0 && transRequest.getTenderType() !=null &&
				transRequest.getTenderType().equals(TenderType.CREDIT))
			paymentRequest.TaxAmt = this.parseCorrectlyFloat(this.df.format(transRequest.getTaxAmount()));

		if(transRequest.getEmployeeId() != null)
			paymentRequest.ClerkID = transRequest.getEmployeeId();

		if(transRequest.getZipCode() != null)
			paymentRequest.Zip = transRequest.getZipCode();

		if(transRequest.getStreet() != null)
			paymentRequest.Street = transRequest.getStreet();

		if(transRequest.getTransactionId() != null)
			paymentRequest.OrigRefNum = transRequest.getTransactionId();

		// The invoice number and the ECR reference both get the last six characters of the
		// e-payment number.
		if(transRequest.getEPaymentNumber() != null)
		{
			paymentRequest.InvNum = getSixDigitEPaymentNumber(transRequest.getEPaymentNumber());
			paymentRequest.ECRRefNum = getSixDigitEPaymentNumber(transRequest.getEPaymentNumber());
		}

		if(transRequest.getAuthorizationId() != null)
			paymentRequest.AuthCode = transRequest.getAuthorizationId();
		
		if(transRequest.getExtData() != null)
			paymentRequest.ExtData = transRequest.getExtData();
	}
	
	/**
	 * Sets fixed report codes; nothing is taken from the request.
	 */
	private void fillReportRequest(TransactionRequest transRequest, ReportRequest reportRequest)
	{
		reportRequest.TransType = 4;
		reportRequest.EDCType = 0;

	}
	
	/**
	 * Variant for tip adjustment: the tip goes into Amount and no TipAmt or TaxAmt is sent; the
	 * reference fields are copied as in fillTransactionRequestObject, so the original sale must be
	 * named through its transaction id.
	 */
	private void fillTransactionRequestObject4AdjustTips(TransactionRequest transRequest, PaymentRequest paymentRequest)
	{
		this.setTenderType(transRequest, paymentRequest);
		this.setTransType(transRequest, paymentRequest);

		if(transRequest.getTipAmount() != 0)
			paymentRequest.Amount = this.parseCorrectlyFloat(this.df.format(transRequest.getTipAmount()));
		if(transRequest.getEmployeeId() != null)
			paymentRequest.ClerkID = transRequest.getEmployeeId();

		if(transRequest.getZipCode() != null)
			paymentRequest.Zip = transRequest.getZipCode();

		if(transRequest.getStreet() != null)
			paymentRequest.Street = transRequest.getStreet();

		if(transRequest.getTransactionId() != null)
			paymentRequest.OrigRefNum = transRequest.getTransactionId();

		 if(transRequest.getEPaymentNumber() != null)
		 {
			 paymentRequest.InvNum = getSixDigitEPaymentNumber(transRequest.getEPaymentNumber());
			 paymentRequest.ECRRefNum = getSixDigitEPaymentNumber(transRequest.getEPaymentNumber());
		 }

		if(transRequest.getAuthorizationId() != null)
			paymentRequest.AuthCode = transRequest.getAuthorizationId();
		
		if(transRequest.getExtData() != null)
			paymentRequest.ExtData = transRequest.getExtData();
	}

	/**
	 * Maps tender types to the library's numeric codes; a null tender type, or one not listed,
	 * leaves TenderType at its default. getTenderType holds the same table, so the two must be
	 * changed together.
	 */
	private void setTenderType(TransactionRequest transReq, PaymentRequest paymentRequest)
	{
		if(transReq.getTenderType() != null)
		{
			switch (transReq.getTenderType())
			{
				case CASH:
					paymentRequest.TenderType = 8;
				break;
				case CHECK:
					paymentRequest.TenderType = 3;
				break;
				case CREDIT:
					paymentRequest.TenderType = 1;
				break;
				case DEBIT:
					paymentRequest.TenderType = 2;
				break;
				case EBT:
					paymentRequest.TenderType = 9;
				break;
				case EBT_CASHBENEFIT:
					paymentRequest.TenderType = 5;
				break;
				case EBT_FOODSTAMP:
					paymentRequest.TenderType = 4;
				break;
				case GIFT:
					paymentRequest.TenderType = 6;
				break;
				case LOYALITY:
					paymentRequest.TenderType = 7;
				break;
			}
		}
	}
	
	/**
	 * Public form of the tender table; unlisted types give -1, and a null argument throws
	 * NullPointerException from the enum switch.
	 */
	public int getTenderType(TenderType tenderType) 
	{
		int i;
		
		switch(tenderType) 
		{
			case CASH:
				i=8;
			break;
			case CHECK:
				i= 3;
			break;
			case CREDIT:
				i= 1;
			break;
			case DEBIT:
				i= 2;
			break;
			case EBT:
				i= 9;
			break;
			case EBT_CASHBENEFIT:
				i = 5;
			break;
			case EBT_FOODSTAMP:
				i = 4;
			break;
			case GIFT:
				i = 6;
			break;
			case LOYALITY:
				i = 7;
			break;
			default:
				i = -1;
			break;
        }

        return i;
	}
	
	/**
	 * Kinds without a case, such as NegativeSale or Search, leave TransType unset; sale turns a
	 * negative sale into Return before this runs.
	 */
	private void setTransType(TransactionRequest transReq, PaymentRequest paymentRequest)
	{
		if(transReq.getTransactionType() != null)
		{
			switch (transReq.getTransactionType())
			{
				case AdjustTips:
					paymentRequest.TransType = 10;
				break;
				case Cancellation:
					paymentRequest.TransType = 15;
				break;
				case PostAuthorization:
					paymentRequest.TransType = 5;
				break;
				case PreAuthorization:
					paymentRequest.TransType = 1;
				break;
				case Return:
					paymentRequest.TransType = 3;
				break;
				case Sale:
					paymentRequest.TransType = 2;
				break;
				case Void:
					paymentRequest.TransType = 4;
				break;
				default:
				break;
			}
		}
	}
	
	/**
	 * PaymentResponse is reset here as well.
	 */
	private void clearPosLink()
	{
		// Clearing every request and response slot makes the next ProcessTrans carry only the
		// request set by the caller, and lets prepareXMLResponse and processTransactionResponse
		// see only this call's response.
		this.posLink.BatchRequest = null; 
		this.posLink.BatchResponse = null;
		this.posLink.ManageRequest = null;
		this.posLink.ManageResponse = null;
		this.posLink.PaymentRequest = null;
		this.posLink.PaymentResponse = null;
		this.posLink.ReportRequest = null;
		this.posLink.ReportResponse = null;
	}
	
	/**
	 * Maps the terminal's entry-mode digit to a label: 0 Manual, 1 Swipe, 2 Contactless, 3
	 * Scanner; anything else gives an empty string.
	 */
	private String getCardEntryMode(String entryModeId)
	{
		return entryModeId.equals("0") ? ENTRY_MODE_MANUAL :
			   entryModeId.equals("1") ? ENTRY_MODE_SWIPE : 
		       entryModeId.equals("2") ? ENTRY_MODE_CONTACTLESS : 
			   entryModeId.equals("3") ? ENTRY_MODE_SCANNER : "";
	}

	/**
	 * Builds a log text in XML form from the result code and message plus whichever response is
	 * set, checked in the order payment, report, batch, so only one response section appears.
	 * Values are concatenated as they are. Any exception is swallowed and the text built so far is
	 * returned.
	 */
	private String prepareXMLResponse(ProcessTransResult transResult)
	{
		// Clears the shared buffer so text from an earlier log or stack trace is not repeated.
		messageBuilder.delete(0, messageBuilder.length());
		
		try
		{
			messageBuilder.append("<ProcessTransResult><Code>" + transResult.Code + "</Code><Msg>" + transResult.Msg + "</Msg></ProcessTransResult>");
			
			if(posLink.PaymentResponse != null)
			{
				PaymentResponse paymentResponse = posLink.PaymentResponse;
				
				messageBuilder.append("<PaymentResponse>");
				messageBuilder.append("<ApprovedAmount>" + paymentResponse.ApprovedAmount + "</ApprovedAmount>");
				messageBuilder.append("<AuthCode>" + paymentResponse.AuthCode + "</AuthCode>");
				messageBuilder.append("<AvsResponse>" + paymentResponse.AvsResponse + "</AvsResponse>");
				messageBuilder.append("<BogusAccountNumber>" + paymentResponse.BogusAccountNum + "</BogusAccountNumber>");
				messageBuilder.append("<CardType>" + paymentResponse.CardType + "</CardType>");
				messageBuilder.append("<CvResponse>" + paymentResponse.CvResponse + "</CvResponse>");
				messageBuilder.append("<ExtData>" + paymentResponse.ExtData + "</ExtData>");
				messageBuilder.append("<ExtraBalance>" + paymentResponse.ExtraBalance + "</ExtraBalance>");
				messageBuilder.append("<HostCode>" + paymentResponse.HostCode + "</HostCode>");
				messageBuilder.append("<HostResponse>" + paymentResponse.HostResponse + "</HostResponse>");
				messageBuilder.append("<Message>" + paymentResponse.Message + "</Message>");
				messageBuilder.append("<RawResponse>" + paymentResponse.RawResponse + "</RawResponse>");
				messageBuilder.append("<RefNum>" + paymentResponse.RefNum + "</RefNum>");
				messageBuilder.append("<RemainingBalance>" + paymentResponse.RemainingBalance + "</RemainingBalance>");
				messageBuilder.append("<RequestedAmount>" + paymentResponse.RequestedAmount + "</RequestedAmount>");
				messageBuilder.append("<ResultCode>" + paymentResponse.ResultCode + "</ResultCode>");
				messageBuilder.append("<ResultText>" + paymentResponse.ResultTxt + "</ResultText>");
				messageBuilder.append("</PaymentResponse>");
			}
			else if(posLink.ReportResponse != null)
			{
				ReportResponse reportResponse = posLink.ReportResponse;
				
				messageBuilder.append("<ReportResponse>");
				messageBuilder.append("<ApprovedAmount>" + reportResponse.ApprovedAmount + "</ApprovedAmount>");
				messageBuilder.append("<AuthCode>" + reportResponse.AuthCode + "</AuthCode>");
				messageBuilder.append("<BatchNumber>" + reportResponse.BatchNum + "</BatchNumber>");
				messageBuilder.append("<BogusAccountNum>" + reportResponse.BogusAccountNum + "</BogusAccountNum>");
				messageBuilder.append("<CardType>" + reportResponse.CardType + "</CardType>");
				messageBuilder.append("<CashAmount>" + reportResponse.CashAmount + "</CashAmount>");
				messageBuilder.append("<CashCount>" + reportResponse.CashCount + "</CashCount>");
				messageBuilder.append("<CHECKAmount>" + reportResponse.CHECKAmount + "</CHECKAmount>");
				messageBuilder.append("<CHECKCount>" + reportResponse.CHECKCount + "</CHECKCount>");
				messageBuilder.append("<ClerkId>" + reportResponse.ClerkID + "</ClerkId>");
				messageBuilder.append("<CreditAmount>" + reportResponse.CreditAmount + "</CreditAmount>");
				messageBuilder.append("<CreditCount>" + reportResponse.CreditCount + "</CreditCount>");
				messageBuilder.append("<CvResponse>" + reportResponse.CvResponse + "</CvResponse>");
				messageBuilder.append("<DebitAmount>" + reportResponse.DebitAmount + "</DebitAmount>");
				messageBuilder.append("<DebitCount>" + reportResponse.DebitCount + "</DebitCount>");
				messageBuilder.append("<EBTAmount>" + reportResponse.EBTAmount + "</EBTAmount>");
				messageBuilder.append("<EBTCount>" + reportResponse.EBTCount + "</EBTCount>");
				messageBuilder.append("<ECRRefNum>" + reportResponse.ECRRefNum + "</ECRRefNum>");
				messageBuilder.append("<EDCType>" + reportResponse.EDCType + "</EDCType>");
				messageBuilder.append("<ExtData>" + reportResponse.ExtraBalance + "</ExtData>");
				messageBuilder.append("<ExtraBalance>" + reportResponse.ExtraBalance + "</ExtraBalance>");
				messageBuilder.append("<GiftAmount>" + reportResponse.GiftAmount + "</GiftAmount>");
				messageBuilder.append("<GiftCount>" + reportResponse.GiftCount + "</GiftCount>");
				messageBuilder.append("<HostCode>" + reportResponse.HostCode + "</HostCode>");
				messageBuilder.append("<HostResponse>" + reportResponse.HostResponse + "</HostResponse>");
				messageBuilder.append("<HostTraceNum>" + reportResponse.HostTraceNum + "</HostTraceNum>");
				messageBuilder.append("<LoyalityAmount>" + reportResponse.LoyaltyAmount + "</LoyalityAmount>");
				messageBuilder.append("<LoyalityCount>" + reportResponse.LoyaltyCount + "</LoyalityCount>");
				messageBuilder.append("<Message>" + reportResponse.Message + "</Message>");
				messageBuilder.append("<OrigPaymentType>" + reportResponse.OrigPaymentType + "</OrigPaymentType>");
				messageBuilder.append("<PaymentType>" + reportResponse.PaymentType + "</PaymentType>");
				messageBuilder.append("<RecordNumber>" + reportResponse.RecordNumber + "</RecordNumber>");
				messageBuilder.append("<RefNum>" + reportResponse.RefNum + "</RefNum>");
				messageBuilder.append("<RemainingBalance>" + reportResponse.RemainingBalance + "</RemainingBalance>");
				messageBuilder.append("<ReportType>" + reportResponse.ReportType + "</ReportType>");
				messageBuilder.append("<ResultCode>" + reportResponse.ResultCode + "</ResultCode>");
				messageBuilder.append("<ResultTxt>" + reportResponse.ResultTxt + "</ResultTxt>");
				messageBuilder.append("<ShiftID>" + reportResponse.ShiftID + "</ShiftID>");
				messageBuilder.append("<Timestamp>" + reportResponse.Timestamp + "</Timestamp>");
				messageBuilder.append("<TotalRecord>" + reportResponse.TotalRecord + "</TotalRecord>");
				messageBuilder.append("<TransTotal>" + reportResponse.TransTotal + "</TransTotal>");
				messageBuilder.append("</ReportResponse>");
			}
			else if(posLink.BatchResponse != null)
			{
				BatchResponse batchResponse = posLink.BatchResponse;
				
				messageBuilder.append("<BatchResponse>");
				messageBuilder.append("<AuthCode>" + batchResponse.AuthCode + "</AuthCode>");
				messageBuilder.append("<BatchNum>" + batchResponse.BatchNum + "</BatchNum>");
				messageBuilder.append("<CashAmount>" + batchResponse.CashAmount + "</CashAmount>");
				messageBuilder.append("<CashCount>" + batchResponse.CashCount + "</CashCount>");
				messageBuilder.append("<CHECKAmount>" + batchResponse.CHECKAmount + "</CHECKAmount>");
				messageBuilder.append("<CHECKCount>" + batchResponse.CHECKCount + "</CHECKCount>");
				messageBuilder.append("<CreditAmount>" + batchResponse.CreditAmount + "</CreditAmount>");
				messageBuilder.append("<CreditCount>" + batchResponse.CreditCount + "</CreditCount>");
				messageBuilder.append("<DebitAmount>" + batchResponse.DebitAmount + "</DebitAmount>");
				messageBuilder.append("<DebitCount>" + batchResponse.DebitCount + "</DebitCount>");
				messageBuilder.append("<EBTAmount>" + batchResponse.EBTAmount + "</EBTAmount>");
				messageBuilder.append("<EBTCount>" + batchResponse.EBTCount + "</EBTCount>");
				messageBuilder.append("<ExtData>" + batchResponse.ExtData + "</ExtData>");
				messageBuilder.append("<GiftAmount>" + batchResponse.GiftAmount + "</GiftAmount>");
				messageBuilder.append("<GiftCount>" + batchResponse.GiftCount + "</GiftCount>");
				messageBuilder.append("<HostCode>" + batchResponse.HostCode + "</HostCode>");
				messageBuilder.append("<HostResponse>" + batchResponse.HostResponse + "</HostResponse>");
				messageBuilder.append("<HostTraceNumber>" + batchResponse.HostTraceNum + "</HostTraceNumber>");
				messageBuilder.append("<LoyalityAmount>" + batchResponse.LoyaltyAmount + "</LoyalityAmount>");
				messageBuilder.append("<LoyalityCount>" + batchResponse.LoyaltyCount + "</LoyalityCount>");
				messageBuilder.append("<Message>" + batchResponse.Message + "</Message>");
				messageBuilder.append("<MID>" + batchResponse.MID + "</MID>");
				messageBuilder.append("<ResultCode>" + batchResponse.ResultCode + "</ResultCode>");
				messageBuilder.append("<ResultTxt>" + batchResponse.ResultTxt + "</ResultTxt>");
				messageBuilder.append("<TID>" + batchResponse.TID + "</TID>");
				messageBuilder.append("<Timestamp>" + batchResponse.Timestamp + "</Timestamp>");
				messageBuilder.append("</BatchResponse>");
			}
		}
		catch (Exception e) 
		{
			
		}
		
		return messageBuilder.toString();
	}
	
	
	/**
	 * Writes the exception class and message on the first line, then one stack frame per line, in
	 * the shared buffer.
	 */
	private String prepareStackTraceMessage(Throwable throwable)
	{
		messageBuilder.delete(0, messageBuilder.length());
		
		StackTraceElement [] stackTraceElems = throwable.getStackTrace();
		messageBuilder.append(String.valueOf(throwable.getClass()) + ":" + throwable.getMessage() + "\n");
		
		for(StackTraceElement element: stackTraceElems)
			messageBuilder.append(element.toString() + "\n");

		return messageBuilder.toString();
	}
	
	/**
	 * Keeps the last six characters, so 12345678 gives 345678; shorter values are returned whole.
	 * A null argument throws, and the callers in this class check for null first.
	 */
	public String getSixDigitEPaymentNumber(String originalEPaymentNumber)
	{
		if(originalEPaymentNumber.length() >= 6)
			return originalEPaymentNumber.substring(originalEPaymentNumber.length() - 6, originalEPaymentNumber.length());
		else
			return originalEPaymentNumber;
	}
	
	
}
