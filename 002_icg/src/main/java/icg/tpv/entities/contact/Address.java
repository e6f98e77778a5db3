/*
 * Plain holder for a postal address, split into street, number, door, postal code, city, state,
 * zone and free-text observations, with no validation or XML mapping.
 */
package icg.tpv.entities.contact;

public class Address {
	
	public String address;
	public String number;
	public String door;
	public String postalCode;
	public String city;
	public String state;
	public String zone;
	public String observations;
	
	public Address() {}
	
	
	public Address(String address, String number, String door, String postalCode, String city, String state, String zone, String observations) {
		
		this.address = address;
		this.number = number;
		this.door = door;
		this.postalCode = postalCode;
		this.city = city;
		this.state = state;
		this.zone = zone;
		this.observations = observations;
	}
}
