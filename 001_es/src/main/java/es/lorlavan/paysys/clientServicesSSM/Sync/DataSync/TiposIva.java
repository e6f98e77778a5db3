/*
 * Holds one VAT rate of a country: the country code, the rate's id and the rate itself as a
 * double.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Tipo de IVA de un país: identificador y porcentaje.
 */
public class TiposIva {
	private int codPais;
	private int idIva;
	/**
	 * A double, so a rate with decimals such as 10.5 fits.
	 */
	private double porcIva;

	public int getCodPais() {
		return codPais;
	}

	public void setCodPais(int codPais) {
		this.codPais = codPais;
	}

	public int getIdIva() {
		return idIva;
	}

	public void setIdIva(int idIva) {
		this.idIva = idIva;
	}

	public double getPorcIva() {
		return porcIva;
	}

	public void setPorcIva(double porcIva) {
		this.porcIva = porcIva;
	}
}
