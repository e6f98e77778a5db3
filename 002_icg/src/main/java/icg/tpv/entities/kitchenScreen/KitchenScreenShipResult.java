package icg.tpv.entities.kitchenScreen;

/**
 * This class defines the result of the kitchen ship operation. If it fails (isOk == false)
 * it will appear the error message related to.
 *
 */
public class KitchenScreenShipResult {
	public boolean isOk;
	public String errorMessage;
	
	/**
	 * Defaults to failure with an empty message, so a result that is never filled in reads as not
	 * ok.
	 */
	public KitchenScreenShipResult() {
		isOk = false;
		errorMessage = "";
	}
	
	public KitchenScreenShipResult(boolean isOk, String errorMessage) {
		this.isOk = isOk;
		this.errorMessage = errorMessage;
	}
}
