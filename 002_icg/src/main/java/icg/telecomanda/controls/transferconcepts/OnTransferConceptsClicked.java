/*
 * Single-method callback that receives a HotelTransferConcept when OnClicked is invoked.
 */
package icg.telecomanda.controls.transferconcepts;

import icg.telecomanda.bussiness.entities.HotelTransferConcept;

public interface OnTransferConceptsClicked{
	void OnClicked(HotelTransferConcept concept);
}
