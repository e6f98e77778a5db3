/*
 * Immutable key for a table, made of a room id and a table number. It has value equality, a
 * precomputed hash, a localized display string and a small XML form that nests the table number as
 * id and the room as sala.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.messages.Messages;

import java.io.Serializable;

public class TableId implements Serializable
{

    private static final long serialVersionUID = 1112095716909463042L;

    private final int roomId;
    private final int tableNumber;
    private final int hashCode;

    public TableId(int roomId, int tableNumber)
    {
        this.roomId = roomId;
        this.tableNumber = tableNumber;
        // Packs the low 16 bits of roomId with the table number shifted left 16 bits; for room 3,
        // table 5 this gives 3 | 327680 = 327683. It is computed once, since both fields are
        // final.
        this.hashCode = (roomId & 0xffff) | (tableNumber << 16);
    }

    public int getRoomId()
    {
        return roomId;
    }

    public int getTableNumber()
    {
        return tableNumber;
    }

    @Override
    public String toString()
    {
        // Builds text of the form "<Room> 2, <Table> 7", with both labels looked up in Messages.
        return Messages.messages.getString("Room")+" " + roomId + ", "+Messages.messages.getString("Table")+" " + tableNumber;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Also returns false for null, since instanceof is false for null.
        if (!(obj instanceof TableId))
        {
            return false;
        }
        TableId id = (TableId) obj;
        return id.getRoomId() == getRoomId() && id.getTableNumber() == getTableNumber();
    }

    @Override
    public int hashCode()
    {
        return hashCode;
    }

    public String toXml()
    {
        StringBuffer xmlContent = new StringBuffer();
        toXml(xmlContent);
        return xmlContent.toString();
    }

    /**
     * Appends to the given buffer so that callers can build a larger XML document in one buffer;
     * toXml() wraps this with a fresh buffer.
     */
    public void toXml(StringBuffer xmlContent)
    {
        xmlContent.append("<mesa> ");
        xmlContent.append("  <id>");
        xmlContent.append(getTableNumber());
        xmlContent.append("</id>");
        xmlContent.append("  <sala>");
        xmlContent.append(getRoomId());
        xmlContent.append("</sala>");
        xmlContent.append("</mesa> ");
    }

}
