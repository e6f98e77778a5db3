package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de categorías: código, descripción y categorías encontradas.
 */
public class RespuestaConsultaCategoriaDTO extends RespuestaBackupDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private List<DataCategoria> categorias = new ArrayList<DataCategoria>();

	public void appendCategoria(DataCategoria dato) {
		if (categorias == null) {
			categorias = new ArrayList<DataCategoria>();
		}
		categorias.add(dato);
	}

	public List<DataCategoria> getCategorias() {
		return categorias;
	}

	public void setCategorias(List<DataCategoria> categorias) {
		this.categorias = categorias;
	}
}
