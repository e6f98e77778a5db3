package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de unidades de medida: código, descripción y unidades encontradas.
 */
public class RespuestaUnidadesMedidaDTO {
	private int respCode;
	private String respDesc;
	private List<TiposMedida> medidas = new ArrayList<TiposMedida>();

	public void appendTipoMedida(TiposMedida dato) {
		if (medidas == null) {
			medidas = new ArrayList<TiposMedida>();
		}
		medidas.add(dato);
	}

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public List<TiposMedida> getMedidas() {
		return medidas;
	}

	public void setMedidas(List<TiposMedida> medidas) {
		this.medidas = medidas;
	}
}
