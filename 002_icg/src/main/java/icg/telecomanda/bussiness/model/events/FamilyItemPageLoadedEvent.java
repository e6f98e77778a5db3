/*
 * Carries a loaded page of products, fixed at construction.
 */
package icg.telecomanda.bussiness.model.events;

import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Product;

public class FamilyItemPageLoadedEvent {

	private Page<Product> ActualPage;

	public FamilyItemPageLoadedEvent(Page<Product> page){
		this.ActualPage=page;
	}

	public Page<Product> getActualPage(){
		return ActualPage;
	}
}
