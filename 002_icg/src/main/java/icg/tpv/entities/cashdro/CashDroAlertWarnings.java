package icg.tpv.entities.cashdro;

import icg.tpv.entities.cashdro.CashDroAlertWarning.WarningType;

import java.util.ArrayList;
import java.util.List;

public class CashDroAlertWarnings {

	private String currencyInitials = "";
	
	/**
	 * Lista de avisos para el usuario referentes al cashdro (llenado de cajetines,...)
	 */
	private List<CashDroAlertWarning> warnings = new ArrayList<CashDroAlertWarning>();
	
	/**
	 * Also updates warnings already built, so their messages follow the new initials.
	 */
	public void setCurrencyInitials(String initials) {
		this.currencyInitials = initials;
		
		for(CashDroAlertWarning warning : warnings) {
			warning.setCurrencyInitials(initials);
		}
	}

	/**
	 * Añade una alerta. Las alertas se agrupan por tipo de aviso; en los avisos de piezas se acumula el valor de la pieza
	 */
	public void addAlert(CashDroAlert alert) {

		WarningType warningType = getWarningTypeByAlertSourceAndType(alert.getAlertSource(), alert.getAlertType());
		
		//es una alerta sin tratamiento en el sistema
		if (warningType == WarningType.Unknown)
			return;

		//comprobamos si ya hemos añadido una aleta del mismo tipo al aviso
		CashDroAlertWarning warning = getExistingWarning(warningType);
		
		if (warning == null) {
			//creamos un nuevo aviso
			warning = new CashDroAlertWarning();
			warning.warningType = warningType;
			warning.setCurrencyInitials(this.currencyInitials);
			warnings.add(warning);
		}

		// Only piece warnings keep values; cassette and recycler warnings just mark that the
		// condition exists.
		if (isPiecesWarning(warningType))
			warning.pieces.add(alert.getPieceValue());
	}
	
	public List<CashDroAlertWarning> getWarnings() {
		return this.warnings;
	}
	
	private boolean isPiecesWarning(WarningType type) {
	
		return 	type == WarningType.Pieces_Excess_OVER_MAXIM ||
				type == WarningType.Pieces_Missing_CRITICAL ||
				type == WarningType.Pieces_Missing_INHIBITION ||
				type == WarningType.Pieces_Missing_UNDER_MINIM;
	}
	
	private CashDroAlertWarning getExistingWarning(WarningType warningType) {
		CashDroAlertWarning warning;
		
		for (CashDroAlertWarning w : this.warnings) {
			warning = w;
			if (warning.warningType == warningType)
				return warning;
		}
		
		return null;
	}
	
	/**
	 * Retorna el tipo de aviso según el origen de la alerta y el tipo
	 */
	private WarningType getWarningTypeByAlertSourceAndType(int alertSource, int type) {
	
		//origen 1-2: piezas, 3-4: cajetín, 5: recicler
		switch (alertSource) {
			case 1 :
			case 2 :
				switch (type) {
					case 0 : return WarningType.Pieces_Missing_CRITICAL;
					case 1 : return WarningType.Pieces_Missing_INHIBITION;
					case 2 : return WarningType.Pieces_Missing_UNDER_MINIM;
					case 3 : return WarningType.Pieces_Excess_OVER_MAXIM;
					default : return WarningType.Unknown;
				}
		
			case 3 :
			case 4 :
				switch (type) {
					case 1 : return WarningType.Cassete_Excess_FULL;
					case 3 : return WarningType.Cassete_Excess_ALMOST_FULL;
					default : return WarningType.Unknown;
				}
				
			case 5 :
				switch (type) {
					case 1 : return WarningType.Recicler_Excess_FULL;
					case 3 : return WarningType.Recicler_Excess_ALMOST_FULL;
					default : return WarningType.Unknown;
				}
		}
		
		return WarningType.Unknown;
	}
}
