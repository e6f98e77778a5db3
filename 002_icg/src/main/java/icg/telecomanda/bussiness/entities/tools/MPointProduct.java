/*
 * Counts how many units of one product were selected and how many were marked No for an order
 * point; MOrderPoint increments and decrements these counters as lines come and go.
 */
package icg.telecomanda.bussiness.entities.tools;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.Product;

public class MPointProduct{

	/**
	 * Upper bound for both counters; validateValues clamps to it.
	 */
	private static final int MAX_SELECTABLE_PRODUCTS=200;

	private       int unitsCount=0;
	private       int nosCount  =0;

	private final Product product;

	public Product getProduct(){
		return product;
	}


	public MPointProduct (Product product){

		Nulls.check(product, "MPointProduct constructor, product");

		this.product=product;
	}

	public int getUnitsCount(){

		return unitsCount;
	}


	public int getNosCount(){

		return nosCount;
	}


	public void selectProduct(){

		unitsCount++;

		validateValues();
	}

	public void noProduct(){

		nosCount++;

		validateValues();
	}

	/**
	 * Decrementing at zero leaves the counter at 0 because validateValues clamps it.
	 */
	public void unSelectProduct(){

		unitsCount--;

		validateValues();
	}

	public void unNoProduct(){

		nosCount--;

		validateValues();
	}


	/**
	 * Negative values are rejected outright, while values above 200 are clamped to 200.
	 */
	public void setNumberOfSelectedProducts(int value){

		if (value<0)
			throw new IllegalArgumentException("could not select a negative number of products");

		unitsCount=value;

		validateValues();
	}

	public void setNumberOfNoProducts(int value){

		if (value<0)
			throw new IllegalArgumentException("could not set a negative number of NO products");

		nosCount=value;

		validateValues();
	}


	//Mantiene los contadores entre 0 y MAX_SELECTABLE_PRODUCTS
	private void validateValues(){

		if (unitsCount<0)
			unitsCount=0;

		if (nosCount<0)
			nosCount=0;

		if (unitsCount>MAX_SELECTABLE_PRODUCTS)
			unitsCount=MAX_SELECTABLE_PRODUCTS;
		if (nosCount>MAX_SELECTABLE_PRODUCTS)
			nosCount=MAX_SELECTABLE_PRODUCTS;


	}
}
