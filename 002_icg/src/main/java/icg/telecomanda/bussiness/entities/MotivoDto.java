/*
 * Holds one reason record as plain mutable fields: an integer id and type, three text fields, a
 * float discount and several boolean flags. Each field is read and written through a getter and
 * setter that do no validation. The constructor and clear share one reset path, so a new instance
 * and a cleared one hold the same defaults.
 */
package icg.telecomanda.bussiness.entities;

public class MotivoDto extends BaseEntity {

	private static final long serialVersionUID = -3363650286135798440L;
	
	private int idMotivo;
	private String descripcion;
	/**
	 * Stored exactly as given: no setter clamps, rounds or range-checks it, so negative or
	 * out-of-range values pass through unchanged.
	 */
	private float descuento;
	private boolean modificable;
	private boolean aplicable;
	private int tipo;
	private String mascara;
	private boolean sobreDto;
	private boolean sobreCambioPrecio;
	private String descripcionAena;
	private boolean selected;

	/**
	 * Calls clear after super, so the strings start as empty rather than null and the id starts at
	 * -1 rather than Java's default 0.
	 */
	public MotivoDto() {
		super();
		clear();
	}

	/**
	 * Resets every field through its setter instead of assigning directly, so a subclass that
	 * overrides a setter also sees the reset, even during construction. Reusing an instance after
	 * clear also drops its selected flag.
	 */
	public void clear() {
		setIdMotivo(-1);
		setDescripcion("");
		setDescuento((float) 0);
		setModificable(false);
		setAplicable(false);
		setTipo(0);
		setMascara("");
		setSobreDto(false);
		setSobreCambioPrecio(false);
		setDescripcionAena("");
		setSelected(false);
	}
	
	public int getIdMotivo() {
		return idMotivo;
	}
	
	public void setIdMotivo(int pIdMotivo) {
		this.idMotivo = pIdMotivo;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String pDescripcion) {
		this.descripcion = pDescripcion;
	}
	
	public float getDescuento() {
		return descuento;
	}
	
	public void setDescuento(float pDescuento) {
		this.descuento = pDescuento;
	}
	
	public boolean isModificable() {
		return modificable;
	}
	
	public void setModificable(boolean pModificable) {
		this.modificable = pModificable;
	}
	
	public boolean isAplicable() {
		return aplicable;
	}
	
	public void setAplicable(boolean pAplicable) {
		this.aplicable = pAplicable;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public void setTipo(int pTipo) {
		this.tipo = pTipo;
	}
	
	public String getMascara() {
		return mascara;
	}
	
	public void setMascara(String pMascara) {
		this.mascara = pMascara;
	}
	
	public boolean isSobreDto() {
		return sobreDto;
	}
	
	public void setSobreDto(boolean pSobreDto) {
		this.sobreDto = pSobreDto;
	}
	
	public boolean isSobreCambioPrecio() {
		return sobreCambioPrecio;
	}
	
	public void setSobreCambioPrecio(boolean pSobreCambioPrecio) {
		this.sobreCambioPrecio = pSobreCambioPrecio;
	}
	
	public String getDescripcionAena() {
		return descripcionAena;
	}
	
	public void setDescripcionAena(String pDescripcionAena) {
		this.descripcionAena = pDescripcionAena;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
