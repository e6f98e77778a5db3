/*
 * Pairs an ETipoConfigTef.TipoConfigTef value with a description. The no-argument constructor sets
 * config1 and an empty description, and both fields can be changed later through setters.
 */
package icg.telecomanda.bussiness.entities;

public class TipoConfigTefInfo extends BaseEntity {
	private static final long serialVersionUID = 6503858210781294121L;
	
	private ETipoConfigTef.TipoConfigTef tipoConfigTef;
	private String descripcion;
	
	/**
	 * Both values go through the setters unchanged, with no null check.
	 */
	public TipoConfigTefInfo(ETipoConfigTef.TipoConfigTef tipoConfigTef, String descripcion) {
		this.setTipoConfigTef(tipoConfigTef);
		this.setDescripcion(descripcion);
	}
	
	public TipoConfigTefInfo() {
		this.setTipoConfigTef(ETipoConfigTef.TipoConfigTef.config1);
		this.setDescripcion("");
	}
	

	public ETipoConfigTef.TipoConfigTef getTipoConfigTef() {
		return tipoConfigTef;
	}
	
	public void setTipoConfigTef(ETipoConfigTef.TipoConfigTef tipoConfigTef) {
		this.tipoConfigTef = tipoConfigTef;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}	
}
