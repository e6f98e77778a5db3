/*
 * Describes which part of an item a line covers: the whole item, a top or bottom half, or one of
 * four quarters. Each part carries a price divisor, a stable numeric id and a localised label.
 * getSliceId and getSlicePerId convert both ways between parts and ids 1 to 7.
 */
package icg.telecomanda.bussiness.types;

import icg.telecomanda.messages.Messages;

public enum ESlice
{
	/**
	 * The divisor is 1 for the whole item, 2 for halves and 4 for quarters.
	 */
	TOP_LEFT(4), TOP_RIGHT(4), TOP(2), FULL(1), BOTTOM(2), BOTTOM_LEFT(4), BOTTOM_RIGHT(4);
	
	private final int dividePriceBy;

	public int getDividePriceBy () {
		return dividePriceBy;
	}

	private ESlice (int dividePriceBy) {
		this.dividePriceBy = dividePriceBy;
	}
	
	/**
	 * The ids differ from the ordinals, so for example TOP_LEFT has ordinal 0 but id 4. Use this
	 * id, not ordinal(), whenever a slice is stored.
	 */
	public int getSliceId()
	{
		switch(this)
		{
			case BOTTOM:
				return 3;
				
			case TOP:
				return 2;
				
			case TOP_LEFT:
				return 4;
				
			case TOP_RIGHT:
				return 5;
				
			case BOTTOM_LEFT:
				return 6;
				
			case BOTTOM_RIGHT:
				return 7;
				
			default:
				return 1;
		}
	}
	
	/**
	 * Each label is looked up by key in the messages of Messages.
	 */
	public String getDescription ()
	{
		switch (this) {
		case FULL:
			return Messages.messages.getString("All");
		case TOP:
			return Messages.messages.getString("Superior");
		case BOTTOM:
			return Messages.messages.getString("Inferior");
		case TOP_LEFT:
			return Messages.messages.getString("SupIzq");
		case TOP_RIGHT:
			return Messages.messages.getString("SupDer");
		case BOTTOM_LEFT:
			return Messages.messages.getString("InfIzq");
		case BOTTOM_RIGHT:
			return Messages.messages.getString("InfDer");
		default:
			return "";
		}
	}

	/**
	 * 	Returns the slice for the given id.
	 * 
	 * @param sliceId the slice id.
	 *
	 * @return the slice.
	 */
	public static ESlice getSlicePerId(int sliceId)
	{
		// The inverse of getSliceId. Ids 0, negative ids and ids above 7 all fall back to FULL.
		switch(sliceId)
		{
			case 2:
				return TOP;
			
			case 3:
				return BOTTOM;
			
			case 4:
				return TOP_LEFT;
			
			case 5:
				return TOP_RIGHT;
			
			case 6:
				return BOTTOM_LEFT;
			
			case 7:
				return BOTTOM_RIGHT;
				
			case 1:
			default:
				return FULL;
		}
	}
}
