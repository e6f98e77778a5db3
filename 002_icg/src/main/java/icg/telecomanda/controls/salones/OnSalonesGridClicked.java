/*
 * Callback that reports which Salon was clicked in a salon grid.
 */
package icg.telecomanda.controls.salones;

import icg.telecomanda.bussiness.entities.Salon;

public interface OnSalonesGridClicked {
	public void OnClicked(Salon Selected);
}
