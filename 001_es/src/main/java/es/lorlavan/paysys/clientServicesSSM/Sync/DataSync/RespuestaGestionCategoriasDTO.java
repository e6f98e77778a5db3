package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la gestión de categorías: código, descripción y operaciones realizadas.
 */
public class RespuestaGestionCategoriasDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private int respCode;
	private String respDesc;
	private List<DataCategoria> operacionesCategorias = new ArrayList<DataCategoria>();

	public void registrarOperacionCategoria(DataCategoria dato) {
		if (operacionesCategorias == null) {
			operacionesCategorias = new ArrayList<DataCategoria>();
		}
		operacionesCategorias.add(dato);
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

	public List<DataCategoria> getOperacionesCategorias() {
		return operacionesCategorias;
	}

	public void setOperacionesCategorias(List<DataCategoria> operacionesCategorias) {
		this.operacionesCategorias = operacionesCategorias;
	}
}
