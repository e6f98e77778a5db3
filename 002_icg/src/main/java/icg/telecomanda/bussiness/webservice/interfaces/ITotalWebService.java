/*
 * Declares the payment and closing operations for a table's bill: sending minutas, loading total
 * metadata, totalizing by ordinary, pin-pad, hotel or electronic payment, cancelling, finishing
 * and entering totals, and reprinting or crediting documents. Results come back as InfoTotal,
 * TotalMetadata, Amount or plain strings, depending on the call. All methods declare Exception.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import android.graphics.Bitmap;

import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.InfoTotal;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.TXMLSetMinutaDirecta;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.util.ArrayList;
import java.util.List;

public interface ITotalWebService {
	boolean sendMinuta(int idTable, int idSection, String data) throws Exception;
	boolean setMinutaDirecta(TXMLSetMinutaDirecta minutaDirecta) throws Exception;
	void cancelTotal(int idTable, int idSection, int idTerminal) throws Exception;
	/**
	 * Amounts come in mixed types: excessAmount is a String and receivedAmount a float, while the
	 * card month, year and control are Strings.
	 */
	String doElectronicPay(
			int idTable, int idSeller, int idTerminal, int idTicket, int idPaymentMean, String excessAmount, boolean 
			changeIsTip, String merchantId, String currency, String cardNumber, String month, String year, String control, float receivedAmount, ETipoConfigTef.TipoConfigTef tipoConfigTef) throws Exception;
	/**
	 * Parameters follow their types, not their names: idCustomer is a PaymentMean and idPrinter is
	 * a boolean.
	 */
	TotalMetadata loadMetadata(Ticket totalize, boolean totalizeHotel, PaymentMean idCustomer, int idUser, boolean forcePrint, boolean idPrinter) throws Exception;
	/**
	 * totalizeHotel here is a double and totalizePinPad is a Ticket.
	 */
	TotalMetadata loadMetadataDto(Ticket totalizePinPad, double totalizeHotel, int idUser, int checkPayment, boolean totalize) throws Exception;
	TotalMetadata loadMetadataHotel(Ticket ticket, int checkPayment) throws Exception;
	InfoTotal totalize(
			Total total, TicketId ticketId, int idPaymentMean, 
			int idSeller, int idTerminal, boolean print, boolean recoverTables, Ticket ticket, 
			String mealVoucherId, boolean isMealVoucher, String cardNumber, boolean hasSeals) throws Exception;
	/**
	 * terminalId and amount are both lists of strings, and idCustomer is a boolean.
	 */
	String totalizePinPad(
			Total total, TicketId totalId, int idPaymentMean, int checkPayment, int idSeller, 
			boolean printTicket, boolean check, Ticket consolidateOrders, String operationId, String transactionId, 
			ArrayList<String> terminalId, ArrayList<String> amount, boolean idCustomer, String excessAmount, boolean change) throws Exception;
	/**
	 * amount is a Ticket and tip, terminalID and cardNumber are ints.
	 */
	InfoTotal totalizeHotel(Total total, TicketId ticketId, int idPaymentMean, int idSeller, int idTerminal, boolean print, boolean checkPayment, Ticket amount, int tip, int terminalID, int cardNumber) throws Exception;
	boolean isFormaPagoCargoHabHotel(int idPaymentMean) throws Exception;
	boolean avisarSuperarEntregaCuenta() throws Exception;
	Amount calculateTotalWithSaleRate(int idTable, int idSection, int idTerminal, int idSaleRate) throws Exception;
	List<GuidLineasCambio> generarNuevaMinutaAbonandoDocumento(int idTable, String documentId, int idSeller, String serie) throws Exception;
	String imprimirDocumento(int idTable, String documentId, int idSeller, String serie) throws Exception;
	List<Promocion> checkMixMatchPayment(TicketId ticketId, int idPaymentMean) throws Exception;
	String finishTotal(int idTable, String finishSuccessTrans, int idSeller, String defaultBillSeries) throws Exception;
	String enterTotal(int idTable, int idSection, int idTerminal) throws Exception;
	/**
	 * Takes a Bitmap alongside the ticket id, an int result and a document number.
	 */
	String launchCargoSihot(TicketId ticket, int result, String docNumber, Amount invert, Bitmap cargoRoomTablet) throws Exception;
}
