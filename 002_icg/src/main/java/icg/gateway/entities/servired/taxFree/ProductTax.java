package icg.gateway.entities.servired.taxFree;

/**
 * The tax of a tax-free product category; a tax-free id of 0 means the tax has no tax-free mapping.
 */
public class ProductTax {

    private int taxFreeID;

    public int getTaxFreeID() {
        return taxFreeID;
    }
}
