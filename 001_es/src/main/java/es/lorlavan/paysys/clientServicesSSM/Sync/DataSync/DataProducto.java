/*
 * Describes one merchant product as exchanged with the server and kept in the local copy, with the
 * list of categories it belongs to. Most data fields use boxed Integer, Double or String so that
 * an absent value can stay null, while bajaLogica, daoid and idCategoriaNew are primitive ints
 * that default to 0. Accessors store and return references directly, so the category list is
 * shared with whoever set it.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.List;

/**
 * Producto de un comercio, con sus categorías. Los datos que el servidor no envía quedan a null.
 * bajaLogica guarda la operación pendiente en la copia local (0 ninguna, 1 alta, 2 baja,
 * 3 modificación); daoid es la clave del registro local e idCategoriaNew la categoría nueva de una
 * modificación.
 */
public class DataProducto {
	/** clave (INDAUTO) del registro en la copia local */
	public int daoid;
	/** categoría nueva del producto en una modificación */
	public int idCategoriaNew;

	private String fuc;
	/**
	 * Boxed: passing a null idProducto, importe or other boxed value into a primitive int or
	 * double parameter, such as the setters of GestionProductosDTO, throws NullPointerException
	 * when it is unboxed.
	 */
	private Integer idProducto;
	private String nombre;
	private String descripcion;
	/**
	 * A product can list several categories here, while GestionProductosDTO carries one int
	 * idCategoria plus idCategoriaNew, so this list cannot be copied into a request as it is.
	 */
	private List<Integer> idCategoria;
	private String refProducto;
	private Integer idTipoMedida;
	private Double importe;
	private Integer codMoneda;
	private Integer codIdioma;
	private Double impOferta;
	private Double porcentDescuento;
	private Integer pais;
	private Integer iva;
	private String urlImagen;
	/**
	 * Image data as text, kept next to urlImagen; either may be null.
	 */
	private String img64;
	/**
	 * Primitive int, so an unset pending operation reads as 0.
	 */
	private int bajaLogica;

	/**
	 * Leaves every boxed field and the list null, and the int fields at 0.
	 */
	public DataProducto() {
	}

	/**
	 * Takes every private field in order but not daoid or idCategoriaNew, which stay 0; the
	 * idCategoria list is stored by reference.
	 */
	public DataProducto(String fuc, Integer idProducto, String nombre, String descripcion, List<Integer> idCategoria, String refProducto,
			Integer idTipoMedida, Double importe, Integer codMoneda, Integer codIdioma, Double impOferta, Double porcentDescuento,
			Integer pais, Integer iva, String urlImagen, String img64, int bajaLogica) {
		this.fuc = fuc;
		this.idProducto = idProducto;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.idCategoria = idCategoria;
		this.refProducto = refProducto;
		this.idTipoMedida = idTipoMedida;
		this.importe = importe;
		this.codMoneda = codMoneda;
		this.codIdioma = codIdioma;
		this.impOferta = impOferta;
		this.porcentDescuento = porcentDescuento;
		this.pais = pais;
		this.iva = iva;
		this.urlImagen = urlImagen;
		this.img64 = img64;
		this.bajaLogica = bajaLogica;
	}

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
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

	public List<Integer> getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(List<Integer> idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getRefProducto() {
		return refProducto;
	}

	public void setRefProducto(String refProducto) {
		this.refProducto = refProducto;
	}

	public Integer getIdTipoMedida() {
		return idTipoMedida;
	}

	public void setIdTipoMedida(Integer idTipoMedida) {
		this.idTipoMedida = idTipoMedida;
	}

	public Double getImporte() {
		return importe;
	}

	public void setImporte(Double importe) {
		this.importe = importe;
	}

	public Integer getCodMoneda() {
		return codMoneda;
	}

	public void setCodMoneda(Integer codMoneda) {
		this.codMoneda = codMoneda;
	}

	public Integer getCodIdioma() {
		return codIdioma;
	}

	public void setCodIdioma(Integer codIdioma) {
		this.codIdioma = codIdioma;
	}

	public Double getImpOferta() {
		return impOferta;
	}

	public void setImpOferta(Double impOferta) {
		this.impOferta = impOferta;
	}

	public Double getPorcentDescuento() {
		return porcentDescuento;
	}

	public void setPorcentDescuento(Double porcentDescuento) {
		this.porcentDescuento = porcentDescuento;
	}

	public Integer getPais() {
		return pais;
	}

	public void setPais(Integer pais) {
		this.pais = pais;
	}

	public Integer getIva() {
		return iva;
	}

	public void setIva(Integer iva) {
		this.iva = iva;
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	public String getImg64() {
		return img64;
	}

	public void setImg64(String img64) {
		this.img64 = img64;
	}

	public int getBajaLogica() {
		return bajaLogica;
	}

	public void setBajaLogica(int bajaLogica) {
		this.bajaLogica = bajaLogica;
	}
}
