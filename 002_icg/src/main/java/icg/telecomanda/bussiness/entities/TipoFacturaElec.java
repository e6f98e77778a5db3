/*
 * Describes an invoice series by TipoSerieFactura, a description and an abono flag. The
 * no-argument constructor gives tsfNormal, the description "Computada" and abono false.
 * getTipoFacturaInt turns the series into an integer through the enum's ordinal.
 */
package icg.telecomanda.bussiness.entities;

public class TipoFacturaElec extends BaseEntity {
	private static final long serialVersionUID = -679490205364720263L;
		
	/**
	 * getTipoFacturaInt uses the declaration position, so tsfNormal is 0, tsfElectronica 1,
	 * tsfElectronica2 2 and tsfElectronica3 3; reordering the constants changes these numbers.
	 */
	public enum TipoSerieFactura {
		tsfNormal, 
		tsfElectronica,
		tsfElectronica2,
		tsfElectronica3,
		tsfNinguno;
	}    
    
   private TipoSerieFactura tipoFactura; 
   private String descTipoFactura;
   private boolean abono;

   public TipoSerieFactura getTipoFactura() {
		return tipoFactura;
	}	
	
	/**
	 * tsfNinguno gives -1 in place of its ordinal 4. A null tipoFactura passes the comparison, and
	 * ordinal() then throws NullPointerException.
	 */
	public int getTipoFacturaInt() {
		if (tipoFactura != TipoSerieFactura.tsfNinguno) 
			return tipoFactura.ordinal();
		else 
			return -1;
	}

	public void setTipoFactura(TipoSerieFactura value) {
		this.tipoFactura = value;
	}	

	
    public String getDescTipoFactura() {
        return this.descTipoFactura;
    }

    public void setDescTipoFactura(String descTipoFactura) {
        this.descTipoFactura = descTipoFactura;
    }
    
    public boolean isAbono() {
		return abono;
	}

	public void setAbono(boolean isAbono) {
		this.abono = isAbono;
	}    

    public TipoFacturaElec() {

        this.setTipoFactura(TipoSerieFactura.tsfNormal);
        this.setDescTipoFactura("Computada");
        this.setAbono(false);
    }

    public TipoFacturaElec(TipoSerieFactura tipoFactura, String descTipoFactura, boolean isAbono) {

        this.setTipoFactura(tipoFactura);
        this.setDescTipoFactura(descTipoFactura);
        this.setAbono(isAbono);
    }    
}
