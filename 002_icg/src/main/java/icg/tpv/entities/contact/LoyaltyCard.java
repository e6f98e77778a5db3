package icg.tpv.entities.contact;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Plain holder with no annotations. Balance, validity and block text come from the card, while
 * amountToAddToBalance holds what is to be added.
 */
public class LoyaltyCard {

    public String loyaltyCardId;
    public int cardType;
    public String cardTypeName;
    public int customerId;
    public String customerName;
    public Date caducityDate;
    public BigDecimal balanceAmount; //balance readed from the card
    public boolean isValid; //validity readed from the card
    public BigDecimal amountToAddToBalance; //balance added to the card
    public String blockToPrint; //set of characters to print the card block, if the card manages this feature
    public BigDecimal points; //loyalty points for this amount
    public int priceListId;
    public String priceListName;
    public boolean existsPriceList;
    public double discountPercentage;
    public int paymentMeanId;
    public String paymentMeanName;
    
    /**
     * existsPriceList starts true, and every other field keeps the Java default.
     */
    public LoyaltyCard () {
    	
    	this.existsPriceList = true;
    }
}
