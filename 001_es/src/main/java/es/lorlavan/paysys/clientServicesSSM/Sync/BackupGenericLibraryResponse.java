package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;

import java.nio.ByteBuffer;

/**
 * Base de las respuestas del servicio de copia: cada una se rellena con el cuerpo de la respuesta
 * del servidor y devuelve el error encontrado, o null si la respuesta es correcta.
 */
public abstract class BackupGenericLibraryResponse {

	public abstract BackupException setupFromServerResponse(ByteBuffer response);
}
