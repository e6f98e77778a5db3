package es.lorlavan.paysys.Operative.Managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clase que se encarga se comprobar que el terminal tiene habilitado un
 * servicio, operativa.
 */
class TerminalPermissions {

	/**
	 * Metodo que comprueba que el terminal tenga habilitado un
	 * servicio/operativa.
	 * 
	 * @param service -Codigo de servicio que queremos comprobar.
	 * 
	 * @return True. Si es correcto.
	 * @return False, en caso contrario.
	 */
	protected static boolean hasService (RedCLSTerminalData terminalData, String service) {
		
		// Lista de servicios a consultar en caso de solo uno
		ArrayList<String> listaServices = new ArrayList<String>(
				Arrays.asList(
						service));
						
		// One service is wrapped in a one-element list, so the check follows the same rule as the
		// list version.
		return hasAllServices(terminalData , listaServices);
		
	}

	/**
	 * Metodo que prueba que el terminal tenga habilitado todos los servicios
	 * de la lista.
	 * 
	 * @param services -List<String> con los servicios que queremos comprobar.
	 * 
	 * @return True. Si es correcto
	 * @return False, en caso contrario.
	 */
	protected static boolean hasAllServices (RedCLSTerminalData terminalData, List<String> services) {
		
		// This initial list is replaced straight away by the terminal's own list.
		List<String> listTerminalDataService = new ArrayList<String>();
		boolean terminalHasService = false;
		
		// Lista servicios del Terminal
		listTerminalDataService = terminalData.getServices();
		
		// Recorremos lista de servicios buscando un servicio determinado
		for (String service : services) {
			// Reset for each requested service. The loop fails on the first one not found.
			terminalHasService = false;
			for (String terminalService : listTerminalDataService) {
				// Match is exact and case-sensitive. The terminal's list must not hold nulls.
				if (terminalService.equals(service)) {
					terminalHasService = true;
					break;
				}
			}
			if (!terminalHasService) {
				return false;
			}
		}

		// An empty request list returns true. Duplicates in either list make no difference.
		return true;
		
	}

}
