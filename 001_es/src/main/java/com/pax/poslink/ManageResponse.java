/*
 * Holds the text fields of a device-management response. Every field starts as "", so a field that
 * is never set reads as empty and not null.
 */
package com.pax.poslink;

public class ManageResponse
{
    public String ResultCode = "";
    public String ResultTxt = "";
    public String SN = "";
    public String VarValue = "";
    public String BottonNum = "";
    public String SigFileName = "";
    public String PinBlock = "";
    public String KSN = "";
    public String EntryMode = "";
    public String Track1Data = "";
    public String Track2Data = "";
    public String Track3Data = "";
    public String PAN = "";
    public String ExpiryDate = "";
    public String QRCode = "";


}
