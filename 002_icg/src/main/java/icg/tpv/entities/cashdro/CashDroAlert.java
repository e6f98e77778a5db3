/*
 * Parses an alert's textual source, type and piece value into integers, and turns bad input into
 * sentinel values instead of exceptions.
 */
package icg.tpv.entities.cashdro;

public class CashDroAlert {
	
	public String alertId;
	private int alertSource; 
	private int alertType;
	private int pieceValue;
	
	/**
	 * Null, empty or non-numeric text and numbers outside 1..5 all store -1, so "7" and "abc" both
	 * give -1, while "3" gives 3.
	 */
	public void setAlertSource(String alertSource) {
		try {
			if (alertSource != null && !alertSource.isEmpty()) {
				this.alertSource = Integer.valueOf(alertSource);
				//origenes validos: de 1 a 5
				if (this.alertSource<1 || this.alertSource>5)
					this.alertSource = -1;
			}
			else
				this.alertSource = -1;
				
		} catch (Exception ex) {
			this.alertSource = -1;
		}
		
	}
	
	public int getAlertSource() {
		return alertSource;
	}
	
	/**
	 * Null, empty or unparsable text stores 0 here rather than -1.
	 */
	public void setPieceValue(String pieceValue) {
		try {
			if (pieceValue != null && !pieceValue.isEmpty()) {
				this.pieceValue = Integer.valueOf(pieceValue);
			}
			else
				this.pieceValue = 0;
				
		} catch (Exception ex) {
			this.pieceValue = 0;
		}
		
	}
	
	public int getPieceValue() {
		return pieceValue;
	}
	
	/**
	 * Parses like the source but with no range check, so any integer is kept.
	 */
	public void setAlertType(String alertType) {
		try {
			if (alertType != null && !alertType.isEmpty()) {
				this.alertType = Integer.valueOf(alertType);
			}
			else
				this.alertType = -1;
				
		} catch (Exception ex) {
			this.alertType = -1;
		}
	}
	
	public int getAlertType() {
		return this.alertType;
	}
	
}
