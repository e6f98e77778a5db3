package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Consulta de los tipos de IVA de un país.
 */
public class ConsultaIvaDTO {
	private int codPais;

	public int getCodPais() {
		return codPais;
	}

	public void setCodPais(int codPais) {
		this.codPais = codPais;
	}
}
