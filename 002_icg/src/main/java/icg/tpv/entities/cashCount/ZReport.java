/*
 * Collects every section of a Z closing report: header information, shop, per-currency payment
 * summaries, over-payment summaries, seller, series, tax and family breakdowns, sales totals and
 * cash-count control lists. The getters for the two currency-level lists create and store an empty
 * list on first access. The other getters hand out a new empty object without storing it. Two
 * checks run on the held data: areTooLargeAmounts looks at the sales amount against a digit
 * budget, and checkIfHasDiscrepancy sets the flag that hasDiscrepancy later returns.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.Shop;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ZReport {

    private ZInformation information;
    private Shop shopInfo;

    private List<ZCurrencySummaryList> currencySummaryLists;
    private List<ZOverPaymentsSummaryList> overPaymentsSummaryLists;

    //ventas
    private ZSummaryList sellerSummaryList;
    private ZSummaryList sellerReturnsList;
    private ZSummaryList serieSummaryList;
    private ZTaxesSummaryList taxesSummaryList;
    private ZSummaryList familySales;
    private ZSalesSummary salesSummary;

    private List<CashCountControl> cashCountControlList;
    private List<CashCountControl> cashCountCDroList;

    private boolean hasDiscrepancy = false;

    public Currency mainCurrency; //divisa principal

    /**
     * The empty Shop returned on null is not stored, so changes made to it are lost; the same
     * holds for the other getters that build a fresh object.
     */
    public Shop getShopInfo() {
        return this.shopInfo == null ? new Shop() : this.shopInfo;
    }

    public void setShopInfo(Shop shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ZInformation getInformation() {
        return this.information == null ? new ZInformation() : this.information;
    }

    public void setInformation(ZInformation information) {
        this.information = information;
    }

    /**
     * Unlike the other getters, this one stores the new list, so items added to the result stay in
     * the report.
     */
    public List<ZCurrencySummaryList> getCurrencySummaryLists() {
        if (this.currencySummaryLists == null)
            this.currencySummaryLists = new ArrayList<>();

        return this.currencySummaryLists;
    }

    public void setCurrencySummaryLists(List<ZCurrencySummaryList> currencySummaryLists) {
        this.currencySummaryLists = currencySummaryLists;
    }

    public List<ZOverPaymentsSummaryList> getOverPaymentsSummaryLists() {
        if (this.overPaymentsSummaryLists == null)
            this.overPaymentsSummaryLists = new ArrayList<>();

        return this.overPaymentsSummaryLists;
    }

    public void setOverPaymentsSummaryLists(List<ZOverPaymentsSummaryList> overPaymentsSummaryLists) {
        this.overPaymentsSummaryLists = overPaymentsSummaryLists;
    }

    public ZSummaryList getSellerSummaryList() {
        return this.sellerSummaryList == null ? new ZSummaryList() : this.sellerSummaryList;
    }

    public void setSellerSummaryList(ZSummaryList sellerSummaryList) {
        this.sellerSummaryList = sellerSummaryList;
    }

    public ZSummaryList getSellerReturnsList() {
        return this.sellerReturnsList == null ? new ZSummaryList() : this.sellerReturnsList;
    }

    public void setSellerReturnsList(ZSummaryList sellerReturnsList) {
        this.sellerReturnsList = sellerReturnsList;
    }

    public ZSummaryList getSerieSummaryList() {
        return this.serieSummaryList == null ? new ZSummaryList() : this.serieSummaryList;
    }

    public void setSerieSummaryList(ZSummaryList serieSummaryList) {
        this.serieSummaryList = serieSummaryList;
    }

    public ZTaxesSummaryList getTaxesSummaryList() {
        return this.taxesSummaryList == null ? new ZTaxesSummaryList() : this.taxesSummaryList;
    }

    public void setTaxesSummaryList(ZTaxesSummaryList taxesSummaryList) {
        this.taxesSummaryList = taxesSummaryList;
    }

    public ZSummaryList getFamilySales() {
        return this.familySales == null ? new ZSummaryList() : this.familySales;
    }

    public void setFamilySales(ZSummaryList familySalesFromDb) {
        this.familySales = familySalesFromDb;
    }

    public ZSalesSummary getSalesSummary() {
        return this.salesSummary == null ? new ZSalesSummary() : this.salesSummary;
    }

    public void setSalesSummary(ZSalesSummary salesSummary) {
        this.salesSummary = salesSummary;
    }

    public List<CashCountControl> getCashControlList() {
        return this.cashCountControlList == null ? new ArrayList<CashCountControl>() : this.cashCountControlList;
    }

    public void setCashControlList(List<CashCountControl> cashCountControlList) {
        this.cashCountControlList = cashCountControlList;
    }

    public List<CashCountControl> getCashDroControlList() {
        return this.cashCountCDroList == null ? new ArrayList<CashCountControl>() : this.cashCountCDroList;
    }

    public void setCashDroControlList(List<CashCountControl> cashCountCDroList) {
        this.cashCountCDroList = cashCountCDroList;
    }

    /**
     * Flags a sales amount that needs 9 or more digits once the decimal places are counted, for up
     * to 3 decimals: 9 integer digits always, 8 with 1 decimal, 7 with 2, 6 with 3. E.g. with 2
     * decimals, 1,500,000.00 is flagged and 999,999.99 is not. Negative amounts are never flagged.
     */
    public boolean areTooLargeAmounts() {
        boolean tooLargeAmounts = false;
        // Falls back to 2 decimals when no main currency is set.
        int decimalCount = this.mainCurrency == null ? 2 : this.mainCurrency.decimalCount;

        if (this.getSalesSummary().getSalesAmount().compareTo(new BigDecimal(100000000)) >= 0) {
            tooLargeAmounts = true;
        } else if (this.getSalesSummary().getSalesAmount().compareTo(new BigDecimal(10000000)) >= 0 && decimalCount >= 1) {
            tooLargeAmounts = true;
        } else if (this.getSalesSummary().getSalesAmount().compareTo(new BigDecimal(1000000)) >= 0 && decimalCount >= 2) {
            tooLargeAmounts = true;
        } else if (this.getSalesSummary().getSalesAmount().compareTo(new BigDecimal(100000)) >= 0 && decimalCount >= 3) {
            tooLargeAmounts = true;
        }

        return tooLargeAmounts;
    }

    public boolean hasDiscrepancy() {
        return hasDiscrepancy;
    }

    /**
     * Reads the currencySummaryLists field directly, so that list, and the currency on each of its
     * entries, must be set before the call. The flag is reset first and stays false when no list
     * matches the main currency.
     */
    public void checkIfHasDiscrepancy(int mainCurrencyId, BigDecimal maxDiscrepancyAmount) {
        hasDiscrepancy = false;

        //por cada currency
        for (ZCurrencySummaryList currencySummaryList : currencySummaryLists) {

            // Only the main currency's list is judged; lists in other currencies are skipped.
            if (currencySummaryList.currency.currencyId != mainCurrencyId)
                continue;

            //sumamos las discrepancias
            BigDecimal totalSpareAmount = BigDecimal.ZERO; //discrepancia

            for (ZCurrencySummary currencyInfo : currencySummaryList) {
                if (currencyInfo.getSpareAmount() != null) {
                    totalSpareAmount = totalSpareAmount.add(currencyInfo.getSpareAmount());
                }
            }

            // Absolute values are compared, so a shortfall and an overage of the same size count
            // alike, and a negative threshold acts as a positive one.
            BigDecimal positiveTotalSpareAmount = totalSpareAmount.abs();
            BigDecimal positiveMaxDiscrepancyAmount = maxDiscrepancyAmount.abs();
            // The threshold is inclusive: total spares of −3 and +1 give 2, which counts as a
            // discrepancy when the maximum is 2. A maximum of zero flags any matching list, even
            // one with no spares.
            hasDiscrepancy = positiveTotalSpareAmount.compareTo(positiveMaxDiscrepancyAmount) >= 0;

            // Stops at the first list in the main currency, so any later list with the same id is
            // never checked.
            return;
        }
    }

}
