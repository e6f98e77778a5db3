/*
 * Carries the input of a TransferAmount request as a mutable bean: an operator id, three
 * type/amount pairs and five optional texts. The operator and the pairs can be set, while the five
 * texts only have getters. They therefore always read as the empty string they start with.
 */
package eu.quamera.baxi.client;

/**
 * Input parameters for the TransferAmount request: operator, up to three typed amounts and the
 * optional host data, article details, payment condition code, authorisation code and optional
 * data. The optional texts start empty rather than null.
 */
public class TransferAmountArgs {

    /**
     * Default operator id, used when setOperID is never called.
     */
    private String operID = "0000";
    /**
     * Ints default to 0, so an unset pair reads as type 0 with amount 0.
     */
    private int type1;
    private int amount1;
    private int type2;
    private int amount2;
    private int type3;
    private int amount3;
    /**
     * Empty string, not null, so the getters for these five never return null.
     */
    private String hostData = "";
    private String articleDetails = "";
    private String paymentConditionCode = "";
    private String authCode = "";
    private String optionalData = "";

    public String getOperID() {
        return operID;
    }

    public void setOperID(String operID) {
        this.operID = operID;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public int getAmount1() {
        return amount1;
    }

    public void setAmount1(int amount1) {
        this.amount1 = amount1;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public int getAmount2() {
        return amount2;
    }

    public void setAmount2(int amount2) {
        this.amount2 = amount2;
    }

    public int getType3() {
        return type3;
    }

    public void setType3(int type3) {
        this.type3 = type3;
    }

    public int getAmount3() {
        return amount3;
    }

    public void setAmount3(int amount3) {
        this.amount3 = amount3;
    }

    public String getHostData() {
        return hostData;
    }

    public String getArticleDetails() {
        return articleDetails;
    }

    public String getPaymentConditionCode() {
        return paymentConditionCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getOptionalData() {
        return optionalData;
    }
}
