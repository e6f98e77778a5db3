/*
 * Product detail contract: loads free fields for an article code and holds a product list whose
 * current position moves with nextIndex and prevIndex.
 */
package icg.telecomanda.bussiness.controllers.productinfo;

import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.Product;

import java.util.ArrayList;
import java.util.List;

public interface IProductInfoController {	
	public List<CampoLibre> loadCamposLibresArticulo(int codArticulo);
	public ArrayList<Product> getProducts();
	public void setProducts(ArrayList<Product> products);
	public int getCurrentIndex();
	public void nextIndex();
	public void prevIndex();	
}
