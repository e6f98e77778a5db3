/*
 * Steps through a caller-supplied list of products with a bounded current index, and loads the
 * free fields of an article number from the injected DAO.
 */
package icg.telecomanda.bussiness.controllers.productinfo;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ICamposLibresDao;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoController implements IProductInfoController
{
    @Inject
    private ICamposLibresDao camposLibresModel;

    private ArrayList<Product> products;
    private int indexArtic = 0;

    @Override
    public List<CampoLibre> loadCamposLibresArticulo(int articulo)
    {
        // Returns null, not an empty list, when the DAO throws ConnectionException; the stack
        // trace is printed, so callers must handle the null.
        List<CampoLibre> camposLibres = null;
        try
        {
            camposLibres = camposLibresModel.getCamposLibresFromArticulo(articulo);
        } catch (ConnectionException e)
        {
            e.printStackTrace();
        }
        return camposLibres;
    }

    @Override
    public ArrayList<Product> getProducts()
    {
        return products;
    }

    @Override
    public void setProducts(ArrayList<Product> products)
    {
        this.products = products;
    }

    @Override
    public int getCurrentIndex() {
        return indexArtic;
    }

    @Override
    public void nextIndex()
    {
        // The index only moves within 0 to size minus one, and at either end the call does
        // nothing; for example, with three products nextIndex stops at 2.
        if(indexArtic<products.size() -1)
            setIndex(indexArtic+1);
    }

    @Override
    public void prevIndex() {
        if(indexArtic>0)
            setIndex(indexArtic-1);
    }

    private void setIndex(int index)
    {
        indexArtic = index;
    }
}
