package icg.gateway.entities.servired.taxFree;

/**
 * A product line of a tax-free sale as the card library answers it.
 */
public class ResponseProduct {

    public String description;
    public String units;
    public String unitAmount;
    public String taxlit;
}
