package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de categorías: código, descripción y categorías encontradas.
 */
public class RespuestaConsultaCategoriaDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private int respCode;
	private String respDesc;
	private List<DataCategoria> categorias = new ArrayList<DataCategoria>();

	public void appendCategoria(DataCategoria dato) {
		if (categorias == null) {
			categorias = new ArrayList<DataCategoria>();
		}
		categorias.add(dato);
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

	public List<DataCategoria> getCategorias() {
		return categorias;
	}

	public void setCategorias(List<DataCategoria> categorias) {
		this.categorias = categorias;
	}
}
