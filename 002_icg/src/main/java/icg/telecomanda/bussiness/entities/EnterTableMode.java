/*
 * Pairs an ETableEnterType with a Room, starting as TETableSelected with a new Room, and offers
 * plain setters plus with- methods for chained calls.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ETableEnterType;

public class EnterTableMode extends BaseEntity
{
	private static final long serialVersionUID = -5911984121074422368L;

	private ETableEnterType enterType = ETableEnterType.TETableSelected;
	private Room room = new Room();

	public void setEnterType(ETableEnterType enterType)
	{
		this.enterType = enterType;
	}
	
	public ETableEnterType getEnterType()
	{
		return enterType;
	}
	
	/**
	 * Returns this same instance, not a copy, so a chain changes the object it starts from.
	 */
	public EnterTableMode withEnterType(ETableEnterType enterType)
	{
		this.enterType = enterType;
		return this;
	}
	
	public void setRoom(Room room)
	{
		this.room  = room;
	}
	
	public Room getRoom()
	{
		return room;
	}
	
	public EnterTableMode withRoom(Room room)
	{
		this.room = room;
		return this;
	}
}
