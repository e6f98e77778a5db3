/*
 * Callback through which the room info panel reports which of its touch areas was released.
 */
package icg.telecomanda.pantallas.chargeroom.layout;

public interface OnPanelInfoRoomListener {
	public static enum TBotPax {
	botAddAdulto, botDeleteAdulto, botAddNen, botDeleteNen, botAddBebe, botDeleteBebe, botCargar, botOcupante, botTarifa
	}

	public void onButtonClicked(TBotPax botPax);

}
