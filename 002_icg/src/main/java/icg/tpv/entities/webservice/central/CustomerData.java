/*
 * Customer record mapped to XML by Simple XML: the non-strict root ignores unknown elements, id is
 * the only required element, and any optional element missing from the input keeps the value the
 * no-argument constructor set.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerData {
	@Element
	public int id;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public String fiscalId;
	@Element(required = false)
	public String phone;
	@Element(required = false)
	public String phone2;
	@Element(required = false)
	public String email;
	@Element(required = false)
	public boolean invoice; //invoice to the customer by default
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int discountReasonId;
	@Element(required = false)
	public boolean billWithoutTaxes;
	@Element(required = false)
	public String address;
	@Element(required = false)
	public String postalCode;
	@Element(required = false)
	public String city;
	@Element(required = false)
	public String state;
	@Element(required = false)
	public boolean sendServiceConfirmation;
	@Element(required = false)
	public int genderId;
	@Element(required = false)
	public int contactTypeId;
	@Element(required = false)
	public int fiscalDocTypeId;
	@Element(required = false)
	public String observations;
	@Element(required = false)
	public boolean isDiscontinued;

	/**
	 * Reference ids start at -1 and text fields at the empty string, so text starts non-null;
	 * genderId alone starts at 0, and contactTypeId at 1.
	 */
	public CustomerData() {
		id = -1;
		name = "";
		fiscalId = "";
		phone = "";
		phone2 = "";
		email = "";
		invoice = false;
		priceListId = -1;
		discountReasonId = -1;
		billWithoutTaxes = false;
		address = "";
		postalCode = "";
		city = "";
		state = "";
		sendServiceConfirmation = false;
		genderId = 0;
		contactTypeId = 1; //company
		fiscalDocTypeId = -1;
		observations = "";
		isDiscontinued = false;
	}
}
