/*
 * Passes hotel-link checks and room information lookups straight to the injected
 * IEnlaceHotelWebService, returning its results and letting its exceptions propagate. The field is
 * package-private, so code in the same package can reach it.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.EnlaceHotel;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.webservice.interfaces.IEnlaceHotelWebService;

public class EnlaceHotelModel implements IEnlaceHotelModel
{
	@Inject
	IEnlaceHotelWebService enlaceHotelWS;
	
	@Override
	public EnlaceHotel checkEnlaceHotel(boolean callers) throws Exception
	{
		return enlaceHotelWS.checkEnlaceHotel(callers);
	}

	@Override
	public InfoHabSihot loadInfoHabSihot(int roomId, String codhot) throws Exception 
	{
		return enlaceHotelWS.loadInfoHabSihot(roomId, codhot);
	}

}
