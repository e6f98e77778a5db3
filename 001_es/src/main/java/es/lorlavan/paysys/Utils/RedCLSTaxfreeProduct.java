/*
 * Immutable holder for one product line (description, quantity, VAT type, amount), all stored as
 * strings and exposed through getters with Spanish names.
 */
package es.lorlavan.paysys.Utils;

public class RedCLSTaxfreeProduct {

	/**
	 * Values are kept exactly as given to the constructor, with no parsing or validation.
	 */
	String description, quantity, vatType, amount;

	public RedCLSTaxfreeProduct(String description, String quantity, String vatType, String amount) {
		this.description = description;
		this.quantity = quantity;
		this.vatType = vatType;
		this.amount = amount;
	}

	public String getCantidad() {
		return quantity;
	}

	public String getDescripcion() {
		return description;
	}

	public String getImporte() {
		return amount;
	}

	public String getTipoIva() {
		return vatType;
	}

	@Override
	public String toString() {
		return "RedCLSTaxfreeProduct{"
			+ "descripcion='" + description + '\''
			+ ", cantidad='" + quantity + '\''
			+ ", tipoIva='" + vatType + '\''
			+ ", importe='" + amount + '\''
			+ '}';
	}

}
