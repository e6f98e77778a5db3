/*
 * Mutable state of one table: its id, the current order number, and flags for subtotal, note,
 * modified subtotal and held orders. Each property has a plain setter and a with-method that sets
 * the same field and returns this. Values can therefore be chained when the object is built, e.g.
 * new TableState().withIdTable(4).withNota(true).
 */
package icg.telecomanda.bussiness.entities;

public class TableState extends BaseEntity
{

	private static final long serialVersionUID = -2098897340825812191L;
	/**
	 * Stays -1 until an id is set, so -1 marks a state not yet tied to a table.
	 */
	private int idTable = -1;
	private boolean subtotal = false;
	private int ordenActual = 0;
	private boolean nota = false;
	private boolean subtotalModif = false;
	private boolean ordenesRetenidas = false;
	
	public TableState () {}
	
	
	public int getIdTable() {
		return idTable;
	}


	public void setIdTable(int idTable) {
		this.idTable = idTable;
	}
	/**
	 * Changes this instance rather than a copy, so any other holder of the reference sees the new
	 * id.
	 */
	public TableState withIdTable(int idTable) {
		this.idTable = idTable;
		return this;
	}

	public boolean isSubtotal() {
		return subtotal;
	}


	public void setSubtotal(boolean subtotal) {
		this.subtotal = subtotal;
	}
	public TableState withSubtotal(boolean subtotal) {
		this.subtotal = subtotal;
		return this;
	}


	public int getOrdenActual() {
		return ordenActual;
	}


	public void setOrdenActual(int ordenActual) {
		this.ordenActual = ordenActual;
	}
	public TableState withOrdenActual(int ordenActual) {
		this.ordenActual = ordenActual;
		return this;
	}


	public boolean isNota() {
		return nota;
	}


	public void setNota(boolean nota) {
		this.nota = nota;
	}
	public TableState withNota(boolean nota) {
		this.nota = nota;
		return this;
	}


	public boolean isSubtotalModif() {
		return subtotalModif;
	}


	public void setSubtotalModif(boolean subtotalModif) {
		this.subtotalModif = subtotalModif;
	}

	public TableState withSubtotalModif(boolean subtotalModif) {
		this.subtotalModif = subtotalModif;
		return this;
	}


	public boolean isOrdenesRetenidas() {
		return ordenesRetenidas;
	}


	public void setOrdenesRetenidas(boolean ordenesRetenidas) {
		this.ordenesRetenidas = ordenesRetenidas;
	}

	
	public TableState withOrdenesRetenidas(boolean ordenesRetenidas) {
		this.ordenesRetenidas = ordenesRetenidas;
		return this;
	}


	
}
