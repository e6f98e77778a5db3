/*
 * Carries a product and the line number it was added at, set once in the constructor and read
 * through getters.
 */
package icg.telecomanda.bussiness.model.events;

import icg.telecomanda.bussiness.entities.Product;

public class AddedProductEvent {

	private Product Product  ;
	private int     Numberline;

	public AddedProductEvent(int numberLine, Product product){

		this.Product  =product   ;
		this.Numberline=numberLine;

	}

	public Product getProduct(){
		return Product;
	}

	public int getNumberline(){
		return Numberline;
	}
}
