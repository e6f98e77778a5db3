package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

/**
 * Sobre de las peticiones y respuestas del servicio de copia: el mismo mensaje (JSON en texto) con
 * su firma que usa el login transparente.
 */
public class MensajeDTO extends PetitionData {
}
