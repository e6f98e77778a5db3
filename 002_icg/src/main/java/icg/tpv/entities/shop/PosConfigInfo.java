/*
 * Connection and setup settings for a terminal, all held as optional XML elements: shop and
 * terminal ids, server address, port and SSL flag, portal and customer ids, and configuration
 * state flags.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosConfigInfo extends XMLSerializable{
	@Element(required = false)
	public String migrationId;

	/**
	 * Elements absent from the XML keep these initial values, such as -1 for shopId, posId and
	 * port.
	 */
	@Element(required = false)
	public int shopId = -1;
	
	@Element(required = false)
	public int posId = -1;

	@Element(required = false)
	public String posGuid = "";
	
	@Element(required = false)
	public boolean isConfigMode = false;
	
	@Element(required = false)
	public String ip = "";

	@Element(required = false)
	public int port = -1;
	
	@Element(required = false)
	public boolean useSSL = false;
	
	@Element(required = false)
	public boolean usePortalRest = false;
	
	@Element(required = false)
	public int customerId = 0;
	
	@Element(required = false)
	public boolean isConfigured = false;
	
	@Element(required = false)
	public boolean isSuperUser = false;
}
