/*
 * Records one GUID replacement as an old and new pair. The constructor fixes both values because
 * the class has no setters.
 */
package icg.telecomanda.bussiness.entities;

import java.io.Serializable;

public class GuidLineasCambio extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 5170995410264047609L;

	private String oldGuid;
	private String newGuid;
	
	public GuidLineasCambio(String pOldGuid,String pNewGuid){
		oldGuid = pOldGuid;
		newGuid = pNewGuid;
	}
	
	public String getOldGuid() {
		return oldGuid;
	}
	
	public String getNewGuid() {
		return newGuid;
	}
	
}
