/*
 * Immutable pairing of a LineOperation with the TicketLine it applies to; both arguments go
 * through Nulls.check before they are stored, and the final fields cannot be reassigned later.
 */
package icg.telecomanda.bussiness.entities;

import icg.common.utilities.Nulls;

public final class LineOperationPetition 
{
	private final LineOperation operation;
	private final TicketLine line;
	
	public LineOperationPetition (LineOperation op, TicketLine line)
	{
		Nulls.check( op );
		Nulls.check( line );
		
		this.operation = op;
		this.line = line;
	}
	
	public LineOperation getOperation()
	{
		return operation;
	}
	
	public TicketLine getLine()
	{
		return line;
	}
}
