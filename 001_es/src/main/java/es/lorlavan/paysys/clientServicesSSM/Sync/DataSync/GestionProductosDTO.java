/*
 * Holds one product change request for a merchant: the action code, the product data, a single
 * category id and, for a change of category, idCategoriaNew. Every numeric field is a primitive
 * int or double, so unlike DataProducto it cannot hold null, and unset values read as 0 or 0.0.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Alta, baja o modificación (accion: 1, 2, 3) de un producto de un comercio.
 */
public class GestionProductosDTO {
	private String fuc;
	/**
	 * Action code as described above; any other int is stored without complaint.
	 */
	private int accion;
	private int idProducto;
	private String nombre;
	private String descripcion;
	/**
	 * Only one category id fits here, while DataProducto keeps a list of them.
	 */
	private int idCategoria;
	private String refProducto;
	private int idTipoMedida;
	/**
	 * Amount, offer amount and discount percentage are independent doubles; nothing here computes
	 * one from another or checks the range of porcentDescuento.
	 */
	private double importe;
	private int codMoneda;
	private int codIdioma;
	private double impOferta;
	private double porcentDescuento;
	private int pais;
	private int iva;
	/**
	 * Counterpart of the public idCategoriaNew field in DataProducto; 0 when no new category is
	 * set.
	 */
	private int idCategoriaNew;
	/**
	 * Image data as text; it is one of the few reference fields, with fuc, nombre, descripcion and
	 * refProducto, so it may be null.
	 */
	private String img64;

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public int getAccion() {
		return accion;
	}

	public void setAccion(int accion) {
		this.accion = accion;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getRefProducto() {
		return refProducto;
	}

	public void setRefProducto(String refProducto) {
		this.refProducto = refProducto;
	}

	public int getIdTipoMedida() {
		return idTipoMedida;
	}

	public void setIdTipoMedida(int idTipoMedida) {
		this.idTipoMedida = idTipoMedida;
	}

	public double getImporte() {
		return importe;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}

	public int getCodMoneda() {
		return codMoneda;
	}

	public void setCodMoneda(int codMoneda) {
		this.codMoneda = codMoneda;
	}

	public int getCodIdioma() {
		return codIdioma;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}

	public double getImpOferta() {
		return impOferta;
	}

	public void setImpOferta(double impOferta) {
		this.impOferta = impOferta;
	}

	public double getPorcentDescuento() {
		return porcentDescuento;
	}

	public void setPorcentDescuento(double porcentDescuento) {
		this.porcentDescuento = porcentDescuento;
	}

	public int getPais() {
		return pais;
	}

	public void setPais(int pais) {
		this.pais = pais;
	}

	public int getIva() {
		return iva;
	}

	public void setIva(int iva) {
		this.iva = iva;
	}

	public int getIdCategoriaNew() {
		return idCategoriaNew;
	}

	public void setIdCategoriaNew(int idCategoriaNew) {
		this.idCategoriaNew = idCategoriaNew;
	}

	public String getImg64() {
		return img64;
	}

	public void setImg64(String img64) {
		this.img64 = img64;
	}
}
