/*
 * Carries DCC details on top of the blocking response holder it extends, so a caller released by
 * setResponse can then read the original and converted amounts, codes, rates and card brand. All
 * values are plain strings, stored by the setters without checks. Every getter except
 * getOriginalAmount turns an unset field into an empty string, so callers can test isEmpty()
 * without a null check.
 */
package icg.gateway.entities;

/**
 * This class is used to manage callbacks response for the DCC
 */
public class DCCCallbackResponse extends CallbackResponse {

    /**
     * All twelve fields start as null; nothing here parses or validates the amounts, percentages
     * or rates, so their format is whatever the caller of each setter supplies.
     */
    private String originalAmount, originalCurrency, originalCurrencyCode, currencyChangeAmount, currencyChangeCode,
                   currencyChangeName, currencyChnageSymbol, percentageComission, currencyRateWithComission,
                   currencyRateWithoutComission,nameEntTermAct, cardBrand;

    /**
     * Unlike the other getters this one returns the stored value as is, so it gives null until
     * setOriginalAmount is called.
     */
    public String getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getOriginalCurrency() {
        return originalCurrency == null ? "" : originalCurrency;
    }

    public void setOriginalCurrency(String originalCurrency) {
        this.originalCurrency = originalCurrency;
    }

    public String getOriginalCurrencyCode() {
        return originalCurrencyCode == null ? "" : originalCurrencyCode;
    }

    public void setOriginalCurrencyCode(String originalCurrencyCode) {
        this.originalCurrencyCode = originalCurrencyCode;
    }

    public String getCurrencyChangeAmount() {
        return currencyChangeAmount == null ? "" : currencyChangeAmount;
    }

    public void setCurrencyChangeAmount(String currencyChangeAmount) {
        this.currencyChangeAmount = currencyChangeAmount;
    }

    public String getCurrencyChangeCode() {
        return currencyChangeCode == null ? "" : currencyChangeCode;
    }

    public void setCurrencyChangeCode(String currencyChangeCode) {
        this.currencyChangeCode = currencyChangeCode;
    }

    public String getCurrencyChangeName() {
        return currencyChangeName == null ? "" : currencyChangeName;
    }

    public void setCurrencyChangeName(String currencyChangeName) {
        this.currencyChangeName = currencyChangeName;
    }

    /**
     * Reads the field spelled currencyChnageSymbol; the public accessor pair uses the spelling
     * Symbol, so renaming the field touches only these two methods.
     */
    public String getCurrencyChangeSymbol() {
        return currencyChnageSymbol  == null ? "" : currencyChnageSymbol;
    }

    public void setCurrencyChangeSymbol(String currencyChnageSymbol) {
        this.currencyChnageSymbol = currencyChnageSymbol;
    }

    public String getPercentageComission() {
        return percentageComission  == null ? "" : percentageComission;
    }

    public void setPercentageComission(String percentageComission) {
        this.percentageComission = percentageComission;
    }

    public String getCurrencyRateWithComission() {
        return currencyRateWithComission  == null ? "" : currencyRateWithComission;
    }

    public void setCurrencyRateWithComission(String currencyRateWithComission) {
        this.currencyRateWithComission = currencyRateWithComission;
    }

    public String getCurrencyRateWithoutComission() {
        return currencyRateWithoutComission  == null ? "" : currencyRateWithoutComission;
    }

    public void setCurrencyRateWithoutComission(String currencyRateWithoutComission) {
        this.currencyRateWithoutComission = currencyRateWithoutComission;
    }

    public String getNameEntTermAct() {
        return nameEntTermAct  == null ? "" : nameEntTermAct;
    }

    /**
     * Stores the nameEntTermActivity argument into nameEntTermAct, which getNameEntTermAct
     * returns, with "" in place of null.
     */
    public void setNameEntTermAct(String nameEntTermActivity) {
        this.nameEntTermAct = nameEntTermActivity;
    }

    public String getCardBrand() {
        return cardBrand  == null ? "" : cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

}
