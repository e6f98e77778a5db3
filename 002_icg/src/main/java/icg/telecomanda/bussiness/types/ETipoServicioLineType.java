package icg.telecomanda.bussiness.types;

/**
 * Enumerado para indicar el tipo de mensaje que se envía a la zona de producción
 */

public enum ETipoServicioLineType 
{
	olTitulo,	//nombre del estado de producción a donde se manda la orden 
				//(Se envía una vez por producción y orden)
	olLinea    //mensaje correspondiente del ticket 
}
