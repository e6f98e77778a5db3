package es.lorlavan.paysys.clientServicesSSM;

/**
 * Estado del servicio LoginTrans; el ordinal es el valor guardado en las preferencias.
 */
public enum LoginTransState {
	NO_DISPONIBLE,
	SOLICITUD_ENVIADA,
	CODIGO_ACTIVADO
}
