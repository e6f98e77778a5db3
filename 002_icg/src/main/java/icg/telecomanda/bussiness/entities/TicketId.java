/*
 * Identifies a ticket by its table and client and supplies equality and a packed hash, so it can
 * serve as a key.
 */
package icg.telecomanda.bussiness.entities;

import icg.common.utilities.Nulls;

import java.io.Serializable;

public class TicketId implements Serializable {
  private static final long serialVersionUID = -8588111413330594489L;
  private final TableId tableId;
  private int hashCode;
  private int clientId;

  /**
   * Computes the hash, masking each part to its width. Room 2, table 5 and client 300 give
   * 0x0205012C; room 258 packs like room 2, so such ids can share a hash while equals still tells
   * them apart.
   */
  public TicketId(TableId tableId, int clientId) {
    Nulls.check(tableId);

    this.tableId = tableId;
    this.clientId = clientId;

    //formato: room (1 byte) - table (1 byte) - customerId(2 bytes)
    this.hashCode = (tableId.getRoomId() << 24 & 0xFF000000) | (tableId.getTableNumber() << 16 & 0x00FF0000) | (clientId & 0x0000FFFF);

  }

  public TicketId(int roomId, int tableNumber, int customerId) {
    this(new TableId(roomId, tableNumber), customerId);
  }

  public TicketId(TableId tableId) {
    this(tableId, 0);
  }

  public TicketId(int roomId, int tableNumber) {
    this(roomId, tableNumber, 0);
  }

  public TableId getTableId() {
    return this.tableId;
  }

  public int getClientId() {
    return this.clientId;
  }

  public void setClientId(int customerId) {
    this.clientId = customerId;
    this.hashCode = (this.hashCode & 0xFFFF0000) | (customerId & 0x0000FFFF);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TicketId)) return false;
    TicketId other = (TicketId) obj;
    // Equal table and client mean equal tickets; the shorter constructors use client 0 for a
    // ticket on the table alone.
    return this.tableId.equals(other.tableId) && (this.clientId == other.clientId);
  }

  @Override
  public int hashCode() {
    return this.hashCode;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    return buffer.toString();
  }

  /**
   * Appends the table and the client id, each on its own line.
   */
  public void toString(StringBuffer buffer) {
    Nulls.check(buffer);
    buffer.append("table: " + this.tableId + "\n");
    buffer.append("customerId: " + this.clientId + "\n");
  }
}
