package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Counters used in the system, for payments and tickets number, that the server send to remote tpv
 */
@Root(strict = false)
public class CashCountersData {
	
	/**
	 * The only required element; the other counters may be absent and keep their constructor
	 * defaults.
	 */
	@Element
	public int posId;
	
	@Element(required = false)
	public int cashType;
	
	@Element(required = false)
	public int number;	
	
	/**
	 * Minus one marks the POS and cash type as not yet set.
	 */
	public CashCountersData() {
		posId = -1;
		cashType = -1;
		number = 0;
	}
}
