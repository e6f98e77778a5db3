package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de tipos de IVA: código, descripción y tipos encontrados.
 */
public class RespuestaIVADTO extends RespuestaBackupDTO {
	private List<TiposIva> tiposIva = new ArrayList<TiposIva>();

	public void appendTipoIva(TiposIva dato) {
		if (tiposIva == null) {
			tiposIva = new ArrayList<TiposIva>();
		}
		tiposIva.add(dato);
	}

	public List<TiposIva> getTiposIva() {
		return tiposIva;
	}

	public void setTiposIva(List<TiposIva> tiposIva) {
		this.tiposIva = tiposIva;
	}
}
