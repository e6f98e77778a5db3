package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de unidades de medida: código, descripción y unidades encontradas.
 */
public class RespuestaUnidadesMedidaDTO extends RespuestaBackupDTO {
	private List<TiposMedida> medidas = new ArrayList<TiposMedida>();

	public void appendTipoMedida(TiposMedida dato) {
		if (medidas == null) {
			medidas = new ArrayList<TiposMedida>();
		}
		medidas.add(dato);
	}

	public List<TiposMedida> getMedidas() {
		return medidas;
	}

	public void setMedidas(List<TiposMedida> medidas) {
		this.medidas = medidas;
	}
}
