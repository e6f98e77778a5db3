package com.pax.poslink;

public class PaymentRequest {
    public int TenderType;
    public int TransType;
    public String Amount;
    public String CashBackAmt;
    public String ClerkID;
    public String CssPath;
    public String CustomFields;
    public String UserID;
    public String PassWord;
    public String CustomerName;
    public String Zip;
    public String TipAmt;
    public String TaxAmt;
    public String Street;
    public String SurchargeAmt;
    public String ServerID;
    public String AutoSubmit;
    public String PONum;
    public String OrigRefNum;
    public String Misc3Amt;
    public String Misc2Amt;
    public String Misc1Amt;
    public String MerchantKey;
    public String InvNum;
    public String ECRRefNum;
    public String AuthCode;
    public String ExtData;


    /**
     * Types start at -1 so an unparsed value stays distinct from index 0.
     */
    public PaymentRequest() {
        this.TenderType = -1;    // default val.
        this.TransType = -1;    // default val.
        this.Amount = "";    // default val.
        this.CashBackAmt = "";    // default val.
        this.ClerkID = "";    // default val.
        this.CssPath = "";    // default val.
        this.CustomFields = "";    // default val.
        this.UserID = "";    // default val.
        this.PassWord = "";    // default val.
        this.CustomerName = "";    // default val.
        this.Zip = "";    // default val.
        this.TipAmt = "";    // default val.
        this.TaxAmt = "";    // default val.
        this.Street = "";    // default val.
        this.SurchargeAmt = "";    // default val.
        this.ServerID = "";    // default val.
        this.AutoSubmit = "";    // default val.
        this.PONum = "";    // default val.
        this.OrigRefNum = "";    // default val.
        this.Misc3Amt = "";    // default val.
        this.Misc2Amt = "";    // default val.
        this.Misc1Amt = "";    // default val.
        this.MerchantKey = "";    // default val.
        this.InvNum = "";    // default val.
        this.ECRRefNum = "";    // default val.
        this.AuthCode = "";    // default val.
        this.ExtData = "";    // default val.
    }

    /**
     * Returns the 0-based index into slTrend after trimming both sides, or -1 when nothing
     * matches; a null type throws.
     */
    public int ParseTenderType(String type) {
        int ret = -1;
        for (int i = 0; i < common.slTrend.length; i++) {
            if (type.trim().compareTo(common.slTrend[i].trim()) == 0) {

                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Uses slTrans and 0-based indexing, the same as ManageRequest.ParseTrans but not
     * ManageRequest.ParseTransType.
     */
    public int ParseTransType(String type) {
        int ret = -1;
        for (int i = 0; i < common.slTrans.length; i++) {
            if (type.trim().compareTo(common.slTrans[i].trim()) == 0) {
                ret = i;
                break;
            }
        }
        return ret;
    }
}
