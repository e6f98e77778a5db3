package es.lorlavan.paysys.Operative.Managers;

/**
 * Data for a ticket query of the transaction identified by an RTS.
 */
public class RedCLSQueryTicketCloudData
{
	/**
	 * Holds only the terminal and the RTS identifier for queryTicket. Unlike RedCLSQueryData, the
	 * getter returns idRts as it was stored, which may be null.
	 */
	private static final String TAG = RedCLSQueryTicketCloudData.class.getName();

	/**
	 * Variable used to set the value for the terminal data where the query transaction was done.
	 */
	private RedCLSTerminalData terminalData;

	/**
	 * Variable used to set the value for the RTS identification for the transaction.
	 */
	private String idRts = null;
	
	/**
	 * Creates an instance of QueryTicketCloudData using the terminal data and the RTS identification.
	 * 
	 * @param  terminalData
	 * 				   the terminal data.
	 * @param  idRts
	 * 				   the Rts of the transaction.
	 */
	public RedCLSQueryTicketCloudData(RedCLSTerminalData terminalData, String idRts)
	{
		this.terminalData = terminalData;
		this.idRts = idRts;
	}
	
	public String getIdRts()
	{
		return idRts;
	}

	public RedCLSTerminalData getTerminalData()
	{
		return terminalData;
	}

	public void setIdRts(String idRts)
	{
		this.idRts = idRts;
	}

	public void setTerminalData(RedCLSTerminalData terminalData)
	{
		this.terminalData = terminalData;
	}
}
