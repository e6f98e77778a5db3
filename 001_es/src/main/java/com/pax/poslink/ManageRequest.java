/*
 * Holds the fields of a device-management request, with -1 for unset codes and "" for unset text.
 * The Parse methods turn a name into the numeric code for TransType, EDCType or Trans. Each does
 * this by looking the trimmed name up in a lookup table in common.
 */
package com.pax.poslink;

public class ManageRequest
{
    public int TransType = -1;
    public int EDCType = -1;
    public int Trans = -1;
    public String VarName = "";
    public String VarValue = "";
    public String Title = "";
    public String Button1 = "";
    public String Button2 = "";
    public String Button3 = "";
    public String Button4 = "";
    public String DisplayMessage = "";
    public String X = "";
    public String Y = "";
    public String W = "";
    public String H = "";
    public String ImagePath = "";
    public String ImageName = "";
    public int Upload = 0;
    public String HRefNum = "";
    public String TimeOut = "";
    public String ThankYouTitle = "";
    public String ThankYouMessage1 = "";
    public String ThankYouMessage2 = "";
    public String ThankYouTimeOut = "";
    public String AccountNumber = "";
    public String EncryptionType = "";
    public String KeySlot = "";
    public String PinMinLength = "";
    public String PinMaxLength = "";
    public String NullPin = "";
    public String PinAlgorithm = "";
    public String MagneticSwipeEntryFlag = "";
    public String ManualEntryFlag = "";
    public String ContactlessEntryFlag = "";
    public String ScannerEntryFlag = "";
    public String ExpiryDatePrompt = "";
    public String EncryptionFlag = "";
    public String MINAccountLength = "";
    public String MAXAccountLength = "";


    /**
     * The result is 1-based: a match at table index 0 returns 1. A name with no match returns -1.
     * The first matching entry wins.
     */
    public int ParseTransType(String type) {
        int ret = -1;
        for (int i = 0; i < common.slManageTrans.length; i++) {
            // Both sides are trimmed, so " X " matches "X". A null type throws when trim is
            // called.
            if (type.trim().compareTo(common.slManageTrans[i].trim()) == 0) {
                ret = i + 1;
                break;
            }
        }
        return ret;
    }

    /**
     * Unlike ParseTransType, this returns the 0-based table index, or -1 if no entry matches.
     */
    public int ParseEDCType(String type) {
        int ret = -1;
        for (int i = 0; i < common.slTrend_x.length; i++) {
            if (type.trim().compareTo(common.slTrend_x[i].trim()) == 0) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Looks names up in the slTrans table and returns its 0-based index, or -1 if no entry
     * matches.
     */
    public int ParseTrans(String type) {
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
