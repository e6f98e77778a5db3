/*
 * Holds one table's order as a TicketHeader plus a live list of TicketLine objects, and applies
 * edits to the lines the user has selected: deleting, inviting, repricing, commenting and
 * repeating them. Lines are told apart by their GUID when merging with another copy of the same
 * ticket (addNuevasLineas, quitarLineasEliminadas, checkLinesToDelete, actualizarGuidLineas). A
 * line whose product id is -9999 is the associated-room line, and several edits skip it. toXML
 * writes the whole ticket as one <minuta> document: header, lines, lines to delete, coupons and
 * returned articles, with menu and modifier sub-lines nested recursively. generateOrderTicket and
 * generateTipoServicioTicket build flat title-plus-lines lists grouped by order number or by
 * delivery type.
 */
package icg.telecomanda.bussiness.entities;

import com.google.inject.Inject;

import icg.common.guice.log.Log;
import icg.common.utilities.ICGDateUtils;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.EOrderLineType;
import icg.telecomanda.bussiness.types.ETipoServicioLineType;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Ticket extends BaseEntity{
		
	private static final long serialVersionUID = 7835259050631506969L;
	/**
	 * Final and built by every constructor, either fresh or as a copy or clone of another ticket's
	 * header, so the TicketId lives here and getId/setId delegate to it.
	 */
	private final TicketHeader header;
	/**
	 * Live list handed out by getLineas(); callers such as addAssociatedRoom insert into it
	 * directly, so its order is the order written to XML and the order cloneImportes pairs by
	 * index.
	 */
	private final ArrayList<TicketLine> lines = new ArrayList<TicketLine>();
	/**
	 * Lines sent under <lineasaborrar>; filled by deleteSeleccionadas for the room line and by
	 * checkLinesToDelete with clones of sent lines that were fully deleted.
	 */
	private final ArrayList<TicketLine> linesToDelete = new ArrayList<TicketLine>();
	private String description = "";
	/**
	 * Set to true only by the TicketId constructor or setNuevo; copies and clones carry the
	 * source's value.
	 */
	private boolean nuevo = false;
	private List<String> cupones = new ArrayList<String>();
	/**
	 * When true, getNumLineasNoEnviadas counts every line, not only unsent or modified ones.
	 */
	private boolean cuponesModificados = false;
	private List<ArticuloDevuelto> articulosDevueltos = new ArrayList<ArticuloDevuelto>();
	private boolean modificado = false;
	
	@Inject
	private Log log;

	/**
	 * The sale rate is loaded right after the header exists; any failure is passed to log.err when
	 * the log is set, and the ticket is still built.
	 */
	protected Ticket(TableId tableId) {
		this.header = new TicketHeader(tableId);
		
		try {
			loadSaleRate();
		}
		catch (Exception ex) {
			if (log != null)
				log.err(ex);
		}
	}
	
	/**
	 * Copy constructor used by copy(TableId, int, String): header copied with a new id and alias,
	 * lines and pending deletions cloned one by one so the two tickets share no TicketLine.
	 * Coupons and returned articles are not copied here.
	 */
	private Ticket(Ticket ticket, TicketId ticketId, String alias) {
		this.header = ticket.header.copy(ticketId, alias);
		this.description = ticket.description;
		nuevo = ticket.nuevo;
		
		for (TicketLine line : ticket.lines)
			lines.add(line.clone());

		for (TicketLine line : ticket.linesToDelete)
			linesToDelete.add(line.clone());
		
		try {
			loadSaleRate();
		}
		catch (Exception ex) {
			log.err(ex);
		}
	}
	
	/**
	 * Same as the alias copy, except the header copy takes the customer; used by copy(Customer).
	 */
	private Ticket(Ticket ticket, TicketId ticketId, Customer customer) {
		this.header = ticket.header.copy(ticketId, customer);
		this.description = ticket.description;
		nuevo = ticket.nuevo;
		
		for (TicketLine line : ticket.lines)
			lines.add(line.clone());

		for (TicketLine line : ticket.linesToDelete)
			linesToDelete.add(line.clone());
		
		try {
			loadSaleRate();
		}
		catch (Exception ex) {
			log.err(ex);
		}
	}

	//Cuando queremos copiar tanto la cabecera como las líneas del ticket
	private Ticket(Ticket ticket, TicketId ticketId) {
		// Unlike the other copy constructors, this one also copies the coupon strings via
		// copiarCupones.
		this.header = ticket.header.copy(ticketId);
		this.description = ticket.description;
		nuevo = ticket.nuevo;
		
		for (TicketLine line : ticket.lines)
			lines.add(line.clone());

		for (TicketLine line : ticket.linesToDelete)
			linesToDelete.add(line.clone());
		
		this.copiarCupones(ticket);
		
		try {
			loadSaleRate();
		}
		catch (Exception ex) {
			log.err(ex);
		}
	}
	
	/**
	 * The only constructor that marks the ticket as new.
	 */
	protected Ticket(TicketId ticketId) {
		this.header = new TicketHeader(ticketId);
		nuevo = true;
		
		try {
			loadSaleRate();
		}
		catch (Exception ex) {
			log.err(ex);
		}
	}

	/**
	 * Public entry point; Nulls.check runs before the header is built from the id and column.
	 */
	public Ticket(TicketId ticketId, String column) {
		Nulls.check(ticketId);
		this.header = new TicketHeader(ticketId, column);
		
		try {
			loadSaleRate();
		}
		catch (Exception ex) {
			log.err(ex);
		}
	}

	//Este método devuelve la descripción del ticket pero la del cliente si tiene cliente
	public String getDescription() {
		// Worked case: with client id 5 the header's customer description is returned and the
		// stored description is ignored; with client id 0 or negative the stored one is returned.
		if (this.getHeader().getId().getClientId()> 0){
			return this.getHeader().getCustomerDescription();
		}else 
			return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Fluent form of setDescription, returning this so calls can be chained.
	 */
	public Ticket withDescription(String description) {
		this.description = description;
		return this;
	}
	
	public void loadSaleRate() throws Exception {
		// Lets the header pick the rate with access to the whole ticket, while the int overload
		// forces a given rate id.
		this.header.loadSaleRate(this);
	}
	
	public void loadSaleRate(int saleRateId) throws Exception  {
		this.header.loadSaleRate(saleRateId);
	}
	
	public void copiarCupones(Ticket ticket) {
		// Clearing first makes the result an exact copy rather than an append. Passing this ticket
		// itself leaves its coupons empty, because the clear runs before the loop reads them.
		this.cupones.clear();
		for (String c : ticket.getCupones()) {
			this.cupones.add(c);
		}
	}
	
	public TicketId getId() {
		return header.getId();
	}

	public void setId(TicketId ticketId) {
		header.setId(ticketId);
	}

	public List<TicketLine> getLineas() {
		return lines;
	}
	
	/**
	 * Matches by reference, not equals, and removes only the first such instance; an equal but
	 * distinct line stays.
	 */
	public void deleteLinea(TicketLine linea){
		for (int i=0; i< this.lines.size(); i++)
			if (this.lines.get(i) == linea){
				this.lines.remove(i);
				break;
			}
	}

	public TicketHeader getHeader() {
		return header;
	}

	/**
	 * True only when at least one line is selected and every selected line other than the room
	 * line is unsent with udsAbonadas of 0 or -999. The && binds tighter than ||, so a sent line
	 * fails even when udsAbonadas is 0, e.g. enviada=true returns false at once.
	 */
	public boolean getSoloSeleccionadasNuevas() {
		boolean soloSeleccionadasNuevas = false;
		boolean haySeleccionadas = false;

		for (TicketLine linea : this.lines)
			if (linea.getSelected()) {
				haySeleccionadas = true;

				if ((linea.getEnviada() || linea.getUdsAbonadas() != 0.0 && linea.getUdsAbonadas() != -999) && linea.getProduct().getId() != -9999)
					return false;
			}

		soloSeleccionadasNuevas = haySeleccionadas;

		return soloSeleccionadasNuevas;
	}

	public boolean getSoloSeleccionadasEnviadas() {
		boolean soloSeleccionadasEnviadas = false;
		boolean haySeleccionadas = false;

		for (TicketLine linea : this.lines)
			if (linea.getSelected()) {
				haySeleccionadas = true;

				// A selected line fails this test only when it is unsent and udsAbonadas is
				// exactly 0, so an unsent line with any nonzero udsAbonadas still counts as sent
				// here.
				if (!linea.getEnviada() && linea.getUdsAbonadas() == 0.0 && linea.getProduct().getId() != -9999)
					return false;
			}

		soloSeleccionadasEnviadas = haySeleccionadas;

		return soloSeleccionadasEnviadas;
	}
	
	public boolean getHayLineasSeleccionadas(){
		boolean hayLineasSeleccionadas = false;
		
		for (TicketLine linea : this.lines)
			if (linea.getSelected())
					return true;
		
		return hayLineasSeleccionadas;
	}

	/**
	 * The explicit Iterator is needed because lines are removed while scanning; a for-each loop
	 * with lines.remove would throw ConcurrentModificationException.
	 */
	public void deleteSeleccionadas() {
		Iterator<TicketLine> lineIterator = this.lines.iterator();
		
		while (lineIterator.hasNext()) {
			TicketLine linea = lineIterator.next();
			
			if (linea.getSelected()) {
				// A refund line being deleted hands its units back to the line it refunds and
				// marks that line sent. Example: udsAbonadas 1.0 on the original plus units 2.0 on
				// the refund gives 3.0.
				if (linea.getAbonoDe() != null) {
					linea.getAbonoDe().setUdsAbonadas(linea.getAbonoDe().getUdsAbonadas() + linea.getUnits());
					linea.getAbonoDe().setEnviada(true);
				}
				
				// Only the room line is queued for deletion; other selected lines simply disappear
				// from the list.
				if (linea.getProduct().getId() == -9999)
					this.linesToDelete.add(linea);
				
				lineIterator.remove();
			}
		}
	}

	public void unSelectAllLines() {
		for (TicketLine line : this.lines)
			line.setSelected(false);
	}
	
	/**
	 * Returns a new list, so passing it back to setCommentsLineSelected does not clear the source
	 * while copying; comments shared by several selected lines appear once per line.
	 */
	public List<Comment> getCommentsLineSelected() {
		List<Comment> comentariosLineas = new ArrayList<Comment>();
		
		for (TicketLine line : this.lines) 
			if (line.getSelected())
				comentariosLineas.addAll(line.getComentarios());
		
		return comentariosLineas;
	}
	
	/**
	 * Every selected line ends up with the same comment set, replacing what it had.
	 */
	public void setCommentsLineSelected(List<Comment> comentariosLineas) {
		for (TicketLine line : this.lines) 
			if (line.getSelected()) {
				line.getComentarios().clear();
				line.getComentarios().addAll(comentariosLineas);
			}
	}
	
	public int getNumLineasNoEnviadas() {
		int n = 0;

		//Si existe algún cupón modificado del ticket, se cuentan todas las líneas
		for (TicketLine linea : this.lines)
			if (!linea.getEnviada() || linea.isModified() || cuponesModificados)
				n++;
		
		return n;
	}

	public int getNumLineasEnviadas() {
		int n = 0;

		for (TicketLine linea : this.lines)
			if (linea.getEnviada())
				n++;

		return n;
	}

	/**
	 * Resets each line's table-switch parameters, leaving the lines themselves in place.
	 */
	public void clearLinesTableswitch(){
		for (TicketLine l : lines)
			l.clearTableswitchParams();
	}
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();

		toString(s);
		
		return s.toString();
	}	

	/**
	 * Appends to the given buffer so callers can embed the dump; each line is followed by two "-"
	 * separator lines.
	 */
	public void toString(StringBuffer s) {
		s.append("--- HEADER\n");
		getHeader().toString(s);
		s.append("--- HEADER END\n");
		
		s.append("--- LINES\n\n");
		for (TicketLine line : lines) {
			line.toString(s);
			s.append("-\n-\n");
		}
		s.append("--- LINES END\n");
	}

	/**
	 * Candidate lines carrying modifiers or comments never match, so such lines are always kept
	 * separate.
	 */
	public TicketLine seekLine(TicketLine lineAComprobar) {
		// <In.: lineAComprobar: Línea a comprobar
		// >Out: Línea igual si la encuentra, null si no la encuentra
		//Ignoramos aquellas líneas que tienen modificadores o comentarios
		if (lineAComprobar.getModifiers().size() > 0 || lineAComprobar.getComentarios().size() > 0)
			return null;

		//Miramos si está en las líneas del ticket
		for (TicketLine line : this.getLineas()) {
			if (line.isSameBasicLine(lineAComprobar)) {
				// A match needs the same refund status on both sides (both or neither are
				// referenced by a refund line) and the found line must not itself be a refund,
				// i.e. its guidLineaAbono is blank after trimming.
				if (lineWithAbonos(line) && lineWithAbonos(lineAComprobar) ||
						!lineWithAbonos(line) && !lineWithAbonos(lineAComprobar))
					if (line.getGuidLineaAbono().trim().length() == 0)
						return line;
			}
		}

		//La línea no se encuentra en el ticket
		return null;
	}

	/**
	 * Linear scan with a case-insensitive GUID compare; seekLine calls it up to twice per pair, so
	 * its cost grows with the square of the line count.
	 */
	public boolean lineWithAbonos(TicketLine ticketLine) {
		// <Salida: true si tiene líneas de abono en el ticket con el guidLinea de abono igual al guidLinea de la línea ticketLine
		for (TicketLine line : this.getLineas())
			if (line.getGuidLineaAbono().equalsIgnoreCase(ticketLine.getGuidLinea()))
				return true;

		return false;
	}
	
	/**
	 * Only lines that are both selected and already sent.
	 */
	public List<TicketLine> getSelectedSentLines() {
		List<TicketLine> selectedServedLines = new ArrayList<TicketLine>();

		for (TicketLine line : this.lines)
			if (line.getSelected() && line.getEnviada())
				selectedServedLines.add(line);
		
		return selectedServedLines;
	}
	
	public boolean hasMenuLinesSelected(){
		for (TicketLine line:this.lines)
			if (line.getSelected() && line.hasMenuLines())
				return true;
		
		return false;
	}
	
	//Devuelve una lista con todas las líneas seleccionadas.
	public List<TicketLine> getSelectedLines(){
		
		List<TicketLine> selectedServedLines = new ArrayList<TicketLine>();

		for (TicketLine line:this.lines)
			if(line.getSelected()){
				selectedServedLines.add(line);
		}
			
		return selectedServedLines;
		
	}
	
	/**
	 * Copies header and lines under the given id and also copies the coupons.
	 */
	public Ticket copy(TicketId ticketId){
		return new Ticket(this, ticketId);
	}
	
	public Ticket copy(Customer customer) {
		// Keeps the current table and takes the customer's id as the client part of the new
		// TicketId.
		return new Ticket(this, new TicketId(this.getId().getTableId(), customer.getId()), customer);
	}
	
	public Ticket copy(TableId tableId){
		// Keeps the current client id and moves the ticket to the given table.
		return new Ticket(this, new TicketId(tableId, getId().getClientId()));
	}
	
	public Ticket copy(TableId tableId, int newClient, String column) {
		// The column argument goes into the alias constructor, so it becomes the header copy's
		// alias.
		return new Ticket(this, new TicketId(tableId, newClient), column);
	}

	@Override
	public Ticket clone() {
		// Uses the protected copy constructor, which clones the header and lines but does not
		// reload the sale rate.
		return new Ticket(this);
	}
	
	public void inherit(Ticket ticket) {
		this.header.inherit(ticket.header);
	}

	public String toXML(boolean enviarLineasEnviadas, int codCliente) {
		StringBuffer s = new StringBuffer();
		toXML(s, enviarLineasEnviadas, codCliente);
		return s.toString();
	}

	/**
	 * Section order is fixed: header, current lines, lines to delete (always written in full),
	 * coupons, then returned articles.
	 */
	public void toXML(StringBuffer s, boolean enviarLineasEnviadas, int codCliente) {
		s.append("<minuta>"); 

		//Cabecera
		toXML(s, this.getHeader(), codCliente);

		//Líneas
		toXML(s, this.getLineas(), enviarLineasEnviadas, false);
		
		//Lineas a Borrar
		toXML(s, this.getLineasToDelete(), true, true);
		
		//Cupones
		toXML(s, this.getCupones());
		
		//Artículos devueltos
		toXMLDevueltos(s, this.getArticulosDevueltos());

		s.append("</minuta> "); 
	}

	/**
	 * Removes cancelled sub-lines from each used slice of every menu line. The cancelled lines are
	 * gathered first and removed afterwards, because removing from slice.getLines() during its own
	 * for-each would throw ConcurrentModificationException.
	 */
	public void deleteAnuladosDeMenus() {
		List<TicketLine> anuladas = new ArrayList<TicketLine>();

		for (TicketLine linea : getLineas()) {
			if (linea.getProduct() != null && linea.getProduct().isMenu()) {
				for (TicketLineModifier lm : linea.getModifiers())
					for (TicketModifierSlice slice : lm.getUsedSlices()) {
						anuladas.clear();

						for (TicketLine l : slice.getLines())
							if (l.getAnulado())
								anuladas.add(l);

						for (int i = 0; i < anuladas.size(); i++)
							slice.getLines().remove(anuladas.get(i));
					}
			}
		}
	}

	/**
	 * Pairs lines by position, so ticketEnvio must have at least as many lines in the same order;
	 * every line is marked modified whether or not its amount changed.
	 */
	public void cloneImportes(Ticket ticketEnvio) {
		for (int i = 0; i < this.getLineas().size(); i++) {
			this.getLineas().get(i).cloneImporte(ticketEnvio.getLineas().get(i));
			this.getLineas().get(i).setModified(true);
			this.getLineas().get(i).setUdsAbonadas(ticketEnvio.getLineas().get(i).getUdsAbonadas());
		}
	}
	
	/**
	 * Same pairing by index, but only positions where ticketEnvio's line is modified are copied.
	 */
	public void cloneImportesModificados(Ticket ticketEnvio) {
		for (int i = 0; i < this.getLineas().size(); i++)
			if (ticketEnvio.getLineas().get(i).isModified()) {
				this.getLineas().get(i).cloneImporte(ticketEnvio.getLineas().get(i));
				this.getLineas().get(i).setUdsAbonadas(ticketEnvio.getLineas().get(i).getUdsAbonadas());
				this.getLineas().get(i).setModified(true);
			}
	}
	
	public void inviteSelectedLines() {
		for (TicketLine line : this.getLineas()) 
			if (line.getSelected()) 
				line.inviteLine(false);
	}

	/**
	 * The room line is never repriced, even when selected.
	 */
	public void changePriceSelectedLines(Amount price) {
		for (TicketLine line : this.getLineas()) 
			if (line.getSelected())
				if (line.getProduct().getId() != -9999) //No dejamos cambiar la línea de la sala asociada
					line.changePrice(price);
	}
	
	/**
	 * Uses the unsorted order list, since only its size is needed.
	 */
	public int getOrdersCount(boolean soloNuevasLineas) {
		return getListaOrdenes(false, soloNuevasLineas).size();
	}

	/**
	 * Output is a flat list: for each order number ascending, one olTitulo entry whose description
	 * is the localized "Orden" word plus the number, followed by that order's olLinea entries.
	 */
	public List<OrderTicketLine> generateOrderTicket(boolean soloNuevasLineas) {
		List<OrderTicketLine> tmpOrderTicketLines = new ArrayList<OrderTicketLine>();

		//2.1] Recorremos las órdenes que existen en el ticket
		for (Integer i : getListaOrdenes(true, soloNuevasLineas)) {
			//2.1.1] Generamos la primera entrada, indicando la cabecera de la orden
			OrderTicketLine tmpLine = new OrderTicketLine();

			tmpLine.setTipoLinea(EOrderLineType.olTitulo);
			tmpLine.setLine(null);
			tmpLine.setInitialOrder(i);
			tmpLine.setDescription(Messages.messages.getString("Orden") + " " + i);
			tmpOrderTicketLines.add(tmpLine);

			//2.1.2] Ahora barremos las líneas del ticket para añadir las lineas que correspondan a esta orden
			for (TicketLine line : getLineas())
				if (!soloNuevasLineas || soloNuevasLineas && !line.getImpreso()) {
					if (!line.getProduct().isMenu()) {
						if (line.getOrden() == i) {
							OrderTicketLine tmpLine2 = new OrderTicketLine();

							tmpLine2.setTipoLinea(EOrderLineType.olLinea);
							tmpLine2.setLine(line);
							tmpLine2.setParentLine(line);
							tmpOrderTicketLines.add(tmpLine2);
						}
					}
					else
						//Como es un menú, tengo que buscar en sus líneas si hay alguna que pertenezca a esta orden
						for (TicketLineModifier m : line.getModifiers())
							for (TicketModifierSlice slice : m.getUsedSlices())
								for (TicketLine lineMenu : slice.getLines())
									if (lineMenu.getOrden() == i) {
										//La línea del menú la insertamos como una línea normal a la que cuelga
										OrderTicketLine tmpLine2 = new OrderTicketLine();

										tmpLine2.setTipoLinea(EOrderLineType.olLinea);
										tmpLine2.setLine(lineMenu);
										// A menu sub-line is listed as its own entry, with the
										// menu line recorded as its parent so the caller can tie
										// it back.
										tmpLine2.setParentLine(line);
										tmpOrderTicketLines.add(tmpLine2);
									}
				}
		}

		return tmpOrderTicketLines;
	}
	
	/**
	 * Collects each distinct order number once, keeping first-seen order unless ordenar asks for
	 * ascending order. Non-menu lines give their own order; menu lines give the orders of their
	 * slice lines, e.g. a menu with sub-lines in orders 2 and 1 plus a plain line in order 1
	 * yields [1, 2] when sorted.
	 */
	private List<Integer> getListaOrdenes(boolean ordenar, boolean soloNuevasLineas) {
		List<Integer> listaOrdenes = new ArrayList<Integer>();
		
		for (TicketLine line : getLineas()) {
			if (!line.getProduct().isMenu() && (!soloNuevasLineas || soloNuevasLineas && !line.getImpreso())) {
				if (!listaOrdenes.contains(line.getOrden()))
					listaOrdenes.add(line.getOrden());
			}
			else
				//Puede tener más de una orden (comprobando las líneas de sus modificadores)
				for (TicketLineModifier m : line.getModifiers()) //Ahora recorro los slices
					for (TicketModifierSlice slice : m.getUsedSlices()) //Y ahora las líneas
						for (TicketLine lineMenu : slice.getLines())
							if (!listaOrdenes.contains(lineMenu.getOrden())) //Si no la incluyo en la lista
								if (!soloNuevasLineas || soloNuevasLineas && !line.getImpreso()) //Y además sólo si no están impresas
									listaOrdenes.add(lineMenu.getOrden());
		}

		if (ordenar)
			Collections.sort(listaOrdenes);

		return listaOrdenes;
	}

	//Funciones para convertir a XML	
	private void toXML(StringBuffer s, List<TicketLine> lines, boolean enviarLineasEnviadas, boolean lineasaborrar) {
		
		if (lineasaborrar)
			s.append("<lineasaborrar>");
		else
			s.append("<lineas>");
		
		int numLineas;

		// When sent lines are excluded, the count comes from this ticket's own lines via
		// getNumLineasNoEnviadas, not from the list argument.
		if (enviarLineasEnviadas)
			numLineas = lines.size();
		else
			numLineas = this.getNumLineasNoEnviadas();

		s.append("<numlineas>");s.append(numLineas);s.append("</numlineas>");

		for (TicketLine l : lines) {
			// A line is written if all lines are requested, or it is unsent, or it was modified
			// after sending.
			if (enviarLineasEnviadas || !l.getEnviada() || l.isModified())
				toXML(s, l, this.getHeader().getSaleRate() != null ? this.getHeader().getSaleRate().isTaxIncluded() : false, this.getHeader().getUseSpecialTax());
		}
		
		if (lineasaborrar)
			s.append("</lineasaborrar>");
		else
			s.append("</lineas>");
	}
	
	/**
	 * Coupon codes are written as given, inside <eancupon>, after a <numcupones> count.
	 */
	private void toXML(StringBuffer s, List<String> cupones) {
		s.append("<cupones>");
		
		int numCupones = cupones.size();
		
		s.append("<numcupones>");s.append(numCupones);s.append("</numcupones>");
		
		for (String cupon : cupones) {		
			s.append("<cupon>");
				s.append("<eancupon>");s.append(cupon);s.append("</eancupon>");
			s.append("</cupon>");
		}

		s.append("</cupones>");
	}		
	
	private static void toXML(StringBuffer s, TicketHeader header, int codCliente) {
		// The tax-included flag falls back to false, and the rate id to 0, when no sale rate is set;
		// the flag is written as 1 or 0.
		boolean tarifaConIva = header.getSaleRate() != null ? header.getSaleRate().isTaxIncluded() : false;
		boolean subtotal = header.hasSubtotal();

		s.append("<cabecera> ");
			s.append("    <sala>");s.append(header.getId().getTableId().getRoomId());s.append("</sala>");
			s.append("    <mesa>");s.append(header.getId().getTableId().getTableNumber());s.append("</mesa>");
			// The client code comes from the caller, not from the header's TicketId.
			s.append("    <codcliente>");s.append(codCliente);s.append("</codcliente>");
			s.append("    <comensales>");s.append(header.getGuests());s.append("</comensales>");
			s.append("    <codvendedor>");s.append(header.getSellerId());s.append("</codvendedor>");
			s.append("    <codtarifa>");s.append(header.getSaleRate() != null ? header.getSaleRate().getRateId() : 0);s.append("</codtarifa>");
			s.append("    <ivaincluido>");s.append(tarifaConIva?1:0);s.append("</ivaincluido>");
			s.append("    <idtiposervicio>");s.append(header.getIdServiceType());s.append("</idtiposervicio>");			
			s.append("    <subtotal>");s.append(subtotal?1:0);s.append("</subtotal>");
			s.append("    <seriesubtotal>");s.append(header.getSerieSubtotal());s.append("</seriesubtotal>");
			s.append("    <numerosubtotal>");s.append(header.getNumeroSubtotal());s.append("</numerosubtotal>");
			s.append("    <nsubtotal>");s.append(header.getNSubtotal());s.append("</nsubtotal>");
			s.append("    <idtarjetacliente>");s.append(header.getIdTarjetaCliente());s.append("</idtarjetacliente>");
			s.append("    <idmotivodto>");s.append(header.getIdMotivoDto());s.append("</idmotivodto>");
			s.append("    <dto>");s.append(header.getDto());s.append("</dto>");
			s.append("    <numservicio>");s.append(header.getNumServicio());s.append("</numservicio>");
			s.append("    <seriefiscal>");s.append(header.getSerieFiscal());s.append("</seriefiscal>");
			s.append("    <seriefiscal2>");s.append(header.getSerieFiscal2());s.append("</seriefiscal2>");
			s.append("    <impresiones>");s.append(header.getImpresiones());s.append("</impresiones>");
			s.append("    <numerofiscal>");s.append(header.getNumeroFiscal());s.append("</numerofiscal>");
			s.append("    <cargoservart>");s.append(header.getCargoServArt());s.append("</cargoservart>");
			s.append("    <dtoservart>");s.append(header.getDtoServArt());s.append("</dtoservart>");
			s.append("    <importecargoservart>");s.append(header.getImporteCargoServArt());s.append("</importecargoservart>");
			s.append("    <importedtoservart>");s.append(header.getImporteDtoServArt());s.append("</importedtoservart>");
			s.append("    <cargoantesservart>");s.append(header.getCargoAntesServArt());s.append("</cargoantesservart>");
			s.append("    <idmotivoantesservart>");s.append(header.getIdMotivoAntesServArt());s.append("</idmotivoantesservart>");
			s.append("    <aliasmesa>");s.append(header.getAliasMesa());s.append("</aliasmesa>");
			s.append("    <aliasespera>");s.append(header.getAliasEspera());s.append("</aliasespera>");
		s.append("</cabecera> ");
	}

	private static void toXML(StringBuffer s, TicketLine line, boolean tarifaConIva, boolean useSpecialTax) {

		// The price element name depends on the rate: <precioiva> when tax is included, <precio>
		// otherwise.
		String precioStr = tarifaConIva ? "precioiva" : "precio";
		int formatoId = line.getFormat() == null ? 0 : line.getFormat().getFormatId();

		boolean esMenu = line.getProduct() != null && line.getProduct().isMenu();
		// A menu line reports its menu sub-line count and zero modifier lines; a non-menu line
		// reports zero menu lines and its modifier-line count, so at most one nested block is
		// written.
		int numLineasMenu = esMenu ? line.getNumLinesMenu() : 0;
		int numLineasMod = esMenu ? 0 : line.getModifierLines();

		boolean esModif = numLineasMod != 0;
		boolean servido = line.getServido();
		boolean impreso = line.getImpreso();

		s.append("<linea>");

		s.append("    <codarticulo>");
			s.append(line.getProduct() != null ? line.getProduct().getProductId() : -1);
		s.append("</codarticulo>");
		
		if(line.getcocktailProduct() != null){
			s.append("    <codarticulo2>");
					s.append(line.getcocktailProduct().getProductId());
				s.append("</codarticulo2>");
		}
		
		s.append("    <descripcion>");s.append(xml(line.getDescription().trim()));s.append("</descripcion>");
		s.append("    <codformato>");s.append(formatoId);s.append("</codformato>");
		// The time is the date part followed directly by the HH:MM:SS part, with no separator
		// added here.
		s.append("    <hora>");s.append(ICGDateUtils.getDDMMYYYFromDate(line.getHora()) + ICGDateUtils.getTimeHHMMSS(line.getHora()));s.append("</hora>");
		s.append("    <unidades>");s.append(line.getUnits());s.append("</unidades>");

		s.append("    <"+precioStr+">");
			s.append(line.getPrice().doubleValue());
		s.append("</"+precioStr+">");
		
		// The second sale tax id is used only when the header asks for the special tax and the
		// product has a positive second id; otherwise the first id, or -1 when there is no
		// product.
		if (useSpecialTax && line.getProduct() != null && line.getProduct().getIdTaxSale2() > 0) {
			s.append("    <codimpuesto>");
			s.append(line.getProduct().getIdTaxSale2());
			s.append("</codimpuesto>");
		}
		else {
			s.append("    <codimpuesto>");
				s.append(line.getProduct() != null ? line.getProduct().getIdTaxSale1() : -1);
			s.append("</codimpuesto>");
		}

		s.append("    <esmenu>"); s.append(esMenu?1:0); s.append("</esmenu>");
		s.append("    <numlineasmenu>"); s.append(numLineasMenu); s.append("</numlineasmenu>");
		s.append("    <esmodif>"); s.append(esModif?1:0); s.append("</esmodif>");
		s.append("    <numlineasmodif>"); s.append(numLineasMod); s.append("</numlineasmodif>");
		s.append("    <orden>"); s.append(line.getOrden()); s.append("</orden>");
		s.append("    <codmacro>"); s.append(line.getMacro()); s.append("</codmacro>");

		s.append("    <udsabonadas>"); s.append(line.getUdsAbonadas()); s.append("</udsabonadas>");
		s.append("    <numlinearest>"); s.append(line.getNumLineaRest()); s.append("</numlinearest>");
		s.append("    <dto>"); s.append(line.getDiscount()); s.append("</dto>");
		
		s.append("    <salaorigen>"); s.append(line.getSalaOrigen()); s.append("</salaorigen>");
		s.append("    <mesaorigen>"); s.append(line.getMesaOrigen()); s.append("</mesaorigen>");
		s.append("    <numlineaorigen>"); s.append(line.getNumLineaOrigen()); s.append("</numlineaorigen>");
		s.append("    <codclienteorigen>");s.append(line.getCodClienteOrigen());s.append("</codclienteorigen>");
		
		s.append("    <guidlinea>");s.append(line.getGuidLinea());s.append("</guidlinea>");
		s.append("    <guidlineaabono>");s.append(line.getGuidLineaAbono());s.append("</guidlineaabono>");
		
		s.append("    <servido>");s.append(servido?1:0);s.append("</servido>");
		s.append("    <impreso>");s.append(impreso?1:0);s.append("</impreso>");
		
		s.append("    <posicionimpresion>");s.append(line.getPosicionImpresion());s.append("</posicionimpresion>");

		s.append("    <tarifa>");s.append(line.getIdSalesRate());s.append("</tarifa>");
		
		s.append("    <nordertiquet>     ");s.append(line.getNOrderTicket());s.append("</nordertiquet>");
		
		s.append("    <orderticketimpnumero>");s.append(line.getOrderTicketImpNumero());s.append("</orderticketimpnumero>");
		s.append("    <orderticketimpserie>");s.append(line.getOrderTicketImpSerie());s.append("</orderticketimpserie>");
		
		// With no default price stored, the current price is sent as the default.
		if(line.getDefaultPrice() == null){
			s.append("<preciodefecto>");
			s.append(line.getPrice().doubleValue());
			s.append("</preciodefecto>");
		}
		else{
			s.append("<preciodefecto>");
			s.append(line.getDefaultPrice().doubleValue());
			s.append("</preciodefecto>");
		}
		s.append("<codFavorito>"); s.append(line.getProduct().getCodFavorito());s.append("</codFavorito>");
		
		//Envio de las unidades a borrar
		s.append("<unidadesborrar>"); s.append(line.getUnitsToDelete());s.append("</unidadesborrar>");
		
		//Enviamos el tipo de servicio seleccionado
		s.append("<tipodelivery>");s.append(line.getTipoDelivery());s.append("</tipodelivery>");
		
		//Enviamos el motivo de la devolución
		s.append("<idMotivoAbono>");s.append(line.getMotivoDevolucion());s.append("</idMotivoAbono>");
		
		// Menu lines nest <lineasmenu>, lines with modifiers nest <lineasmodif>, and plain lines
		// end here.
		if (esMenu)
			toMenuLinesXML(s, line);
		else if (esModif) 
			toModLinesXML(s, line);
		
		s.append("</linea>");
	}

	/**
	 * Walks every used slice of every modifier of the menu and writes each slice line together
	 * with the modifier it came from.
	 */
	private static void toMenuLinesXML(StringBuffer s, TicketLine line) {
		s.append("<lineasmenu>");

		for (TicketLineModifier modif : line.getModifiers())
			for (TicketModifierSlice division : modif.getUsedSlices())
				for (TicketLine l : division.getLines())
					toMenuLineXML(s, modif, l, line.getUnits());
		
		s.append("</lineasmenu>");		
	}

	private static void toMenuLineXML(StringBuffer s, TicketLineModifier modif, TicketLine line, double units) {
		int idFormato = line.getFormat() == null ? 0 : line.getFormat().getFormatId();
		int numLineasMod = line.getModifierLines();
		
		s.append("<lineamenu>");
			s.append("    <codmodificadorlineamenu>");s.append(modif.getModifierId());s.append("</codmodificadorlineamenu>");
			s.append("    <codarticulolineamenu>");s.append(line.getProduct().getProductId());s.append("</codarticulolineamenu>");
			s.append("    <descripcionlineamenu>");s.append(xml(line.getDescription().trim()));s.append("</descripcionlineamenu>");
			s.append("    <codformato>");s.append(idFormato);s.append("</codformato>");
			s.append("    <ordenlineamenu>");s.append(line.getOrden());s.append("</ordenlineamenu>");
			s.append("    <unidadeslineamenu>");s.append(line.getUnits());s.append("</unidadeslineamenu>");
			// The price increment is the format's price when a format with a nonzero price exists,
			// otherwise the product's base price; e.g. a format priced 0.0 falls back to the
			// product price.
			if(line.getFormat() != null && line.getFormat().getPrice().doubleValue() != 0.0){
				s.append("    <incprecio>"); s.append(line.getFormat().getPrice().doubleValue());s.append("</incprecio>");
			}else{
				s.append("    <incprecio>"); s.append(line.getProduct().getPrice().doubleValue());s.append("</incprecio>");
			}
			s.append("    <numlineamenurest>");s.append(line.getNumLineaMenuRest());s.append("</numlineamenurest>");
			s.append("    <addlineamenu>");s.append(line.getAddToMenu());s.append("</addlineamenu>");
			
			s.append("    <impreso>"); s.append(line.getImpreso());s.append("</impreso>");
			
			// A menu sub-line that has modifiers of its own gets a nested <lineasmodif> block
			// inside its <lineamenu>.
			if (numLineasMod > 0) {
				s.append("    <esmodif>1</esmodif>");
				s.append("    <numlineasmodif>"); s.append(line.getModifierLines()); s.append("</numlineasmodif>");		
				toModLinesXML(s, line);
			}
		s.append("</lineamenu>");
	}
	
	/**
	 * Mutually recursive with toModLineXML, so nesting depth follows the modifier tree. The line's
	 * comments are written last, after all modifier lines, in the same <lineamodif> shape.
	 */
	private static void toModLinesXML(StringBuffer s, TicketLine line) {
		s.append("<lineasmodif>");
		
		//Repasamos cada modificador de la línea
		for (TicketLineModifier lineModifier : line.getModifiers())
			//Recorremos los slices de cada modificador
			for (TicketModifierSlice division : lineModifier.getUsedSlices())
				//Cada slice tiene una o más líneas
				for (TicketLine sliceLine : division.getLines()) 
					toModLineXML(s, lineModifier, division, sliceLine);
		
		//Recorremos los comentarios de la linea de menu o producto principal
		for (Comment comment : line.getComentarios())
			toXML(s, comment);
		
		s.append("</lineasmodif>");
	}

	private static void toModLineXML(StringBuffer s, TicketLineModifier modif, TicketModifierSlice division, TicketLine line) {
		int idFormato = line.getFormat() == null ? 0 : line.getFormat().getFormatId();
		// The slice id is sent only when the modifier uses slices; otherwise 0.
		int idDivision = modif.getHasSlices() ? division.getSlice().getSliceId() : 0;
				
		s.append("<lineamodif>");
			s.append("<codmodificador>");s.append(modif.getModifierId());s.append("</codmodificador>");
			s.append("<codarticulo>");s.append(line.getProduct().getProductId());s.append("</codarticulo>");
			s.append("<descripcion>");s.append(xml(line.getDescription().trim()));s.append("</descripcion>");
			s.append("<codformato>");s.append(idFormato);s.append("</codformato>");
			s.append("<division>");s.append(idDivision);s.append("</division>");
			s.append("<incprecio>"); s.append(line.getProduct().getPrice().doubleValue());s.append("</incprecio>");
			// A modifier line that has modifiers itself recurses into toModLinesXML, nesting
			// another <lineasmodif> inside this <lineamodif>.
			if (line.getModifiers().size() > 0) {
				s.append("    <esmodif>1</esmodif>");
				s.append("    <numlineasmodif>"); s.append(line.getModifierLines()); s.append("</numlineasmodif>");		
				toModLinesXML(s, line);
			}
		s.append("</lineamodif>");
	}
	
	/**
	 * Writes a comment as a modifier line with codmodificador, codformato and division all 0, and
	 * its comment code in the codarticulo slot.
	 */
	private static void toXML(StringBuffer s, Comment comment) {
		s.append("<lineamodif>");
			s.append("    <codmodificador>0</codmodificador>");
			s.append("    <codarticulo>");s.append(comment.getCodComment());s.append("</codarticulo>");
			s.append("    <descripcion>");s.append(xml(comment.getDescription().trim()));s.append("</descripcion>");
			s.append("    <codformato>0</codformato>");
			s.append("    <division>0</division>");
		s.append("</lineamodif>");
	}
	
	private static void toXMLDevueltos(StringBuffer s, List<ArticuloDevuelto> articulosDevueltos) {		
		s.append("<articulosdevueltos>");
		
		s.append("<numarticulosdevueltos>");s.append(articulosDevueltos.size());s.append("</numarticulosdevueltos>");
		for (ArticuloDevuelto articuloDevuelto : articulosDevueltos) {
			toXMLDevuelto(s, articuloDevuelto);
		}
		
		s.append("</articulosdevueltos>");
	}
	
	private static void toXMLDevuelto(StringBuffer s, ArticuloDevuelto articuloDevuelto) {		
		s.append("<artdevuelto>");
			s.append("<art>");s.append(articuloDevuelto.getCodArticulo());s.append("</art>");
			s.append("<descArt>");s.append(xml(articuloDevuelto.getDescArticulo()));s.append("</descArt>");
			s.append("<unidades>");s.append(articuloDevuelto.getUnidades());s.append("</unidades>");
			// Only the reason's code is sent, not the whole reason.
			s.append("<codMotivoDevolucion>");s.append(articuloDevuelto.getMotivoDevolucion().getCodigo());s.append("</codMotivoDevolucion>");
		s.append("</artdevuelto>");
	}	
	
	//El & se escapa primero para no volver a escapar las entidades generadas
	private static String xml(String str) {
		// replaceAll takes regular expressions, hence the backslash-escaped patterns. Example:
		// A&B<C becomes A&amp;B&lt;C.
		return str.replaceAll("\\&", "&amp;").replaceAll("\\\"", "&quot;").replaceAll("\\\'", "&apos;").replaceAll("\\<", "&lt;").replaceAll("\\>", "&gt;");
	}
	
	public void setAllLinesServidas(){
		for (TicketLine line: this.getLineas())
			line.setServido(true);
	}
	
	public void setAllLinesImpresas(){
		for (TicketLine line: this.getLineas())
			line.setImpreso(true);
	}
	
	/**
	 * Clone constructor: the header is cloned, keeping its id, and no sale rate reload runs,
	 * unlike the other constructors.
	 */
	protected Ticket(Ticket ticket) {
		this.header = ticket.header.clone();
		this.description = ticket.description;
		nuevo = ticket.nuevo;
		
		for (TicketLine line : ticket.lines)
			lines.add(line.clone());

		for (TicketLine line : ticket.linesToDelete)
			linesToDelete.add(line.clone());
	}

	public boolean isNuevo() {
		return nuevo;
	}

	public void setNuevo(boolean nuevo) {
		this.nuevo = nuevo;
	}
	
	//Vuelve a generar la línea que queramos repetir
	public void RepeatLine(TicketLine lineaClonada){
		
		if (lineaClonada==null)
			return;
		// The copy is reset to a new, unsent, unprinted, unserved, unselected line with no refund
		// data. The fresh random GUID keeps it separate from the source in every GUID-based merge.
		TicketLine line = lineaClonada.clone();
		
		line.setGuidLinea(UUID.randomUUID().toString());
		line.setModified(true);
		line.setEnviada(false);
		line.setImpreso(false);
		line.setHora(new Date());
		line.setServido(false);
		line.setSelected(false);
		line.setUdsAbonadas(0);
		line.setAbonoDe(null);
		
		lines.add(line);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Ticket other = (Ticket) obj;
		if (header == null) {
			if (other.header != null)
				return false;
		} else if (!header.equals(other.header))
			return false;
		
		if (lines == null) {
			if (other.lines != null)
				return false;
		} else {
			Iterator<TicketLine> it1 = lines.iterator();
			Iterator<TicketLine> it2 = other.lines.iterator();
			while (it1.hasNext() && it2.hasNext()) {
				if (!it1.next().equals(it2.next()))
					return false;
			}
			if (it1.hasNext() || it2.hasNext())
				return false;
		}
		
		return true;
	}
	
	public List<String> getCupones() {
		return cupones;
	}
	
	/**
	 * Stores the caller's list itself, so later changes to it show up in this ticket.
	 */
	public void setCupones(List<String> cupones){
		this.cupones = cupones;
	}
	
	/**
	 * A stand-alone document with an XML declaration and <cuponValor> wrappers, unlike the coupons
	 * block inside <minuta>.
	 */
	public String cuponesToXML(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<cupones>");
		
		for (String cupon:this.cupones){		
			sb.append("<cuponValor>");
				sb.append("<cupon>");
					sb.append(cupon);
				sb.append("</cupon>");
			sb.append("</cuponValor>");
		}

		sb.append("</cupones>");

		return sb.toString();	
	}
	
	public boolean getCuponesModificados() {
		return cuponesModificados;
	}
	
	public void setCuponesModificados(boolean cuponesModificados) {
		this.cuponesModificados = cuponesModificados;
	}

	/**
	 * Sums, per line, price minus discounted price without multiplying by units. Example: prices
	 * 10 and 5 discounted to 8 and 5 give 2.
	 */
	public Amount getTotalDtoLines() {
		double totalDto = 0.0;
		double dto = 0.0;
		for (TicketLine line : getLineas()) {
			dto = line.getPrice().doubleValue() - line.getDiscountedPrice().doubleValue();
			totalDto += dto;
		}
		
		return new Amount(totalDto);
	}
	
	public ArrayList<TicketLine> getLineasToDelete() {
		return this.linesToDelete;
	}
	
	/**
	 * The parameter shadows the field; this.linesToDelete below is the ticket's own queue.
	 */
	public void checkLinesToDelete(ArrayList<TicketLine> linesToDelete) {
		
		if (linesToDelete != null) {
			
			List<Integer> realLinesID = new ArrayList<Integer>();
			
			for (TicketLine l1 : linesToDelete) {
				for (TicketLine l : this.lines) {
					// Matches by case-insensitive GUID, and only incoming lines flagged for
					// deletion are applied.
					if (l1.getGuidLinea().equalsIgnoreCase(l.getGuidLinea()) && l1.isToDelete()) { 
						
						double unitsToDelete = l1.getUnitsToDelete();
						
						// Deleting every unit removes the line, and a clone is queued for deletion
						// only if it was already sent. Otherwise, units 3 with 1 to delete leaves
						// 2 units, marks the line modified and records 1.0 as unitsToDelete.
						if (l.getUnits() == unitsToDelete) {
							if (l.getEnviada()) {
								l.setUnitsToDelete(unitsToDelete);
								this.linesToDelete.add(l.clone());
							}
							
							// Removal is put off until the loops end, so this.lines is not changed
							// during its own for-each.
							realLinesID.add(this.lines.indexOf(l));
						} else {
							if (unitsToDelete != 0.0) {
								l.setModified(true);
								l.setUnits(l.getUnits() - unitsToDelete, 1.0, 0);
								l.setUnitsToDelete(unitsToDelete);
							}
						}
					}
				}
			}
			
			// Removing from the highest recorded index down keeps the indices still to be removed
			// valid.
			Collections.sort(realLinesID);
			for (int i = realLinesID.size() - 1; i >= 0; i--) {
				int realPos = realLinesID.get(i);
				this.lines.remove(realPos);				
			}
			
		}
		
	}
	
	/**
	 * Returns the first line whose product id is -9999, or null when there is none.
	 */
	public TicketLine getAssociatedRoom() {
		for (TicketLine l : this.getLineas()) {
			if (l.getProduct().getId() == -9999) {
				return l;
			}
		}
		
		return null;
	}

	public boolean hasAssociatedRoom() {
		return getAssociatedRoom() != null;
	}

	/**
	 * The room id is stored as the product description. An existing room line is updated and its
	 * time reset; a new one is inserted at index 0 with 1 unit.
	 */
	public void addAssociatedRoom(int associatedRoomId) {
		TicketLine r = this.getAssociatedRoom();
		
		if (r != null) {
			r.getProduct().setDescription(String.valueOf(associatedRoomId));
			r.setHora(new Date());
		} else { //No tiene sala, ponemos una en la primera posición
			Product p = new Product(-9999);
			p.setDescription(String.valueOf(associatedRoomId));
			
			TicketLine l = new TicketLine(1, p);
			
			this.getLineas().add(0, l);
		}
	}
	
	public List<ArticuloDevuelto> getArticulosDevueltos() {
		return this.articulosDevueltos;
	}
	
	/**
	 * Same layout as generateOrderTicket, grouped by delivery type; menu sub-lines are not
	 * expanded, and every line is included.
	 */
	public List<TipoServicioTicketLine> generateTipoServicioTicket() {
		List<TipoServicioTicketLine> tmpTipoServicioTicketLines = new ArrayList<TipoServicioTicketLine>();

		//2.1] Recorremos los tipos de servicio que existen en el ticket
		for (Integer i : getListaLineasTipoServicio(true)) {
			//2.1.1] Generamos la primera entrada, indicando la cabecera del tipo de servicio
			TipoServicioTicketLine tmpLine = new TipoServicioTicketLine();

			tmpLine.setTipoLinea(ETipoServicioLineType.olTitulo);
			tmpLine.setLine(null);
			tmpLine.setInitialTipoServicio(i);
			tmpLine.setDescription(Messages.messages.getString("TipoServicio") + " ("+i+")");
			tmpTipoServicioTicketLines.add(tmpLine);

			for (TicketLine line : getLineas())
				if(line.getTipoDelivery() == i){
					TipoServicioTicketLine tmpLine2 = new TipoServicioTicketLine();

					tmpLine2.setTipoLinea(ETipoServicioLineType.olLinea);
					tmpLine2.setLine(line);
					tmpTipoServicioTicketLines.add(tmpLine2);
				}
		}

		return tmpTipoServicioTicketLines;
	}
	
	/**
	 * Collects each distinct delivery type once, ascending when ordenar is set.
	 */
	private List<Integer> getListaLineasTipoServicio(boolean ordenar){
		List<Integer> listaTipoServicio = new ArrayList<Integer>();
		
		for (TicketLine l: getLineas()){
			if(!listaTipoServicio.contains(l.getTipoDelivery())){
				listaTipoServicio.add(l.getTipoDelivery());
			}
		}
		
		if (ordenar)
			Collections.sort(listaTipoServicio);

		return listaTipoServicio;
	}
	
	
	//Método para borrar la línea de consumición minima del ticket.
	public void deleteConsumicionMinima()
	{
		// The index only advances when nothing was removed, so two minimum-consumption lines in a
		// row are both deleted.
		int i = 0;
		while (i < getLineas().size()){
			if(getLineas().get(i).isConsumicionMinima()){
				getLineas().remove(i);
			}
			else{
				i++;
			}
				
		}
	}

	//Añade al ticket existente las líneas que no tiene todavía
	public void addNuevasLineas(List <TicketLine> lista) {
		
		// Lines whose GUID (case-insensitive) is already on the ticket are skipped; the rest are
		// added as fresh copies.
		for (TicketLine lineaT : lista) {
			boolean existeLinea = false;
			for (TicketLine lineaL : this.getLineas()) {
				existeLinea = lineaT.getGuidLinea().equalsIgnoreCase(lineaL.getGuidLinea());	//Miramos por el guid							
				if (existeLinea) {
					break;
				}
			}
			
			if (!existeLinea) {
				TicketLine tl = new TicketLine();
				// guidOriginal is read before clone(tl) and written back after it, so the added
				// line keeps the GUID its new TicketLine was created with, not lineaT's.
				String guidOriginal = tl.getGuidLinea();
				lineaT.clone(tl);	
				// The copy starts unsent and unprinted, and its sales rate is set from lineaT.
				tl.setEnviada(false);
				tl.setImpreso(false);
				tl.setGuidLinea(guidOriginal);
				tl.setIdSalesRate(lineaT.getIdSalesRate());
				this.getLineas().add(tl);
			}
		}
	}	

	
	/**
	 * Compares GUIDs with case-sensitive equals, unlike the other GUID lookups here.
	 */
	private boolean lineaInListaLineas(String guidLinea, List<TicketLine> lineas) {
		
		boolean res = false;
		
		for (TicketLine l : lineas) {
			if (res || l.getGuidLinea().equals(guidLinea)) {
				res = true;
				break;
			}
		}
		
		return res;
	}


	//Quita las líneas que estén en el ticket actual pero no en el ticket actualizado.
	public void quitarLineasEliminadas(List <TicketLine> lineas) {
		int i = 0;

		// After a removal the index stays put, because the next line has shifted into slot i;
		// deleteLinea removes this same instance by reference.
		while (i<getLineas().size()){
			TicketLine tl = getLineas().get(i);
			if (!lineaInListaLineas(tl.getGuidLinea(), lineas)) {
					deleteLinea(tl);
			}
			else
				i++;
		}
		
	}

	/**
	 * Price of the first minimum-consumption line, or an Amount of 0 when there is none.
	 */
	public Amount getAmountConsumicionMinima () {
		for(TicketLine tl : this.getLineas()){
			if(tl.isConsumicionMinima())
				return tl.getPrice();
		}
		
		return new Amount(0);
	}

	public boolean isModificado() {
		return this.modificado;
	}
	
	public void setModificado(boolean modificado) {
		this.modificado = modificado;
	}

	public void actualizarGuidLineas(List<GuidLineasCambio> listadoGuids) {
		
		// Mappings are applied in list order to every matching line, so A to B followed by B to C
		// leaves a line that started as A with C.
		for (GuidLineasCambio g : listadoGuids) {
			for (TicketLine l: this.getLineas()) {
				if (l.getGuidLinea().equalsIgnoreCase(g.getOldGuid())) {
					l.setGuidLinea(g.getNewGuid());
				}
			}
		}
		
	}
}
