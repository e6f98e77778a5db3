/*
 * Declares the ticket operations for a table's order: sending, receiving and serving it, marching
 * orders, subtotals, guests, aliases, loyalty cards, coupons, sale rates and stock checks. Most
 * calls address the order by a table, section and terminal; others pass a whole Ticket. Every
 * method except parseXMLTicket declares Exception, so only parsing can be called without a
 * checked-exception handler.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.MinutaId;
import icg.telecomanda.bussiness.entities.MinutaSellerId;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.Ticket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface ITicketWebService {
	boolean isSellSendedToCashDro(int table, int section, int terminal) throws Exception;
	void cancelarConsumicionMinima(int table, int section, int terminal) throws Exception;
	void changeClientOfMinute(int table, int section, int terminal, int minute) throws Exception;
	void changeDtoTotal(Ticket ticket) throws Exception;
	void checkAsReceived(Ticket ticket) throws Exception;
	void iniciarGestionMinutosRetener(int table, int section, int terminal) throws Exception;
	void pararGestionMinutosRetener(int table, int section, int terminal) throws Exception;
	String nota(int table, int section, int terminal, int minute, boolean print) throws Exception;
	MinutaSellerId getSellerOfTable(int table, int section) throws Exception;
	String receiveTicket(int table, int section, int terminal, boolean print) throws Exception;
	/**
	 * prueba is an int here, while subtotal takes a boolean with the same name.
	 */
	void reimprimirPedido(int table, int section, int prueba) throws Exception;
	void sendTicketGuests(int table, int section, int guests, int minute) throws Exception;
	/**
	 * Takes both the table and section ints and a Ticket, plus a terminal and printer.
	 */
	void servirOrden(int table, int section, int order, Ticket ticket, int terminal, int printer, int prueba) throws Exception;
	void setAliasMesa(Ticket ticket) throws Exception;
	/**
	 * The last parameter is of type SaleRate, whatever its name; the Ticket passed in goes back
	 * out as a Ticket.
	 */
	Ticket changeLoyaltyCard(int saleRate, int seller, int idTable, String cardNumber, Ticket ticket, SaleRate isMarcharOrden) throws Exception;
	void comprobacionStockArticuloCorrecta(int idArticle, String size, double units) throws Exception;
	void marcharOrden(int table, int section, int seller, int idTable, int idOrder, int idPrinter, boolean printTicket) throws Exception;
	List<Integer> getArticulosSinStock() throws Exception;
	String checkNumeracionFiscal(Ticket ticket, int saleRate) throws Exception;
	double loadDefaultSettingsTable(Ticket ticket) throws Exception;
	void aplicarCupones(Ticket ticket) throws Exception;
	/**
	 * Takes the order as an XML string and returns a JSONObject rather than a Ticket.
	 */
	JSONObject ChangeMinutes(String xml, boolean printTicket, boolean propMinuta) throws Exception;
	Ticket ChangeSellRateOfMinute(int saleRate, int seller, int idTable, int idCustomer, Ticket ticket) throws Exception;
	/**
	 * Returns the concrete ArrayList type, so implementations cannot return another List.
	 */
	ArrayList<CampoLibre> getCamposLibresTicketsVenta() throws Exception;
	void sendTicket(Ticket ticket) throws Exception;
	void setAliasEspera(Ticket ticket) throws Exception;
	/**
	 * Declares EICGException next to Exception, so a caller that catches Exception also handles
	 * it. Only finalCheck and the other flags show the choices the call allows.
	 */
	SubtotalResponse subtotal(Ticket ticket, PrintDesign printer, boolean showDetail, boolean printTicket, String seller, boolean prueba, boolean setAliasEspera, boolean finalCheck) throws EICGException, Exception;
	int getSaleRate(int section, int idTerminal, int seller) throws Exception;
	void inventBeforeFirstSell() throws Exception;
	int getSellerTicket(int seller, int idTerminal) throws Exception;
	List<MinutaId> getMinutesOfTable(int saleRate, int seller) throws Exception;
	void serverOrderPrinting(int saleRate, int idTerminal, int seller, int idTable) throws Exception;
	int getNextMarcharOrden(int saleRate, int idTerminal, int seller) throws Exception;
	void serverOrderWithoutPrint(int saleRate, int idTable, int seller, int idTerminal) throws Exception;
	/**
	 * Parses an XML string into a Ticket and declares no checked exception.
	 */
	Ticket parseXMLTicket(String xml);
}
