package icg.telecomanda.bussiness.entities;

/**
 * One line of a total's tax breakdown: the tax amount (cuota) and its percentage.
 */
public class InfoTaxes extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private float cuota;
	private float porcentaje;

	public float getCuota() {
		return cuota;
	}

	public void setCuota(float cuota) {
		this.cuota = cuota;
	}

	public float getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(float porcentaje) {
		this.porcentaje = porcentaje;
	}
}
