/*
 * Hotel link operations: checking the link, with an option to release blocks, and loading Sihot
 * room information by seller and room number.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.EnlaceHotel;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.model.implementations.EnlaceHotelModel;

/**
 * Gives Guice a default binding to EnlaceHotelModel.
 */
@ImplementedBy(EnlaceHotelModel.class)
public interface IEnlaceHotelModel {
	
	public EnlaceHotel checkEnlaceHotel(boolean releaseBlocks) throws Exception;
	
	public InfoHabSihot loadInfoHabSihot(int seller, String roomNumber) throws Exception;
	
}
