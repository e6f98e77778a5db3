package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la gestión de categorías: código, descripción y operaciones realizadas.
 */
public class RespuestaGestionCategoriasDTO extends RespuestaBackupDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private List<DataCategoria> operacionesCategorias = new ArrayList<DataCategoria>();

	public void registrarOperacionCategoria(DataCategoria dato) {
		if (operacionesCategorias == null) {
			operacionesCategorias = new ArrayList<DataCategoria>();
		}
		operacionesCategorias.add(dato);
	}

	public List<DataCategoria> getOperacionesCategorias() {
		return operacionesCategorias;
	}

	public void setOperacionesCategorias(List<DataCategoria> operacionesCategorias) {
		this.operacionesCategorias = operacionesCategorias;
	}
}
