/*
 * Holds the seller chosen on this terminal as one shared instance. On selection it reloads that
 * seller's menu buttons and configuration from the sellers web service.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.webservice.interfaces.ISellersWebservice;

@Singleton
public class SelectedSellerModel implements ISelectedSellerModel {

    @Inject
    private ISellersWebservice SellerWs;
    
    private Seller seller = null;
    
    @Override
    public Seller getSelectedSeller()
    {
        return seller;
    }

    @Override
    public void setSelectedSeller(Seller seller) throws Exception
    {
        // The field is set before the service calls, so if one of them throws, the stored seller
        // keeps an emptied menu list. A null seller fails on the next line.
        this.seller = seller;

        seller.getMenus().clear();

        this.seller.setMenus(SellerWs.getButtonsMenus(seller.getTipoEmpleado()));

        this.seller.setConfig(SellerWs.getConfig(seller.getCodVendedor()));
    }

    @Override
    public boolean getVenededorEnCaja(int codVendedor) {
    	try {
        	return SellerWs.getVendedorEnCaja(codVendedor);
    	}catch (Exception ex) {
    		// Any service failure is reported as false.
    		return false;
    	}
    }
    
}
