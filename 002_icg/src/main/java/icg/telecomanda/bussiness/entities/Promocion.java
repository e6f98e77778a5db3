/*
 * Holds one promotion's id, description, float amounts, units and coupon code. The no-argument
 * constructor leaves numbers at zero and strings null, and the int constructor sets only the id.
 */
package icg.telecomanda.bussiness.entities;

public class Promocion extends BaseEntity {

	private static final long serialVersionUID = 5170995410264047609L;
	
	private int idPromocion;
	private String descripcion;
	private float importe;
	private float importeIVA;
	private float unidades;
	private String cupon;
	private float importeDTO;
	
	public Promocion() {} 
	/**
	 * Copies all seven fields from p through its getters, so p must be non-null. The strings are
	 * shared by reference and the floats are copied by value.
	 */
	public Promocion(Promocion p) {
		setIdPromocion(p.getIdPromocion());
		setDescripcion(p.getDescripcion());
		setImporte(p.getImporte());
		setImporteIVA(p.getImporteIVA());
		setUnidades(p.getUnidades());
		setCupon(p.getCupon());
		setImporteDTO(p.getImporteDTO());
	}

	public Promocion(int idPromocion) {
		this.idPromocion = idPromocion;
	}

	public int getIdPromocion() { return idPromocion; }
	public void setIdPromocion(int idPromocion) { this.idPromocion = idPromocion; }

	public String getDescripcion() { return descripcion; }
	public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

	public float getImporte() { return importe; }
	public void setImporte(float importe) { this.importe = importe;	}

	public float getImporteIVA() { return importeIVA; }
	public void setImporteIVA(float importeIVA) { this.importeIVA = importeIVA;	}

	public float getUnidades() { return unidades; }
	public void setUnidades(float unidades) { this.unidades = unidades;	}

	public String getCupon() { return cupon; }
	public void setCupon(String cupon) { this.cupon = cupon; }

	public float getImporteDTO() { return importeDTO; }
	public void setImporteDTO(float importeDTO) { this.importeDTO = importeDTO; }
}
