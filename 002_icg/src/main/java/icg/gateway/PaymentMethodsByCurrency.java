/*
 * Maps each Currency to an ordered String-to-String map of payment methods; size(String) scans
 * keys by enum name and returns the matching map's entry count, or 0 when none matches.
 */
package icg.gateway;

import icg.gateway.entities.Currency;

import java.util.LinkedHashMap;

public class PaymentMethodsByCurrency extends LinkedHashMap<Currency, PaymentMethodsByCurrency.PaymentMethods> {
    public int size(String currencyISO) {
        int result = 0;

        for (Currency cKey : keySet()) {
            if (cKey.name().equals(currencyISO)) {
                PaymentMethods paymentMethods = get(cKey);
                result = paymentMethods.size();
                break;
            }
        }
        return result;
    }
    public static class PaymentMethods extends LinkedHashMap<String, String> { }
}
