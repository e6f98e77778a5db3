package icg.gateway.entities.servired.taxFree;

/**
 * A product line of a tax-free sale: its category (name and tax), units and line amount.
 */
public class TaxFreeProduct {

    public ProductCategory productCategory;
    public double units;
    public double totalAmount;
}
