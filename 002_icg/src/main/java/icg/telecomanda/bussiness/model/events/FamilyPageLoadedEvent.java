/*
 * Carries a loaded page of favorites, fixed at construction, mirroring the product page event.
 */
package icg.telecomanda.bussiness.model.events;

import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Page;

public class FamilyPageLoadedEvent {

	private Page<Favorite> ActualPage;

	public FamilyPageLoadedEvent(Page<Favorite> page){
		this.ActualPage=page;
	}

	public Page<Favorite> getActualPage(){
		return ActualPage;
	}
}
