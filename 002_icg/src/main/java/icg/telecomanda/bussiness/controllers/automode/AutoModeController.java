/*
 * Remembers the last table taken by an automatic sale and whether the sale is repeated; -1 means
 * no table recorded yet.
 */
package icg.telecomanda.bussiness.controllers.automode;

public class AutoModeController implements IAutoModeController {
	private int lastTableOccupied=-1;
	private boolean RepetirVenta=false;
		

	@Override
	public void NuevaVentaAuto(int lastTableOccupied) {
		RepetirVenta=false;
		this.lastTableOccupied=lastTableOccupied;
	}

	@Override
	public int RepetirVentaAuto() {
		// Switches to repeat mode until the next NuevaVentaAuto call.
		RepetirVenta=true;
		return this.lastTableOccupied;
	}

	@Override
	public boolean getIsRepetirVenta() {
		return RepetirVenta;
	}
	
}
