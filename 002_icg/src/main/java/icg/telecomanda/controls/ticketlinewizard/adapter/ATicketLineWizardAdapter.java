/*
 * Base adapter for the ticket line wizard's product grid, supplying the default unit counts the
 * wizard controller asks for when a product is tapped.
 */
package icg.telecomanda.controls.ticketlinewizard.adapter;

import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.controls.productsgrid2.IProductsGrid2Adapter;

public abstract class ATicketLineWizardAdapter implements IProductsGrid2Adapter<Product>{

    public ATicketLineWizardAdapter() {
        // Fills this adapter's @Inject fields during construction, before any subclass constructor
        // body runs.
        InjectorAccess.inject(this);
    }

    /**
     * Gets how many products the current selection has.
     * IMPORTANT By default it always returns 1.0
     *
     * @param product The product whose information is requested
     *
     * @return The number of products the current selection has
     */
    public double getNumSelectedProducts(Product product) {
        return 1.0;
    }

    /**
     * Gets the number of units to be added for each product selected.
     * IMPORTANT By default it always returns 1.0
     *
     * @return The number of units to be added
     */
    public double getUnitsAdd() {
        return 1.0;
    }
}
