/*
 * Turns one grouped CashDro alert category into a localized user message and a display color.
 * Piece categories print their list of piece values after the message; cassette and recycler
 * messages leave the pieces out.
 */
package icg.tpv.entities.cashdro;

import icg.cloud.messages.MsgCloud;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashDroAlertWarning {

	public enum WarningColor {RED, ORANGE, YELLOW};

	public enum WarningType {
		Unknown,
		Pieces_Missing_CRITICAL,
		Pieces_Missing_INHIBITION,
		Pieces_Missing_UNDER_MINIM,
		Pieces_Excess_OVER_MAXIM,
		Cassete_Excess_ALMOST_FULL,
		Cassete_Excess_FULL,
		Recicler_Excess_ALMOST_FULL,
		Recicler_Excess_FULL
	};
	
	/**
	 * Drops trailing zeros and shows at most two decimals.
	 */
	private DecimalFormat decFormat = new DecimalFormat("#.##");
	private String currencyInitials = ""; //inicial de la divisa del mensaje
	 
	
	public WarningType warningType;
	public List<Integer> pieces = new ArrayList<Integer>();
	
	public void setCurrencyInitials(String initials) {
		this.currencyInitials = initials;
	}
	
	/**
	 * warningType must be set first, because a switch on null throws NullPointerException. Unknown
	 * matches no case and yields an empty message.
	 */
	public String getMessage() {
		String msg = "";
		
		switch (warningType) {
			case Pieces_Missing_CRITICAL :
			case Pieces_Missing_INHIBITION :
			case Pieces_Missing_UNDER_MINIM :
				msg =  MsgCloud.getMessage("MustLoadCash") + "  " + this.getPiecesAsString();
				break;

			case Pieces_Excess_OVER_MAXIM :
				msg =  MsgCloud.getMessage("MustTakeOutCash") + "  " + this.getPiecesAsString();
				break;
				
			case Cassete_Excess_ALMOST_FULL :
				msg = MsgCloud.getMessage("CasseteAlmostFull");
				break;
				
			case Cassete_Excess_FULL :
				msg = MsgCloud.getMessage("CasseteFull");
				break;
				
			case Recicler_Excess_ALMOST_FULL :
				msg =  MsgCloud.getMessage("RecyclerAlmostFull");
				break;
				
			case Recicler_Excess_FULL :
				msg =  MsgCloud.getMessage("RecyclerFull");
				break;
		}
		
		return msg;
	}
	
	/**
	 * Each value is divided by 100, so 200 and 250 with initials "X" become "2X, 2.5X", joined by
	 * a comma and a space. An empty list gives an empty string.
	 */
	private String getPiecesAsString() {
		String text = "";
		String sPiece;
		
		for (int i: pieces) {
			double dpiece = ((double)i)/100;
			
			sPiece = decFormat.format(dpiece) + currencyInitials;
			
			if (!text.isEmpty())
				text+=", ";
			
			text+= sPiece;
		}
		
		return text;
	}
	
	/**
	 * RED is the default, so Unknown also shows red. Pieces_Excess_OVER_MAXIM is the only type
	 * shown in yellow.
	 */
	public WarningColor getWarningColor() {
		WarningColor color = WarningColor.RED;
		
		switch (warningType) {
			case Pieces_Missing_CRITICAL :
			case Pieces_Missing_UNDER_MINIM :
			case Cassete_Excess_ALMOST_FULL :
			case Recicler_Excess_ALMOST_FULL :
				color = WarningColor.ORANGE;
				break;

			case Pieces_Missing_INHIBITION :
			case Cassete_Excess_FULL :
			case Recicler_Excess_FULL :
				color = WarningColor.RED;
				break;
				
			case Pieces_Excess_OVER_MAXIM :
				color = WarningColor.YELLOW;
				break;
		}
		
		return color;
	}
	
}
