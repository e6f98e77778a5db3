/*
 * Pages through sellers for selection and keeps, as the current page, the one last stored through
 * setPage or refresh. getPage clamps the requested number and loads that page from the seller DAO
 * without storing it, while refresh reloads the current page number and keeps the result. The page
 * size starts at six and can be changed. Most lookups turn a DAO failure into a fallback value
 * such as -1, false, null, 1 or an empty string.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.ISellerDao;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;

import java.io.IOException;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParserException;

public class SellersSourceModel extends BaseModel implements ISellersSourceModel {       

    @Inject
    private ISellerDao daoSeller;
    
    @Inject
    private TelecomandaConfig config;
    
    private int sellersPerPage = 0;
    private Page<Seller> currentSellers;    
    /**
     * True only while getPage runs, and the finally block resets it even when loading throws.
     */
    private boolean Loading = false;
    

    public SellersSourceModel()
    {
        this.sellersPerPage = 6;
        this.currentSellers = new Page<>();
        // Starts as page 1 of 1 so the clamping in getPage works before any load.
        this.currentSellers.setNumPage(1);
        this.currentSellers.setTotalPages(1);
    }
       
    @Override
    public Page<Seller> getPage(int page) throws Exception
    {
		Loading = true;
    	try {
    		// Zero or negative numbers become page 1.
    		if(page<=0)
    			page=1;

    		// Without presence check, the limit is the total stored on the current page object.
    		// With it, the DAO counts pages for the current page size. For example, a request for
    		// page 9 when there are 3 pages becomes page 3.
    		if(!config.getTerminalTypeSettings().isWorkWithPresenceCheck()) {
    			if(page>currentSellers.getTotalPages())
    				page = currentSellers.getTotalPages();
    		}
    		else {
    			int maxPages = daoSeller.getTotalPages(sellersPerPage);
    			if(page>maxPages)
    				page = maxPages;
    		}


    		try {
    			return daoSeller.getPage(page, sellersPerPage);
    		} catch (SQLException ex) {
    			ex.printStackTrace();

    			// On an SQL error the page already held is returned instead, while other
    			// exceptions propagate.
    			return this.currentSellers;
    		}
		}finally {
			Loading = false;
		}
    }

    @Override
    public void setSellersCountPage(int sellersPerPage)
    {
        this.sellersPerPage = sellersPerPage;
    }

    @Override
    public int getCurrentPage() {
        return this.currentSellers.getNumPage();
    }

    @Override
    public int getIdSellerByPassRegistry(String passwordMd5) {
    	try {
    		return daoSeller.getIdSellerByPassRegistry(passwordMd5);
    	}
    	catch(Exception ex) {
    		return -1;
    	}
    }
    
    @Override
    public void test() throws Exception
    {
        daoSeller.test();
    }

    @Override
    public void refresh() throws Exception
    {
        // The lock is taken on the page object present when the call starts, getPage runs inside
        // it, and the result replaces the field.
        synchronized (this.currentSellers) {            
            this.currentSellers = getPage(getCurrentPage());
        }
    }

    @Override
    public Boolean isSellerInActualPage(int codSeller) {
        Boolean buscado = false;
        int indice = 0;
        // A linear scan that stops at the first seller whose code matches, giving false for an
        // empty page.
        while(!buscado && indice < this.currentSellers.getElements().size()){
            if(this.currentSellers.getElements().get(indice).getCodVendedor() == codSeller){
                buscado = true;
            }
            indice ++;
        }
        return buscado;
    }

    @Override
    public int getPageNumberBySeller(int sellerCode){
    	try {
    		return daoSeller.getPageNumberBySeller(sellerCode, config.getTerminalTypeSettings().isWorkWithPresenceCheck(),this.sellersPerPage);
    	}catch(Exception ex) {
    		return -1;
    	}
    }

    @Override
    public Boolean isSellerRegistered(int codSeller, Boolean workWithRegistry){
    	try {
    		// When the registry is not used, every seller counts as registered. A DAO failure
    		// counts as not registered.
    		if(!workWithRegistry)
    			return true;
    		else
    			return daoSeller.getSellerRegistered(codSeller);
    	}
    	catch(Exception ex) {
    		return false;
    	}
    }

    @Override
    public int getRegisteredSellerByRFID(String rfid) throws Exception
    {
        return daoSeller.getRegisteredSellerByRFID(rfid);
    }
    
    @Override
    public int getRegisteredSellerByPassword(String pass) throws Exception{
        return daoSeller.getRegisteredSellerByPassword(pass);
    }

    @Override
    public void setPage(Page<Seller> page) {
        synchronized(this.currentSellers){
            this.currentSellers = page;
        }
    }

    @Override
    public Page<Seller> getPage() {
        return this.currentSellers;
    }

    @Override
    public Boolean hasSellerPassword(int codSeller) throws Exception
    {
    	try {
    		return daoSeller.hasSellerPassword(codSeller);
    	}
    	catch(SQLException sqlex) {
    		return false;
    	}
    }

    @Override
    public int getFirstCodSellerActualPage()
    {
        // Returns -1 when there is no current page or it is empty.
        if(this.currentSellers != null && this.currentSellers.getElements().size() > 0)
            return this.currentSellers.getElements().get(0).getCodVendedor();
        else
            return -1;
    }

    @Override
    public Seller getSellerById(int codSeller)
    {
    	try {
    		return daoSeller.getSellerById(codSeller);
    	}
    	catch(Exception ex) {
    		return null;
    	}
    }

    @Override
    public byte[] loadFotoVendedor(int codSeller) throws Exception
    {
        return daoSeller.loadFotoVendedor(codSeller);
    }

    @Override
    public int getTotalPages() {
    	try {
    		return daoSeller.getTotalPages(sellersPerPage);
    	}catch(Exception ex) {
    		// A failure reports one page.
    		return 1;
    	}
    }

    @Override
    public boolean isLoading() {
    	return Loading;
    }

    @Override
	public String getSellerName(int idSeller) {
    	try {
			return daoSeller.getNameSeller(idSeller);
		}
    	catch(Exception ex) {
			return "";
		}
	}

	@Override
    public int getNumTotalSellers() throws ConnectionException
    {
        return daoSeller.getNumTotalSellers();
    }

	@Override
	public String reimprimir() throws Exception {
		return daoSeller.reimprimir();
	}

	@Override
	public boolean getSellerDescatalogado(int codSeller)
			throws SQLException, IOException, XmlPullParserException, EICGException, Exception {
		return daoSeller.getSellerDescatalogado(codSeller);
	}

}
