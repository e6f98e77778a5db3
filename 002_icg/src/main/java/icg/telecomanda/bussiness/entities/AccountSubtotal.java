/*
 * Groups a ticket, a print design, a flag and an optional list of account payments into one value
 * passed as a single object. Each constructor sets its fields through the shared private helper
 * and then stores whatever list or isFrom flag it was given.
 */
package icg.telecomanda.bussiness.entities;

import java.util.List;

public class AccountSubtotal extends BaseEntity
{
	private static final long serialVersionUID = -6498427474673581198L;
	private Ticket ticket;
	private PrintDesign printDesign;
	private boolean esnFlag;
	private List<AccountPayment> accountPayments;
	/**
	 * Set only by the list-and-flag constructor; the other constructors leave it false.
	 */
	private boolean isFrom;

	/**
	 * Leaves accountPayments null, so callers using this form must not iterate the list without a
	 * check.
	 */
	public AccountSubtotal(Ticket ticket, PrintDesign printDesign, boolean esnFlag)
	{
		constructor(ticket, printDesign, esnFlag);
	}

	public AccountSubtotal(List<AccountPayment> lines, Ticket ticket, PrintDesign printDesign, boolean esnFlag)
	{
		constructor(ticket, printDesign, esnFlag);
		setAccountPayments(lines);
	}

	/**
	 * Passes a null ticket, so getTicket returns null for subtotals built this way.
	 */
	public AccountSubtotal(List<AccountPayment> lines, boolean isFrom, PrintDesign printDesign, boolean esnFlag) {
		constructor(null, printDesign, esnFlag);
		setAccountPayments(lines);
		setFrom(isFrom);
	}

	/**
	 * Shared by all three constructors so ticket, print design and flag are set the same way
	 * whichever overload is used.
	 */
	private void constructor(Ticket ticket, PrintDesign printDesign, boolean esnFlag)
	{
		setTicket(ticket);
		setPrintDesign(printDesign);
		setbEsN(esnFlag);
	}

	public Ticket getTicket()
	{
		return ticket;
	}

	public void setTicket(Ticket ticket)
	{
		this.ticket = ticket;
	}

	public PrintDesign getPrintDesign()
	{
		return printDesign;
	}

	public void setPrintDesign(PrintDesign printDesign)
	{
		this.printDesign = printDesign;
	}

	public boolean isbEsN()
	{
		return esnFlag;
	}

	public void setbEsN(boolean esnFlag)
	{
		this.esnFlag = esnFlag;
	}

	public List<AccountPayment> getAccountPayments()
	{
		return accountPayments;
	}

	public void setAccountPayments(List<AccountPayment> accountPayments)
	{
		this.accountPayments = accountPayments;
	}

	public boolean isFrom() {
		return isFrom;
	}

	public void setFrom(boolean aFrom) {
		isFrom = aFrom;
	}
}
