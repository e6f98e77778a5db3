/*
 * Describes one cell of a room layout: its type, grid position and span, the table number and seat
 * count it holds, a rectangle given by left/top/right/bottom, and flags for occupancy, subtotal,
 * note, held orders and current order. Each property has a getter, a setter and a with method that
 * sets the value and returns the same object, so a cell can be built in one chained expression.
 * Until set, table number, rate, current order and the rectangle hold -1, the grid position and
 * spans hold 1, and state is an empty string.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ECellType;

public class RoomCell extends BaseEntity {
	private static final long serialVersionUID = 5956718336645325831L;
	private ECellType cellType = ECellType.obNone;
	private int x = 1;
	private int y = 1;
	private int rate = -1;
	private int tableNumber = -1;
	private int seatsCount = 0;
	private int xSpan = 1;
	private int ySpan = 1;
	private boolean taken =  false; //si esta ocupado o no
	private int left = -1;
	private int top = -1;
	private int right = -1;
	private int bottom = -1;
	private boolean consubtotal = false; //si tiene subtotal o no
	private boolean connota = false;
	private int ordenactual = -1;
	private String state = "";
	private boolean conSubtotalModif = false;
	private boolean conOrdenesRetenidas = false;

	/**
	 * Maps an index to the constant at that position in ECellType.values(), which follows
	 * declaration order. An index below zero or past the last constant throws
	 * ArrayIndexOutOfBoundsException, and reordering the enum changes which type a stored index
	 * gives.
	 */
	public void setCellType(int index) {
		this.cellType = ECellType.values()[index];
	}

	public void setCellType(ECellType cellType) {
		this.cellType = cellType;
	}

	public ECellType getCellType() {
		return cellType;
	}

	/**
	 * Changes this instance and returns it rather than a copy, so every reference to the cell sees
	 * the change; all the with methods here behave the same way.
	 */
	public RoomCell withCellType(ECellType cellType) {
		this.cellType = cellType;
		return this;
	}

	/**
	 * The parameter is named left but it writes the grid column x, not the left field; setY
	 * likewise writes y, not top.
	 */
	public void setX(int left) {
		this.x = left;
	}

	public int getX() {
		return x;
	}

	public RoomCell withX(int x) {
		this.x = x;
		return this;
	}

	public void setY(int top) {
		this.y = top;
	}

	public int getY() {
		return y;
	}

	public RoomCell withY(int y) {
		this.y = y;
		return this;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getRate() {
		return rate;
	}

	public RoomCell withRate(int rate) {
		this.rate = rate;
		return this;
	}

	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public int getTableNumber() {
		return tableNumber;
	}

	public RoomCell withTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
		return this;
	}

	public int getSeatsCount() {
		return seatsCount;
	}

	public RoomCell withSeatsCount(int seatsCount) {
		this.seatsCount = seatsCount;
		return this;
	}

	public void setSeatsCount(int seatsCount) {
		this.seatsCount = seatsCount;
	}

	public void setXSpan(int xSpan) {
		this.xSpan = xSpan;
	}

	public int getXSpan() {
		return xSpan;
	}

	public RoomCell withXSpan(int xSpan) {
		this.xSpan = xSpan;
		return this;
	}

	public void setYSpan(int ySpan) {
		this.ySpan = ySpan;
	}

	public int getYSpan() {
		return ySpan;
	}

	public RoomCell withYSpan(int ySpan) {
		this.ySpan = ySpan;
		return this;
	}

	public void setTaken(boolean taken) {
		this.taken = taken;
	}

	public boolean isTaken() {
		return taken;
	}

	public RoomCell withTaken(boolean taken) {
		this.taken = taken;
		return this;
	}
	
	public int getLeft() {
		return left;
	}
	
	public void setLeft(int left) {
		this.left = left;
	}
	
	public RoomCell withLeft(int left) {
		this.left = left;
		return this;
	}
	
	public int getTop() {
		return top;
	}
	
	public void setTop(int top) {
		this.top = top;
	}
	
	public RoomCell withTop(int top) {
		this.top = top;
		return this;
	}
	
	public int getRight() {
		return right;
	}
	
	public void setRight(int right) {
		this.right = right;
	}
	
	public RoomCell withRight(int right) {
		this.right = right;
		return this;
	}
	
	public int getBottom() {
		return bottom;
	}
	
	public void setBottom(int bottom) {
		this.bottom = bottom;
	}
	
	public RoomCell withBottom(int bottom) {
		this.bottom = bottom;
		return this;
	}
	
	/**
	 * The boolean getters in this class use the get prefix rather than is, except isTaken.
	 */
	public boolean getConSubtotal() {
		return consubtotal;
	}
	
	public void setConSubtotal(boolean consubtotal) {
		this.consubtotal = consubtotal;
	}
	public RoomCell withConSubtotal(boolean ConSubtotal) {
		this.consubtotal = ConSubtotal;
		return this;
	}
	
	public boolean getConNota() {
		return connota;
	}
	
	public void setConNota(boolean connota) {
		this.connota = connota;
	}
	
	public RoomCell withConNota(boolean ConNota) {
		this.connota = ConNota;
		return this;
	}
	
	public int getOrdenActual() {
		return ordenactual;
	}
	
	public void setOrdenActual(int ordenactual) {
		this.ordenactual = ordenactual;
	}
	
	public RoomCell withOrdenActual(int OrdenActual) {
		this.ordenactual = OrdenActual;
		return this;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public RoomCell withState(String state) {
		this.state = state;
		return this;
	}

	/**
	 * Kept apart from consubtotal: desocuparMesa and desocuparMesas in RoomConfig reset
	 * consubtotal but leave this flag as it is.
	 */
	public boolean getConSubtotalModif() {
		return conSubtotalModif;
	}

	public void setConSubtotalModif(boolean conSubtotal) {
		this.conSubtotalModif = conSubtotal;
	}
	public RoomCell withConSubtotalModif(boolean conSubtotal) {
		this.conSubtotalModif = conSubtotal;
		return this;
	}
	
	public boolean getConOrdenesRetenidas() {
		return conOrdenesRetenidas;
	}
	
	public void setConOrdenesRetenidas(boolean conOrdenesRetenidas) {
		this.conOrdenesRetenidas = conOrdenesRetenidas;
	}
	
	public RoomCell withConOrdenesRetenidas(boolean conOrdenesRetenidas) {
		this.conOrdenesRetenidas = conOrdenesRetenidas;
		return this;
	}

	/**
	 * Decided only by cellType, not by tableNumber or taken, so a cell with a table number but a
	 * non-table type is not counted.
	 */
	public boolean isMesa() {
		return getCellType().isTable();
	}
}
