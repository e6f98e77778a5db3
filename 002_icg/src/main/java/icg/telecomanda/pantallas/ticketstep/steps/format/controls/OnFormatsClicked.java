/*
 * Single-method callback interface that hands a Format to its implementer.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.controls;

import icg.telecomanda.bussiness.entities.Format;

public interface OnFormatsClicked {
	public void OnClicked(Format format);
}
