/*
 * Contract for sending an XML request and getting an XML string back.
 */
package icg.telecomanda.bussiness.webservice;

public interface IGenericWebService {
	public String genericOperacion (String xml);
}
