/*
 * Holds a Seller through a getter and a throwing setter, and adds a boolean query keyed by an int.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.model.implementations.SelectedSellerModel;

/**
 * Guice binds this interface to SelectedSellerModel when no explicit binding overrides it.
 */
@ImplementedBy(SelectedSellerModel.class)
public interface ISelectedSellerModel {
    Seller getSelectedSeller();

    void setSelectedSeller(Seller selectedChair) throws Exception;

    boolean getVenededorEnCaja(int idVendedor);
}
