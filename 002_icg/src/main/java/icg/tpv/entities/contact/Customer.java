/*
 * Customer contact data mapped to XML on top of Contact. The birth date travels as the private
 * codedDate string: prepare encodes it before writing, commit decodes it after reading and release
 * clears it. The copy constructor, assign and equals all work on the same five fields, customerId
 * and four billing or messaging flags. Inherited Contact data and the other fields here are
 * neither copied nor compared.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Customer extends Contact {
	private static final long serialVersionUID = 925678848968085999L;
    @Element(required = false)
    public boolean billWithoutTaxes;
    private Date birthDate;
    @Element(required = false)
    public int customerId;
    @Element(required = false)
    public int discountReasonId;
    @Element(required = false)
    public String discountReasonName;
    @Element(required = false)
    public boolean invoice = true;
    public PriceList priceList;
    @Element(required = false)
    public double riskGranted;
    @Element(required = false)
    public boolean sendDocumentsByEmail = false;
    @Element(required = false)
    public boolean sendServiceConfirmation = false;
    @Element(required = false)
    private String codedDate = null;

    public Customer() {
    }

    /**
     * A null source leaves the defaults in place, including invoice set to true.
     */
    public Customer(Customer customer) {
        if (customer != null)
            assign(customer);
    }

    public Date getBirthDate() {
        return this.birthDate;
    }

    /**
     * Stores a java.sql.Date copy of the instant; null clears it.
     */
    public void setBirthDate(java.util.Date date) {
        if (date != null) {
            this.birthDate = new Date(date.getTime());
        } else {
            this.birthDate = null;
        }
    }

    /**
     * Copies only the five fields that equals compares; a null argument changes nothing.
     */
    public void assign(Customer customerToAssign) {
        if (customerToAssign != null) {
            this.customerId = customerToAssign.customerId;
            this.sendDocumentsByEmail = customerToAssign.sendDocumentsByEmail;
            this.sendServiceConfirmation = customerToAssign.sendServiceConfirmation;
            this.invoice = customerToAssign.invoice;
            this.billWithoutTaxes = customerToAssign.billWithoutTaxes;
        }
    }

    public boolean equals(Object obj) {
        if ((obj == null) || (!(obj instanceof Customer))) {
            return false;
        }
        Customer otherCustomer = (Customer) obj;
        return (this.customerId == otherCustomer.customerId) &&
            (this.sendDocumentsByEmail == otherCustomer.sendDocumentsByEmail) &&
            (this.sendServiceConfirmation == otherCustomer.sendServiceConfirmation) &&
            (this.invoice == otherCustomer.invoice) &&
            (this.billWithoutTaxes == otherCustomer.billWithoutTaxes);
    }

    /**
     * Decodes the birth date after deserialization, then drops the wire string.
     */
    @Commit
    public void commit() throws ESerializationError {
        this.birthDate = XmlDataUtils.getDate(this.codedDate);
        this.codedDate = null;
    }

    @Complete
    public void release() {
        this.codedDate = null;
    }

    @Persist
    public void prepare() {
        this.codedDate = XmlDataUtils.getCodedDate(this.birthDate);
    }
}
