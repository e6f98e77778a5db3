/*
 * Maps the numeric status from a CardInsertedStatus tag to a named state; getMatch returns null
 * for any number other than 0, 1 or 2.
 */
package eu.quamera.baxi.ef;

public enum CardStatus
{
	INSERTED(1), SWIPED(2), WITHDRAWN(0);
	
	private final int value;

	public int getValue()
	{
		return value;
	}

	public static CardStatus getMatch(int value)
	{
		CardStatus ret = null;
		switch (value)
		{
			case 0:
				ret = WITHDRAWN;
				break;
			case 1:
				ret = INSERTED;
				break;
			case 2:
				ret = SWIPED;
				break;
			default:
				ret = null;
				break;
		}

		return ret;
	}
	
	CardStatus(int value)
	{
		this.value = value;
	}
	
}
