/*
 * Gives the display name for a fiscal document type id. The ids 7 to 14 are the Colombia
 * constants, so getFiscalDocumentTypeLiteral(Colombia.NIT) returns "NIT".
 */
package icg.tpv.entities.contact;

public class FiscalDocumentType
{
  /**
   * Unknown ids, including any below 7 or above 14, return an empty string rather than null.
   */
  public static String getFiscalDocumentTypeLiteral(int fiscalDocumentTypeId)
  {
    String fiscalDocumentTypeLiteral;
    
    switch (fiscalDocumentTypeId)
    {
    case 9: 
      fiscalDocumentTypeLiteral = "C\u00e9dula de Ciudadan\u00eda";
      break;
    case 11: 
      fiscalDocumentTypeLiteral = "C\u00e9dula de extranjer\u00eda";
      break;
    case 8: 
      fiscalDocumentTypeLiteral = "Tarjeta de identidad";
      break;
    case 10: 
      fiscalDocumentTypeLiteral = "Tarjeta de extranjer\u00eda";
      break;
    case 13: 
      fiscalDocumentTypeLiteral = "Pasaporte";
      break;
    case 12: 
      fiscalDocumentTypeLiteral = "NIT";
      break;
    case 7: 
      fiscalDocumentTypeLiteral = "Registro Civil";
      break;
    case 14: 
      fiscalDocumentTypeLiteral = "Documento de identificaci\u00f3n extranjero";
      break;
    default: 
      fiscalDocumentTypeLiteral = "";
    }
    
    return fiscalDocumentTypeLiteral;
  }
  
  /**
   * Document type ids handled by getFiscalDocumentTypeLiteral, each matching one switch case
   * there; keep both in step when adding a type.
   */
  public static class Colombia
  {
    public static final int CIVIL_REGISTER = 7;
    public static final int IDENTIFICATION_CARD = 8;
    public static final int CITIZENSHIP_ID = 9;
    public static final int FOREIGNER_CARD = 10;
    public static final int FOREIGNER_ID = 11;
    public static final int NIT = 12;
    public static final int PASSPORT = 13;
    public static final int FOREIGNER_ID_DOCUMENT = 14;
  }
}
