package icg.telecomanda.bussiness.entities.tools;

import static org.junit.Assert.assertEquals;

import icg.telecomanda.bussiness.entities.Currency;

import java.math.BigDecimal;

import org.junit.Test;

public class AmountTest {

    /** A payment line starts from zero in the main currency; adding a foreign amount keeps that amount's currency. */
    @Test
    public void zeroPlusAForeignAmountKeepsItsCurrency() {
        Currency euro = new Currency().withCurrencyId(1).withDecimals(2).withInitials("EUR");
        Currency dollar = new Currency().withCurrencyId(2).withDecimals(2).withInitials("USD");

        Amount sum = new Amount(0, euro).add(new Amount(3, dollar));

        assertEquals(2, sum.getCurrency().getCurrencyId());
        assertEquals(0, sum.toBigDecimal().compareTo(new BigDecimal(3)));
    }
}
