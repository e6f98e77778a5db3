package icg.gateway.entities.servired.taxFree;

/**
 * The category of a tax-free product, with the tax that maps it to a tax-free id.
 */
public class ProductCategory {

    private String categoryName;
    private ProductTax tax;

    public String getCategoryName() {
        return categoryName;
    }

    public ProductTax getTax() {
        return tax;
    }
}
