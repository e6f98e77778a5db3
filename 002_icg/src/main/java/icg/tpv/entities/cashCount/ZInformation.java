package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Heading data of a Z report: which cash count it is (number, pos, type, date and time), whether
 * it was declared, and the card gateway's batch and totals.
 */
@Root(strict = false)
public class ZInformation extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int number;

	@Element(required = false)
	public int posNumber;

	@Element(required = false)
	public int cashType;

	@Element(required = false)
	public boolean hasDeclaration;

	@Element(required = false)
	public String gatewayNumber;

	@ElementList(required = false)
	public List<CashCountGateway> cashCountGateways = new ArrayList<CashCountGateway>();

	@Element(required = false)
	private String date;

	@Element(required = false)
	private String time;

	@Element(required = false)
	private BigDecimal gatewayTotal;

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setGatewayTotal(BigDecimal gatewayTotal) {
		this.gatewayTotal = gatewayTotal;
	}
}
