/*
 * Holds one customer's identity, phone, address, tax and rate data, plus a selection flag and a
 * modified flag. The constructor runs clear() so strings start empty instead of null. Copy pulls
 * in another customer's values and marks this one modified, and isModified also reports true
 * whenever BaseEntity's isNew() does.
 */
package icg.telecomanda.bussiness.entities;

public class Customer extends BaseEntity {
	private static final long serialVersionUID = 6893368185110223643L;

	private int Id;
	private String Name;
	private String Alias;
	private String Phone1;
	private String Phone2;
	private String Phone3;
	private String Address;
	private String PostalCode;
	private String City;
	private String Province;
	private int IdRate;
	private boolean Selected;
	private String Nif;
	private String Email;
	private String RegimFact;
	private boolean modified;
	private float dto;

	public Customer() {
		clear();
	}
	
	/**
	 * Strings become "", Id and dto 0, flags false, and IdRate -1 rather than 0. It is private, so
	 * only the constructor calls it.
	 */
	private void clear() {
		setId(0);
		setName("");
		setAlias("");
		setPhone1("");
		setPhone2("");
		setPhone3("");
		setAddress("");
		setPostalCode("");
		setCity("");
		setProvince("");
		setIdRate(-1);
		setSelected(false);
		setNif("");
		setEmail("");
		setRegimFact("");
		setModified(false);
		setDto(0);
	}
	
	/**
	 * The source must not be null because its fields are read directly. Selected is always reset
	 * to false instead of copied, and modified is forced to true, so the copy reports changes even
	 * when the source did not. String objects are shared, not duplicated.
	 */
	public void Copy(Customer customer) {
		setId(customer.Id);
		setName(customer.Name);
		setAlias(customer.Alias);
		setPhone1(customer.Phone1);
		setPhone2(customer.Phone2);
		setPhone3(customer.Phone3);
		setAddress(customer.Address);
		setPostalCode(customer.PostalCode);
		setCity(customer.City);
		setProvince(customer.Province);
		setIdRate(customer.IdRate);
		setSelected(false);
		setNif(customer.Nif);
		setEmail(customer.Email);
		setRegimFact(customer.RegimFact);
		setModified(true);
		setDto(customer.dto);
	}
	
	//Devuelve el Nombre, Alias o Telefono
	public String getDescription(){
		// Blank values count as missing because of trim(), but the chosen value comes back
		// untrimmed: Name "  " and Alias "Bar " return "Bar ". Phone2 and Phone3 are never
		// consulted.
		if (Name != null && !Name.trim().equals(""))
			return Name;
		else
		if (Alias != null && !Alias.trim().equals(""))
			return Alias;
		else
		if (Phone1 != null && !Phone1.trim().equals(""))
			return Phone1;
		else
			return null;
		
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public String getPhone1() {
		return Phone1;
	}

	public void setPhone1(String phone1) {
		Phone1 = phone1;
	}

	public String getPhone2() {
		return Phone2;
	}

	public void setPhone2(String phone2) {
		Phone2 = phone2;
	}

	public String getPhone3() {
		return Phone3;
	}

	public void setPhone3(String phone3) {
		Phone3 = phone3;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPostalCode() {
		return PostalCode;
	}

	public void setPostalCode(String postalCode) {
		PostalCode = postalCode;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public int getIdRate() {
		return IdRate;
	}

	public void setIdRate(int idRate) {
		IdRate = idRate;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	public String getNif() {
		return Nif;
	}

	public void setNif(String nif) {
		Nif = nif;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getRegimFact() {
		return RegimFact;
	}

	public void setRegimFact(String regimFact) {
		RegimFact = regimFact;
	}

	public boolean isModified() {
		// The flag is OR-ed with BaseEntity's isNew(), so a new entity reads as modified even
		// after setModified(false).
		return modified || isNew();
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public float getDto() {
		return dto;
	}

	public void setDto(float dto) {
		this.dto = dto;
	}
}
