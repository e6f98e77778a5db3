/*
 * Declares the contract for charging a ticket to a hotel room. It covers listener registration,
 * the ticket, asynchronous hotel and room-info loading, hotel and room selection, meal service and
 * rate choice, passenger counts, totals and the charge itself.
 */
package icg.telecomanda.bussiness.controllers.chargeroom;

import android.graphics.Bitmap;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.List;

public interface IChargeRoomController
{
	public void setOnCharRoomControlerListener(OnChargeRoomControllerListener listener);
	public void setTicket(Ticket ticket);
	public Ticket getTicket();
	public void LoadHotelsAsync();	
	public void setHotel(Hotel hotel);
	public void clearHabitacion();
	public void setNewOcupante(int idoc,String nomocupant);
	public Hotel getActualHotel();
	public List<Hotel> getListHotels();
	/**
	 * Returns rooms matched against a text fragment; bMatchStart selects the matching mode.
	 */
	public List<HotelRoom> getListRooms(String sParteDeLaHabitacion,boolean bMatchStart);
	public void setRoomNumber(int number);
	public HotelRoom getActualRoom();
	public void LoadRoomInfoAsync(String CentroFacturacio,int NumHabitacio);
	public void setServicioActual(TServicioComida value);
	public TServicioComida getServicioActual();
	public void setSaleRateIdByService(TServicioComida servicio,int iIdTarifa);
	public int getSaleRateIdByService(TServicioComida iServicioComida);
	public boolean getActualRateTaxIncluded();
	/**
	 * Returns void, so the outcome of the charge cannot come back through the return value. The
	 * signature Bitmap is passed along with the room, rate, charge type and design ids and the
	 * print flag.
	 */
	public void doCargoHabitacion(int iIdHabitacio,int iIdTarifaVenda,int iIdTipoCargo,int iIdDiseno,boolean bImprimir,Bitmap signature);
	public void FijarServicio(TServicioComida servicecode);
	public int getPaxAdult();
	public int getPaxNen();
	public int getPaxBebe();
	public void updateRoomPax();
	/**
	 * The only method here that declares a checked exception, so callers must catch or rethrow it.
	 */
	public void CalcularTotalTiquetSegunTarifa(int iRateId)throws Exception;
	public String getDescTarifa(TServicioComida servicecode);
	public boolean serviceNotAvailable(TServicioComida servicecode);
	public void addPax(TPax ppax,int iNumPax);
	public int getRoomNumber();
	public int getIdHotel();
	public int getNumHabitacion();
	/**
	 * Returns the amount as a String, not as a number.
	 */
	public String getTotalACobrar();	
}
