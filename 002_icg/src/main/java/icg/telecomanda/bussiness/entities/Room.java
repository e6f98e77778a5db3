/*
 * Holds a room's numeric id and description as a mutable serializable entity, settable through
 * plain setters or chained with-methods.
 */
package icg.telecomanda.bussiness.entities;

public class Room extends BaseEntity
{
	private static final long serialVersionUID = 483594081039588131L;
	
	private int roomId;
	private String description;

	/**
	* <p>Constructor.</p>
	*/
	public Room()
	{
		// Defaults stand until a setter or with-method replaces them.
		roomId=-1;
		description="";
	}

	/**
	* Set roomId
	*/
	public void setRoomId(int roomId)
	{
		this.roomId=roomId;
	}

	/**
	* @return roomId
	*/
	public int getRoomId()
	{
		return roomId;
	}

	/**
	 * Changes this same instance rather than a copy and returns it, so calls can chain.
	 */
	public Room withRoomId(int roomId)
	{
		this.roomId=roomId;
		return this;
	}

	/**
	* Set description
	*/
	public void setDescription(String description)
	{
		this.description=description;
	}

	/**
	* @return description
	*/
	public String getDescription()
	{
		return description;
	}

	public Room withDescription(String description)
	{
		this.description=description;
		return this;
	}
}
