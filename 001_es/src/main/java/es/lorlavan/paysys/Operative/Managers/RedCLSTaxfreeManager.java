package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;

/**
 * Clase que gestiona el envío de una operación Taxfree.
 */
public class RedCLSTaxfreeManager {
	private static RedCLSiTPVPCConection tpvpcConection;

	/**
	 * Accede al servicio para enviar una operación de tipo taxfree
	 * 
	 * @param taxfreeData
	 *            Datos necesarios para emitir la operación. 
	 *            
	 * @see es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeResponse
	 * 
	 * @return Resultado de la operación.
	 */
	public static RedCLSTaxfreeResponse peticionTaxfree(
			RedCLSTaxfreeData taxfreeData) {
		RedCLSTaxfreeResponse resp = new RedCLSTaxfreeResponse();
		try {
			
			String taxfreeXMLMsg = RedCLSiTPVPCGeneration.MSG_TAXFREE(taxfreeData);
			try {
				tpvpcConection = new RedCLSiTPVPCConection(ServiceEndpoints.getTaxFreeServiceUrl(),
						"http://services.payments.example/");
			} catch (RedCLSProcesoErroneoException e) {
				Log.e("RedCLSTaxfreeManager", e.getMsgReturn());
				throw e;
			}
			
			String xmlResp = tpvpcConection.peticioniTPVPCTaxfree(
					"trataOperacionMultiIVA", taxfreeXMLMsg);	
			
			resp = new RedCLSTaxfreeResponse(xmlResp);
		} catch (RedCLSProcesoErroneoException e) {
			Log.e("RedCLSProcesoErroneoException",
					"RedCLSProcesoErroneoException", e);
			resp.setMsgKO("Error: Imposible obtener la respuesta de taxfree, intentelo de nuevo ");
			resp.setStatus(45);
		}
		return resp;
	}

	

}
