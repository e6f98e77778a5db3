/*
 * Keeps one catalogue of integer error codes and translates between three forms of an error: the
 * string identifier a server returns, the int code, and an exception that carries a Spanish
 * message. getErrorCodeFromName turns identifiers such as "SIS0051" or "TPV-PC0025" into ints by a
 * linear search of a static list, which is filled on the first lookup. getExceptionFromCode turns
 * any int into a RedCLSProcesoErroneoException, with fixed text for known codes and caller text
 * for the rest. The two methods chain: an identifier that is not found becomes genericError, which
 * the switch maps to its own message. The *_NAME strings repeat switch messages, but neither
 * method reads them.
 */
package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything here is static, so the class acts as a namespace and holds no per-instance state. The
 * only mutable state is the entries list, which every caller shares.
 */
@SuppressWarnings("All")
public class RedCLSErrorCodes
{
    /**
     * Code 0 also has its own case in getExceptionFromCode, so asking for it still builds an
     * exception object, with the success message and code 0. Callers cannot use a null result to
     * detect success.
     */
    public static final int STATUS_OK = 0;
    /**
     * -1 is the only negative code. It has an explicit switch case, so it always gets the fixed
     * text and never the caller's errorTxt.
     */
    public static final int INDETERMINATED_ERROR = -1;
    /**
     * The codes from here down to NO_VALID_PETITION can only be reached by their int value.
     * populateEntries registers none of them, so getErrorCodeFromName can never return one of them
     * for any input string.
     */
    public static final int STATUS_KO_ACCESO_DATOS = 1;
    public static final int STATUS_KO_MISSING_PARAMETERS = 4;
    public static final int STATUS_KO_WRONG_SIGNATURE = 11;
    /**
     * 78 is declared between 11 and 24 even though its value is larger. Declaration order has no
     * effect: each of these fields is a compile-time constant, and the switch below matches
     * numeric literals, not field names.
     */
    public static final int STATUS_KO_OPERACION_FALLIDA = 78;
    public static final int STATUS_KO_FORMATO_RESP_XML_INCORRECTO = 24;
    public static final int STATUS_KO_FORMATO_RESP_LOGIN_PWD_CAD = 25;
    public static final int STATUS_KO_FORMATO_RESP_LOGIN_PWD_ERRONEA = 26;
    public static final int STATUS_KO_FORMATO_RESP_LOGIN_DATA_ERROR = 27;
    public static final int STATUS_KO_USER_BLOQUEADO = 28;
    public static final int STATUS_KO_DC_NO_VALIDO = 30;
    public static final int STATUS_KO_APLICACION_NO_VALIDA = 31;
    public static final int STATUS_KO_VERSION_NO_VALIDA = 32;
    public static final int STATUS_KO_INDETERMINATE_ERROR = 41;
    public static final int STATUS_KO_INCORRECT_ACTUAL_PASSWORD = 42;
    public static final int STATUS_KO_INCORRECT_NEW_PASSWORD = 43;
    public static final int STATUS_KO_INCORRECT_USER = 44;
    public static final int STATUS_KO_TAXFREE = 45;
    /**
     * 1056 is a status code, but its value falls in the 1000s range used by the library errors
     * further down. A new library code must not reuse it, because two switch labels with the same
     * value will not compile.
     */
    public static final int STATUS_KO_ACCESS_REQUEST_NOT_CONFIRMED = 1056;
    /**
     * 29 has its own case in getExceptionFromCode. Like the other codes in this group, it has no
     * entry in the name list.
     */
    public static final int CRIPTOGRAPHY_ERROR = 29;
    public static final int NO_VALID_PETITION = 60;
    /**
     * TPV_PC0178 is valued 104, well away from the other TPV_PC codes in the 200s and 600s. It is
     * the only constant used by name as a switch label, so renaming it means changing that case as
     * well. It is also the last entry added by populateEntries.
     */
    public static final int TPV_PC0178 = 104;
    /**
     * SIS values run from 302 to 360 and mostly rise with the SIS number, but not by a fixed step.
     * SIS0009 is 302, SIS0011 is 304 and SIS0112 is 344, yet SIS0062 is 360. A new SIS value
     * therefore cannot be worked out from its name and must be checked against the switch for
     * clashes.
     */
    public static final int SIS0009 = 302;
    public static final int SIS0011 = 304;
    public static final int SIS0014 = 305;
    public static final int SIS0016 = 307;
    public static final int SIS0019 = 309;
    public static final int SIS0022 = 312;
    public static final int SIS0023 = 313;
    public static final int SIS0027 = 315;
    public static final int SIS0028 = 316;
    public static final int SIS0030 = 317;
    public static final int SIS0031 = 318;
    public static final int SIS0051 = 325;
    public static final int SIS0054 = 326;
    public static final int SIS0056 = 327;
    public static final int SIS0057 = 328;
    /**
     * TPV_PC and SIS declarations are mixed together from here on. The value ranges keep the two
     * families apart: TPV_PC takes 200 to 289 and SIS takes 302 to 360.
     */
    public static final int TPV_PC0072 = 242;
    public static final int SIS0059 = 330;
    public static final int TPV_PC0032 = 214;
    public static final int TPV_PC0048 = 225;
    public static final int SIS0075 = 336;
    public static final int SIS0076 = 337;
    public static final int SIS0112 = 344;
    public static final int SIS0062 = 360;
    public static final int TPV_PC0040 = 221;
    public static final int TPV_PC0063 = 237;
    public static final int TPV_PC0107 = 267;
    public static final int TPV_PC0060 = 234;
    public static final int TPV_PC0061 = 235;
    public static final int TPV_PC0108 = 268;
    public static final int TPV_PC0055 = 229;
    public static final int TPV_PC0058 = 232;
    public static final int TPV_PC0099 = 261;
    public static final int TPV_PC0126 = 283;
    public static final int TPV_PC0074 = 243;
    public static final int TPV_PC0084 = 250;
    public static final int TPV_PC0059 = 233;
    public static final int TPV_PC0100 = 262;
    public static final int TPV_PC0114 = 273;
    public static final int TPV_PC0109 = 269;
    public static final int TPV_PC0027 = 211;
    public static final int TPV_PC0094 = 258;
    public static final int TPV_PC0071 = 241;
    public static final int TPV_PC0087 = 252;
    public static final int TPV_PC0089 = 253;
    public static final int TPV_PC0110 = 270;
    public static final int TPV_PC0025 = 209;
    public static final int TPV_PC0115 = 274;
    public static final int TPV_PC0101 = 263;
    public static final int SIS0327 = 353;
    /**
     * TPV_PC0009 is 200, the lowest value in the first TPV_PC block. In getExceptionFromCode, case
     * 200 starts the run of TPV-PC messages.
     */
    public static final int TPV_PC0009 = 200;
    public static final int TPV_PC0036 = 218;
    public static final int TPV_PC0031 = 213;
    public static final int TPV_PC0091 = 255;
    public static final int TPV_PC0085 = 251;
    public static final int TPV_PC0131 = 287;
    public static final int TPV_PC0096 = 259;
    public static final int TPV_PC0148 = 288;
    /**
     * TPV_PC0930 is 289 and closes the 200 to 289 block. It is also the only TPV_PC code with a
     * matching _NAME string further down, and that string's text equals case 289.
     */
    public static final int TPV_PC0930 = 289;
    /**
     * XML values are 400 plus the identifier's number. For example, XML0025 becomes 425, and case
     * 425 reports a malformed response XML.
     */
    public static final int XML0024 = 424;
    public static final int XML0025 = 425;
    public static final int XML0026 = 426;
    public static final int XML0027 = 427;
    /**
     * PAY values are 499 plus the identifier's number. For example, PAY001 is 500, PAY020 is 519
     * and PAY031 is 530. PAY021 and PAY023 to PAY025 have no constant, so the values 520 and 522
     * to 524 have no switch case and would fall to the default branch with the caller's text.
     */
    public static final int PAY001 = 500;
    public static final int PAY002 = 501;
    public static final int PAY003 = 502;
    public static final int PAY004 = 503;
    public static final int PAY005 = 504;
    public static final int PAY006 = 505;
    public static final int PAY007 = 506;
    public static final int PAY008 = 507;
    public static final int PAY009 = 508;
    public static final int PAY010 = 509;
    public static final int PAY011 = 510;
    public static final int PAY012 = 511;
    public static final int PAY013 = 512;
    public static final int PAY014 = 513;
    public static final int PAY015 = 514;
    public static final int PAY016 = 515;
    public static final int PAY017 = 516;
    public static final int PAY018 = 517;
    public static final int PAY019 = 518;
    public static final int PAY020 = 519;
    public static final int PAY022 = 521;
    public static final int PAY026 = 525;
    public static final int PAY027 = 526;
    public static final int PAY028 = 527;
    public static final int PAY029 = 528;
    public static final int PAY030 = 529;
    public static final int PAY031 = 530;
    /**
     * In the second TPV_PC block, values are assigned in declaration order, not derived from the
     * number. TPV_PC0351 to TPV_PC0354 take 600 to 603, and TPV_PC0701 takes only 604. Any
     * insertion here would shift the meaning of every value after it.
     */
    public static final int TPV_PC0351 = 600;
    public static final int TPV_PC0352 = 601;
    public static final int TPV_PC0353 = 602;
    public static final int TPV_PC0354 = 603;
    public static final int TPV_PC0701 = 604;
    public static final int TPV_PC0702 = 605;
    public static final int TPV_PC0703 = 606;
    public static final int TPV_PC0705 = 607;
    public static final int TPV_PC0707 = 608;
    public static final int TPV_PC0711 = 609;
    public static final int TPV_PC0717 = 610;
    public static final int TPV_PC0718 = 611;
    public static final int TPV_PC0720 = 612;
    public static final int TPV_PC0721 = 613;
    //Códigos de erros relativos al protocolo TPVPC EMV
    public static final int TPVPC_EMV0000 = 614;
    /**
     * EMV values are 614 plus the identifier's number, so TPVPC_EMV0006 is 620. They follow
     * straight after TPV_PC0721's 613, leaving no free value between the two blocks.
     */
    public static final int TPVPC_EMV0001 = 615;
    public static final int TPVPC_EMV0002 = 616;
    public static final int TPVPC_EMV0003 = 617;
    public static final int TPVPC_EMV0004 = 618;
    public static final int TPVPC_EMV0005 = 619;
    public static final int TPVPC_EMV0006 = 620;
    //Codigos de error spara el WS SOAP de tpvpc
    public static final int SOAP_TPVPC0000 = 700;
    /**
     * SOAP values are 700 plus the identifier's number, so SOAP_TPVPC0016 is 716. SOAP_TPVPC0013
     * has no constant, so 713 has no switch case and yields the caller's errorTxt.
     */
    public static final int SOAP_TPVPC0001 = 701;
    public static final int SOAP_TPVPC0002 = 702;
    public static final int SOAP_TPVPC0003 = 703;
    public static final int SOAP_TPVPC0004 = 704;
    public static final int SOAP_TPVPC0005 = 705;
    public static final int SOAP_TPVPC0006 = 706;
    public static final int SOAP_TPVPC0007 = 707;
    public static final int SOAP_TPVPC0008 = 708;
    public static final int SOAP_TPVPC0009 = 709;
    public static final int SOAP_TPVPC0010 = 710;
    public static final int SOAP_TPVPC0011 = 711;
    public static final int SOAP_TPVPC0012 = 712;
    public static final int SOAP_TPVPC0014 = 714;
    public static final int SOAP_TPVPC0015 = 715;
    public static final int SOAP_TPVPC0016 = 716;
    //ERRORES LIBRERIA
    public static final int signatureTooBig = 1007;
    /**
     * Library codes sit in the 1004 to 1056 range and are declared in no particular order. Several
     * of them (1004, 1009, 1010, 1012, 1013, 1018, 1024 to 1026, 1028, 1030) are declared at the
     * very end of the class rather than here. Check the whole range before picking a new value.
     */
    public static final int unrealizedOperation = 1005;
    public static final int transactionDeniedInPinPad = 1006;
    public static final int terminalWithoutPermissionForOperation = 1023;
    public static final int malformedPinPadResponse = 1011;
    public static final int genericError = 1008;
    public static final int invalidSelectionDccCurrency = 1015;
    public static final int unInitializedPinpadByFailedTDES = 1017;
    public static final int invalidTerminalForOperation = 1022;
    public static final int unInitializedPinpadByFailedUptade = 1016;
    public static final int serverResponseWithError = 1021;
    public static final int incorrectSignatureValidation = 1014;
    /**
     * pinIncorrecto is 117, outside the 1000s range despite sitting in the library group. Case 117
     * in the switch gives its message.
     */
    public static final int pinIncorrecto = 117;
    public static final int rejectedSWAutoDownload = 1027;
    public static final int invalidPUPVersion = 1020;
    public static final int noManualEntryEnabled = 1055;
    public static final int errorCheckServerTrusted = 1029;
    /**
     * These low values (12, 33 to 37, 80, 81) fill gaps between the status codes above. Each has a
     * switch case whose text matches its _NAME string, and none can be reached through
     * getErrorCodeFromName.
     */
    public static final int MERCHANT_OR_TERMINAL_NOT_AVAILABLE = 12;
    public static final int NO_VALID_ACTIVATION_CODE = 80;
    public static final int ACTIVATION_CODE_SENT = 81;
    public static final int DEVICE_WITHOUT_AVAILABLE_TERMINALS = 35;
    public static final int EXPIRED_PETITION = 33;
    public static final int UNAVAILABLE_PETITION = 36;
    public static final int MERCHANT_WITHOUT_ADMIN_USERS = 37;
    public static final int TERMINAL_UNAVAILABLE = 34;
    /**
     * Static list that maps identifier to code. It stays empty until the first
     * getErrorCodeFromName call and is then shared by every later call. Filling is triggered by
     * emptiness, not by a flag, so the list is filled only while it has no elements.
     */
    static List<ErrorEntry> entries = new ArrayList<>();


    /**
     * Appends one ErrorEntry per server-facing identifier, about 127 in all. Running it twice
     * would add every entry twice; lookups would still return the first match, but the list would
     * double. getErrorCodeFromName calls it only when the list is empty.
     */
    static private void populateEntries()
    {
        // The string given here is the exact text callers must send, apart from case. TPV-PC
        // identifiers use a hyphen, while the Java constant uses an underscore, so the two
        // spellings are not interchangeable.
        entries.add(new ErrorEntry(TPV_PC0009,"TPV-PC0009"));
        entries.add(new ErrorEntry(TPV_PC0025,"TPV-PC0025"));
        entries.add(new ErrorEntry(TPV_PC0027,"TPV-PC0027"));
        entries.add(new ErrorEntry(TPV_PC0031,"TPV-PC0031"));
        entries.add(new ErrorEntry(TPV_PC0032,"TPV-PC0032"));
        entries.add(new ErrorEntry(TPV_PC0036,"TPV-PC0036"));
        entries.add(new ErrorEntry(TPV_PC0040,"TPV-PC0040"));
        entries.add(new ErrorEntry(TPV_PC0048,"TPV-PC0048"));
        entries.add(new ErrorEntry(TPV_PC0055,"TPV-PC0055"));
        entries.add(new ErrorEntry(TPV_PC0058,"TPV-PC0058"));
        entries.add(new ErrorEntry(TPV_PC0059,"TPV-PC0059"));
        entries.add(new ErrorEntry(TPV_PC0060,"TPV-PC0060"));
        entries.add(new ErrorEntry(TPV_PC0061,"TPV-PC0061"));
        entries.add(new ErrorEntry(TPV_PC0063,"TPV-PC0063"));
        entries.add(new ErrorEntry(TPV_PC0071,"TPV-PC0071"));
        entries.add(new ErrorEntry(TPV_PC0072,"TPV-PC0072"));
        entries.add(new ErrorEntry(TPV_PC0074,"TPV-PC0074"));
        entries.add(new ErrorEntry(TPV_PC0084,"TPV-PC0084"));
        entries.add(new ErrorEntry(TPV_PC0085,"TPV-PC0085"));
        entries.add(new ErrorEntry(TPV_PC0087,"TPV-PC0087"));
        entries.add(new ErrorEntry(TPV_PC0089,"TPV-PC0089"));
        entries.add(new ErrorEntry(TPV_PC0091,"TPV-PC0091"));
        entries.add(new ErrorEntry(TPV_PC0094,"TPV-PC0094"));
        entries.add(new ErrorEntry(TPV_PC0096,"TPV-PC0096"));
        entries.add(new ErrorEntry(TPV_PC0099,"TPV-PC0099"));
        entries.add(new ErrorEntry(TPV_PC0100,"TPV-PC0100"));
        entries.add(new ErrorEntry(TPV_PC0101,"TPV-PC0101"));
        entries.add(new ErrorEntry(TPV_PC0107,"TPV-PC0107"));
        entries.add(new ErrorEntry(TPV_PC0108,"TPV-PC0108"));
        entries.add(new ErrorEntry(TPV_PC0109,"TPV-PC0109"));
        entries.add(new ErrorEntry(TPV_PC0110,"TPV-PC0110"));
        entries.add(new ErrorEntry(TPV_PC0114,"TPV-PC0114"));
        entries.add(new ErrorEntry(TPV_PC0115,"TPV-PC0115"));
        entries.add(new ErrorEntry(TPV_PC0126,"TPV-PC0126"));
        entries.add(new ErrorEntry(TPV_PC0131,"TPV-PC0131"));
        entries.add(new ErrorEntry(TPV_PC0148,"TPV-PC0148"));
        entries.add(new ErrorEntry(TPV_PC0930,"TPV-PC0930"));
        // The second-block TPV-PC names follow the first block with the same "TPV-PC" prefix.
        // Their codes, however, come from the 600 range, as declared above.
        entries.add(new ErrorEntry(TPV_PC0351,"TPV-PC0351"));
        entries.add(new ErrorEntry(TPV_PC0352,"TPV-PC0352"));
        entries.add(new ErrorEntry(TPV_PC0353,"TPV-PC0353"));
        entries.add(new ErrorEntry(TPV_PC0354,"TPV-PC0354"));
        entries.add(new ErrorEntry(TPV_PC0701,"TPV-PC0701"));
        entries.add(new ErrorEntry(TPV_PC0702,"TPV-PC0702"));
        entries.add(new ErrorEntry(TPV_PC0703,"TPV-PC0703"));
        entries.add(new ErrorEntry(TPV_PC0705,"TPV-PC0705"));
        entries.add(new ErrorEntry(TPV_PC0707,"TPV-PC0707"));
        entries.add(new ErrorEntry(TPV_PC0711,"TPV-PC0711"));
        entries.add(new ErrorEntry(TPV_PC0717,"TPV-PC0717"));
        entries.add(new ErrorEntry(TPV_PC0718,"TPV-PC0718"));
        entries.add(new ErrorEntry(TPV_PC0720,"TPV-PC0720"));
        entries.add(new ErrorEntry(TPV_PC0721,"TPV-PC0721"));
        // EMV identifiers are spelled with the prefix "TPVPC-" (no hyphen between TPV and PC),
        // unlike the TPV-PC entries above. A caller sending "TPV-PCEMV0000" would not match and
        // would get genericError.
        entries.add(new ErrorEntry(TPVPC_EMV0000,"TPVPC-EMV0000"));
        entries.add(new ErrorEntry(TPVPC_EMV0001,"TPVPC-EMV0001"));
        entries.add(new ErrorEntry(TPVPC_EMV0002,"TPVPC-EMV0002"));
        entries.add(new ErrorEntry(TPVPC_EMV0003,"TPVPC-EMV0003"));
        entries.add(new ErrorEntry(TPVPC_EMV0004,"TPVPC-EMV0004"));
        entries.add(new ErrorEntry(TPVPC_EMV0005,"TPVPC-EMV0005"));
        entries.add(new ErrorEntry(TPVPC_EMV0006,"TPVPC-EMV0006"));
        // SIS identifiers have no hyphen at all. The name text equals the constant's name exactly.
        entries.add(new ErrorEntry(SIS0009,"SIS0009"));
        entries.add(new ErrorEntry(SIS0011,"SIS0011"));
        entries.add(new ErrorEntry(SIS0014,"SIS0014"));
        entries.add(new ErrorEntry(SIS0016,"SIS0016"));
        entries.add(new ErrorEntry(SIS0019,"SIS0019"));
        entries.add(new ErrorEntry(SIS0022,"SIS0022"));
        entries.add(new ErrorEntry(SIS0023,"SIS0023"));
        entries.add(new ErrorEntry(SIS0027,"SIS0027"));
        entries.add(new ErrorEntry(SIS0028,"SIS0028"));
        entries.add(new ErrorEntry(SIS0030,"SIS0030"));
        entries.add(new ErrorEntry(SIS0031,"SIS0031"));
        entries.add(new ErrorEntry(SIS0051,"SIS0051"));
        entries.add(new ErrorEntry(SIS0054,"SIS0054"));
        entries.add(new ErrorEntry(SIS0056,"SIS0056"));
        entries.add(new ErrorEntry(SIS0057,"SIS0057"));
        entries.add(new ErrorEntry(SIS0059,"SIS0059"));
        entries.add(new ErrorEntry(SIS0062,"SIS0062"));
        entries.add(new ErrorEntry(SIS0075,"SIS0075"));
        entries.add(new ErrorEntry(SIS0076,"SIS0076"));
        entries.add(new ErrorEntry(SIS0112,"SIS0112"));
        entries.add(new ErrorEntry(SIS0327,"SIS0327"));
        // XML identifiers, like SIS ones, carry no separator.
        entries.add(new ErrorEntry(XML0024,"XML0024"));
        entries.add(new ErrorEntry(XML0025,"XML0025"));
        entries.add(new ErrorEntry(XML0026,"XML0026"));
        entries.add(new ErrorEntry(XML0027,"XML0027"));
        // PAY identifiers use three digits, while every other family uses four. A four-digit form
        // such as "PAY0001" would not match any entry.
        entries.add(new ErrorEntry(PAY001,"PAY001"));
        entries.add(new ErrorEntry(PAY002,"PAY002"));
        entries.add(new ErrorEntry(PAY003,"PAY003"));
        entries.add(new ErrorEntry(PAY004,"PAY004"));
        entries.add(new ErrorEntry(PAY005,"PAY005"));
        entries.add(new ErrorEntry(PAY006,"PAY006"));
        entries.add(new ErrorEntry(PAY007,"PAY007"));
        entries.add(new ErrorEntry(PAY008,"PAY008"));
        entries.add(new ErrorEntry(PAY009,"PAY009"));
        entries.add(new ErrorEntry(PAY010,"PAY010"));
        entries.add(new ErrorEntry(PAY011,"PAY011"));
        entries.add(new ErrorEntry(PAY012,"PAY012"));
        entries.add(new ErrorEntry(PAY013,"PAY013"));
        entries.add(new ErrorEntry(PAY014,"PAY014"));
        entries.add(new ErrorEntry(PAY015,"PAY015"));
        entries.add(new ErrorEntry(PAY016,"PAY016"));
        entries.add(new ErrorEntry(PAY017,"PAY017"));
        entries.add(new ErrorEntry(PAY018,"PAY018"));
        entries.add(new ErrorEntry(PAY019,"PAY019"));
        entries.add(new ErrorEntry(PAY020,"PAY020"));
        entries.add(new ErrorEntry(PAY022,"PAY022"));
        entries.add(new ErrorEntry(PAY026,"PAY026"));
        entries.add(new ErrorEntry(PAY027,"PAY027"));
        entries.add(new ErrorEntry(PAY028,"PAY028"));
        entries.add(new ErrorEntry(PAY029,"PAY029"));
        entries.add(new ErrorEntry(PAY030,"PAY030"));
        entries.add(new ErrorEntry(PAY031,"PAY031"));
        // SOAP identifiers use "SOAP-TPVPC", with the hyphen after SOAP only. The Java constants
        // use underscores instead.
        entries.add(new ErrorEntry(SOAP_TPVPC0000,"SOAP-TPVPC0000"));
        entries.add(new ErrorEntry(SOAP_TPVPC0001,"SOAP-TPVPC0001"));
        entries.add(new ErrorEntry(SOAP_TPVPC0002,"SOAP-TPVPC0002"));
        entries.add(new ErrorEntry(SOAP_TPVPC0003,"SOAP-TPVPC0003"));
        entries.add(new ErrorEntry(SOAP_TPVPC0004,"SOAP-TPVPC0004"));
        entries.add(new ErrorEntry(SOAP_TPVPC0005,"SOAP-TPVPC0005"));
        entries.add(new ErrorEntry(SOAP_TPVPC0006,"SOAP-TPVPC0006"));
        entries.add(new ErrorEntry(SOAP_TPVPC0007,"SOAP-TPVPC0007"));
        entries.add(new ErrorEntry(SOAP_TPVPC0008,"SOAP-TPVPC0008"));
        entries.add(new ErrorEntry(SOAP_TPVPC0009,"SOAP-TPVPC0009"));
        entries.add(new ErrorEntry(SOAP_TPVPC0010,"SOAP-TPVPC0010"));
        entries.add(new ErrorEntry(SOAP_TPVPC0011,"SOAP-TPVPC0011"));
        entries.add(new ErrorEntry(SOAP_TPVPC0012,"SOAP-TPVPC0012"));
        entries.add(new ErrorEntry(SOAP_TPVPC0014,"SOAP-TPVPC0014"));
        entries.add(new ErrorEntry(SOAP_TPVPC0015,"SOAP-TPVPC0015"));
        entries.add(new ErrorEntry(SOAP_TPVPC0016,"SOAP-TPVPC0016"));
        // Added last, out of the family grouping. Because every name in the list is distinct, its
        // position does not change any lookup result.
        entries.add(new ErrorEntry(TPV_PC0178,"TPV-PC0178"));
    }

    /**
     * Linear, case-insensitive search over entries. For example, "tpv-pc0025" matches the second
     * entry, "TPV-PC0025", and returns 209. Any identifier not registered in populateEntries,
     * including a null idError, returns genericError (1008). A null matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    public static int getErrorCodeFromName(String idError)
    {
        // Index into entries. After the loop it points at the first match, or equals
        // entries.size() when nothing matched.
        int i = 0;
        // The first call fills the list. Later calls see it non-empty and skip filling, so the
        // cost of populateEntries is paid once.
        synchronized (RedCLSErrorCodes.class)
        {
            if(entries.isEmpty())
                populateEntries();
        }
        // Advances until the first case-insensitive match or the end of the list. In the worst
        // case it walks all entries, for example for an unknown identifier.
        while(i<entries.size() && !entries.get(i).name.equalsIgnoreCase(idError))
            ++i;
        // Repeats the match test because the loop can stop either on a match or at the end. The i
        // < entries.size() guard stops get(i) from going out of bounds when nothing matched.
        if(i<entries.size() && entries.get(i).name.equalsIgnoreCase(idError))
            return entries.get(i).code;
        else
            return genericError;
    }

    /**
     * Builds, but does not throw, an exception for the given code. Known codes get a fixed Spanish
     * message and ignore errorTxt, while unknown codes keep errorTxt as their message, which may
     * be null. Combined with getErrorCodeFromName, an unregistered identifier becomes 1008, and
     * case 1008 gives "Error general" whatever text the caller passed.
     */
    public static RedCLSProcesoErroneoException getExceptionFromCode(int errorCode,String errorTxt) {
        // Assigned in every branch, including default, so the method never returns null.
        RedCLSProcesoErroneoException exception;

        // Most cases use numeric literals rather than the constants above. Changing a constant's
        // value does not move its message: both the constant and the literal case must change
        // together.
        switch (errorCode) {
            // This text is shared with case 41. The two codes differ only in the value carried by
            // the exception.
            case -1: exception = new RedCLSProcesoErroneoException("Error indeterminado",errorCode);break;
            // Passes the literal 0 instead of errorCode. In this case the two are equal, so the
            // result is the same either way.
            case 0: exception = new RedCLSProcesoErroneoException("Operación realizada correctamente",0);break;
            // Cases 1 and 4 return the same message, which is also the text of both
            // STATUS_KO_ACCESO_DATOS_NAME and STATUS_KO_MISSING_PARAMETERS_NAME.
            case 1: exception = new RedCLSProcesoErroneoException("Se ha producido un error al acceder a la BBDD",errorCode);break;
            case 4: exception = new RedCLSProcesoErroneoException("Se ha producido un error al acceder a la BBDD",errorCode);break;
            case 11: exception = new RedCLSProcesoErroneoException("La firma del mensaje no es correcta",errorCode);break;
            // Case 12 and case 29 share this text. The code carried by the exception tells them
            // apart.
            case 12: exception = new RedCLSProcesoErroneoException("Comercio o terminal no disponible",errorCode);break;
            case 24: exception = new RedCLSProcesoErroneoException("La respuesta del servidor contiene un error",errorCode);break;
            case 25: exception = new RedCLSProcesoErroneoException("Contraseña caducada",errorCode);break;
            case 26: exception = new RedCLSProcesoErroneoException("Contraseña errónea",errorCode);break;
            case 27: exception = new RedCLSProcesoErroneoException("Datos no disponibles para este usuario",errorCode);break;
            case 28: exception = new RedCLSProcesoErroneoException("Usuario bloqueado",errorCode);break;
            case 29: exception = new RedCLSProcesoErroneoException("Comercio o terminal no disponible",errorCode);break;
            case 30: exception = new RedCLSProcesoErroneoException("Dígito de control no válido",errorCode);break;
            case 31: exception = new RedCLSProcesoErroneoException("Aplicación no válida",errorCode);break;
            case 32: exception = new RedCLSProcesoErroneoException("Versión de librería no válida",errorCode);break;
            case 33: exception = new RedCLSProcesoErroneoException("Petición caducada",errorCode);break;
            case 34: exception = new RedCLSProcesoErroneoException("Terminal desactivado o no válido",errorCode);break;
            case 35: exception = new RedCLSProcesoErroneoException("Dispositivo sin terminales disponibles",errorCode);break;
            case 36: exception = new RedCLSProcesoErroneoException("Solicitud no válida, su solicitud no ha sido aceptada",errorCode);break;
            case 37: exception = new RedCLSProcesoErroneoException("Comercio sin usuarios administradores",errorCode);break;
            case 41: exception = new RedCLSProcesoErroneoException("Error indeterminado",errorCode);break;
            case 42: exception = new RedCLSProcesoErroneoException("Contraseña errónea",errorCode);break;
            case 43: exception = new RedCLSProcesoErroneoException("Contraseña errónea",errorCode);break;
            case 44: exception = new RedCLSProcesoErroneoException("Usuario incorrecto",errorCode);break;
            case 45: exception = new RedCLSProcesoErroneoException("Error al realizar el Taxfree",errorCode);break;
            case 60: exception = new RedCLSProcesoErroneoException("Petición no válida",errorCode);break;
            case 78: exception = new RedCLSProcesoErroneoException("Operación en WS fallida",errorCode);break;
            case 80: exception = new RedCLSProcesoErroneoException("Código de activación erróneo",errorCode);break;
            case 81: exception = new RedCLSProcesoErroneoException("Su codigo de activación ya había sido enviado previamente",errorCode);break;
            // The only label written as a constant. It resolves to 104 at compile time, so it
            // still occupies that value among the literal labels.
            case TPV_PC0178: exception = new RedCLSProcesoErroneoException("Error al tratar la peticion de consulta de boletas",errorCode);break;
            // 117 is pinIncorrecto, and the message matches pinIncorrecto_NAME.
            case 117: exception = new RedCLSProcesoErroneoException("Pin online incorrecto",errorCode);break;

            // From here to 289 are the first-block TPV-PC codes, in value order. Several distinct
            // codes share a text, such as 235 and 237, and 250 and 251.
            case 200: exception = new RedCLSProcesoErroneoException("Importe de devolución superior al original",errorCode);break;
            case 209: exception = new RedCLSProcesoErroneoException("Formato de tarjeta incorrecto",errorCode);break;
            case 211: exception = new RedCLSProcesoErroneoException("Formato de fecha incorrecto",errorCode);break;
            case 213: exception = new RedCLSProcesoErroneoException("Error al realizar la operación",errorCode);break;
            case 214: exception = new RedCLSProcesoErroneoException("Imposible consultas sus operaciones en este momento",errorCode);break;
            case 218: exception = new RedCLSProcesoErroneoException("Faltan datos para realizar la operación",errorCode);break;
            case 221: exception = new RedCLSProcesoErroneoException("El sistema no ha podido completar la operación especificada. Por favor, inténtelo de nuevo.",errorCode);break;
            case 225: exception = new RedCLSProcesoErroneoException("El medio de pago especificado no es válido.",errorCode);break;
            case 229: exception = new RedCLSProcesoErroneoException("El comercio no tiene habilitada la operativa de Entrada Manual de datos.",errorCode);break;
            case 232: exception = new RedCLSProcesoErroneoException("La moneda especificada no coincide con la moneda del terminal.",errorCode);break;
            case 233: exception = new RedCLSProcesoErroneoException("El sistema no puede acceder al terminal especificado.",errorCode);break;
            case 234: exception = new RedCLSProcesoErroneoException("No existe ningún terminal para  la marca de tarjeta introducida.",errorCode);break;
            case 235: exception = new RedCLSProcesoErroneoException("Imposible completar la operación especificada",errorCode);break;
            case 237: exception = new RedCLSProcesoErroneoException("Imposible completar la operación especificada",errorCode);break;
            case 241: exception = new RedCLSProcesoErroneoException("El comercio no tiene habilitada la operativa de Preautorizaciones",errorCode);break;
            case 242: exception = new RedCLSProcesoErroneoException("No se ha recibido el dato de autenticación de la tarjeta: CVC2",errorCode);break;
            case 243: exception = new RedCLSProcesoErroneoException("CVC2 incorrecto.",errorCode);break;
            case 250: exception = new RedCLSProcesoErroneoException("La tarjeta no se ha leído correctamente",errorCode);break;
            case 251: exception = new RedCLSProcesoErroneoException("La tarjeta no se ha leído correctamente",errorCode);break;
            case 252: exception = new RedCLSProcesoErroneoException("El sistema está ocupado. Reinténtelo de nuevo en unos instantes",errorCode);break;
            case 253: exception = new RedCLSProcesoErroneoException("Error al realizar la operación",errorCode);break;
            case 255: exception = new RedCLSProcesoErroneoException("Operación no existe",errorCode);break;
            case 258: exception = new RedCLSProcesoErroneoException("No es posible realizar más confirmaciones sobre la preautorización original",errorCode);break;
            case 259: exception = new RedCLSProcesoErroneoException("Formato de datos pasados incorrecto",errorCode);break;
            case 261: exception = new RedCLSProcesoErroneoException("El comercio no está habilitado para operar con la tarjeta de fidelización indicada",errorCode);break;
            case 262: exception = new RedCLSProcesoErroneoException("No puede realizar una DEVOLUCIÓN/CONFIRMACIÓN sobre la operación especificada",errorCode);break;
            case 263: exception = new RedCLSProcesoErroneoException("La firma no es correcta.",errorCode);break;
            case 267: exception = new RedCLSProcesoErroneoException("El comercio no tiene configurada la moneda especificada",errorCode);break;
            case 268: exception = new RedCLSProcesoErroneoException("Error al realizar la conversión de divisas",errorCode);break;
            case 269: exception = new RedCLSProcesoErroneoException("La tarjeta no admite el pago en la divisa especificada",errorCode);break;
            case 270: exception = new RedCLSProcesoErroneoException("El número de plazos indicado no es válido",errorCode);break;
            case 273: exception = new RedCLSProcesoErroneoException("Entrada Manual de datos no habilitada",errorCode);break;
            case 274: exception = new RedCLSProcesoErroneoException("La tarjeta utilizada no admite aplazamiento de pagos",errorCode);break;
            case 283: exception = new RedCLSProcesoErroneoException("La tarjeta utilizada no es válida",errorCode);break;
            case 287: exception = new RedCLSProcesoErroneoException("El comercio no tiene activada esta operativa",errorCode);break;
            case 288: exception = new RedCLSProcesoErroneoException("No es posible realizar el aplazamiento del pago",errorCode);break;
            case 289: exception = new RedCLSProcesoErroneoException("El rango de fechas de la consulta supera los 30 días.",errorCode);break;

            // SIS codes, 302 to 360. Each code's text names the request field or check that
            // failed. Duplicate-order (325) and refund checks (326 to 330) are grouped here.
            case 302: exception = new RedCLSProcesoErroneoException("Error en el formato en Ds_Merchant_MerchantCode",errorCode);break;
            case 304: exception = new RedCLSProcesoErroneoException("Error en el formato en Ds_Merchant_Terminal",errorCode);break;
            case 305: exception = new RedCLSProcesoErroneoException("Error en el formato en Ds_Merchant_Order",errorCode);break;
            case 307: exception = new RedCLSProcesoErroneoException("Error en el formato en Ds_Merchant_Currency",errorCode);break;
            case 309: exception = new RedCLSProcesoErroneoException("Error en el formato en Ds_Merchant_Amount",errorCode);break;
            case 312: exception = new RedCLSProcesoErroneoException("Error de formato en Ds_Merchant_TransactionType",errorCode);break;
            case 313: exception = new RedCLSProcesoErroneoException("Error Ds_Merchant_TransactionType desconocido",errorCode);break;
            case 315: exception = new RedCLSProcesoErroneoException("Error Moneda enviada por el comercio es diferente a la que tiene asignada para ese terminal",errorCode);break;
            case 316: exception = new RedCLSProcesoErroneoException("Error Comercio / terminal está dado de baja",errorCode);break;
            case 317: exception = new RedCLSProcesoErroneoException("Error en un pago con tarjeta ha llegado un tipo de operación no válido",errorCode);break;
            case 318: exception = new RedCLSProcesoErroneoException("Método de pago no definido",errorCode);break;
            case 325: exception = new RedCLSProcesoErroneoException("Error número de pedido repetido",errorCode);break;
            case 326: exception = new RedCLSProcesoErroneoException("Error no existe operación sobre la que realizar la devolución",errorCode);break;
            case 327: exception = new RedCLSProcesoErroneoException("La opreación sobre la que se desea devolver no está autorizada",errorCode);break;
            case 328: exception = new RedCLSProcesoErroneoException("Se está tratando de devolver una cantidad mayor del importe de la venta.",errorCode);break;
            case 330: exception = new RedCLSProcesoErroneoException("Error no existe operación sobre la que realizar la devolución.",errorCode);break;
            case 336: exception = new RedCLSProcesoErroneoException("Error el Ds_Merchant_Order tiene menos de 4 posiciones o más de 12",errorCode);break;
            case 337: exception = new RedCLSProcesoErroneoException("Error el Ds_Merchant_Order no tiene las cuatro primeras posiciones numéricas",errorCode);break;
            case 344: exception = new RedCLSProcesoErroneoException("Error. El tipo de transacción especificado en Ds_Merchant_Transaction_Type no esta permitido",errorCode);break;
            case 353: exception = new RedCLSProcesoErroneoException("La entidad no tiene disponible la operativa de Paygold sin indicar email o teléfono.",errorCode);break;
            case 360: exception = new RedCLSProcesoErroneoException("El importe a confirmar supera el permitido",errorCode);break;

            // XML codes, 424 to 427. Code 424 reports that no operations were found rather than a
            // format problem.
            case 424: exception = new RedCLSProcesoErroneoException("No existen operaciones para los datos solicitados",errorCode);break;
            case 425: exception = new RedCLSProcesoErroneoException("Error el XML de respuesta está mal formado",errorCode);break;
            case 426: exception = new RedCLSProcesoErroneoException("Error no existe el elemento Ds_fecha_inicio en el XMLString recibido",errorCode);break;
            case 427: exception = new RedCLSProcesoErroneoException("Error no existe el elemento Ds_fecha_fin en el XML-String recibido",errorCode);break;
            // PAY codes, 500 to 530. Most report a missing parameter, and the parameter is named
            // after the colon in each message.
            case 500: exception = new RedCLSProcesoErroneoException("Error de formato en XML",errorCode);break;
            case 501: exception = new RedCLSProcesoErroneoException("Falta parámetro : amount",errorCode);break;
            case 502: exception = new RedCLSProcesoErroneoException("Falta parámetro: order",errorCode);break;
            case 503: exception = new RedCLSProcesoErroneoException("Falta parámetro: FUC",errorCode);break;
            case 504: exception = new RedCLSProcesoErroneoException("￼Falta parámetro: currency",errorCode);break;
            case 505: exception = new RedCLSProcesoErroneoException("Falta parámetro: Transaction Type",errorCode);break;
            case 506: exception = new RedCLSProcesoErroneoException("Falta parámetro: no terminal",errorCode);break;
            case 507: exception = new RedCLSProcesoErroneoException("Falta parámetro: email o teléfono",errorCode);break;
            case 508: exception = new RedCLSProcesoErroneoException("Falta parámetro : digito de control",errorCode);break;
            case 509: exception = new RedCLSProcesoErroneoException("Falta parámetro: firma",errorCode);break;
            case 510: exception = new RedCLSProcesoErroneoException("Falta parámetro: idRTSOriginal",errorCode);break;
            case 511: exception = new RedCLSProcesoErroneoException("Falta parámetro: numpagina",errorCode);break;
            case 512: exception = new RedCLSProcesoErroneoException("Falta parámetro: fechaInicio",errorCode);break;
            case 513: exception = new RedCLSProcesoErroneoException("Falta parámetro: fechaFin",errorCode);break;
            case 514: exception = new RedCLSProcesoErroneoException("El digito de control no es correcto",errorCode);break;
            case 515: exception = new RedCLSProcesoErroneoException("Comercio o comercio/terminal no existe",errorCode);break;
            case 516: exception = new RedCLSProcesoErroneoException("Firma incorrecta",errorCode);break;
            case 517: exception = new RedCLSProcesoErroneoException("El comercio no dispone de permisos",errorCode);break;
            case 518: exception = new RedCLSProcesoErroneoException("El comercio no dispone de permiso para esa operación",errorCode);break;
            case 519: exception = new RedCLSProcesoErroneoException("El tipo de usuario no es compatible",errorCode);break;
            case 521: exception = new RedCLSProcesoErroneoException("Sesión inexistente o expirada",errorCode);break;
            case 525: exception = new RedCLSProcesoErroneoException("Falta parámetro: factura",errorCode);break;
            case 526: exception = new RedCLSProcesoErroneoException("Falta parámetro: fecha",errorCode);break;
            case 527: exception = new RedCLSProcesoErroneoException("Falta parámetro: timestamp",errorCode);break;
            case 528: exception = new RedCLSProcesoErroneoException("Falta parámetro: IDRTS",errorCode);break;
            case 529: exception = new RedCLSProcesoErroneoException("Falta parámetro: imporMax",errorCode);break;
            case 530: exception = new RedCLSProcesoErroneoException("Falta parámetro: imporMin",errorCode);break;

            // Second TPV-PC block, 600 to 613, then the EMV codes from 614. Codes 614 to 617 share
            // one generic EMV message, while 618 to 620 each have a specific one.
            case 600: exception = new RedCLSProcesoErroneoException("El comercio no tiene permiso para operar con tarjeta prepago",errorCode);break;
            case 601: exception = new RedCLSProcesoErroneoException("Parámetro moneda no es válido",errorCode);break;
            case 602: exception = new RedCLSProcesoErroneoException("Parámetro importe no es válido",errorCode);break;
            case 603: exception = new RedCLSProcesoErroneoException("Fecha/Hora Local no es válida",errorCode);break;
            case 604: exception = new RedCLSProcesoErroneoException("Se ha superado el límite de facturas para el comercio",errorCode);break;
            case 605: exception = new RedCLSProcesoErroneoException("Tipo de Iva no encontrado",errorCode);break;
            case 606: exception = new RedCLSProcesoErroneoException("Firma no enviada",errorCode);break;
            case 607: exception = new RedCLSProcesoErroneoException("No se han encontrado datos para el Comercio Tax Free",errorCode);break;
            case 608: exception = new RedCLSProcesoErroneoException("No se ha encontrado la clave del comercio",errorCode);break;
            case 609: exception = new RedCLSProcesoErroneoException("Firma incorrecta",errorCode);break;
            case 610: exception = new RedCLSProcesoErroneoException("El Importe de la Operación Original y Operación TaxFree no coinciden",errorCode);break;
            case 611: exception = new RedCLSProcesoErroneoException("La suma de los importes asociados a los conceptos no coincide con el importe total",errorCode);break;
            case 612: exception = new RedCLSProcesoErroneoException("Límite mínimo de importe Tax Free no alcanzado",errorCode);break;
            case 613: exception = new RedCLSProcesoErroneoException("No tiene permisos para Tax Free Multi IVA",errorCode);break;
            case 614: exception = new RedCLSProcesoErroneoException("Error interno en el protocolo TPVPC EMV",errorCode);break;
            case 615: exception = new RedCLSProcesoErroneoException("Error interno en el protocolo TPVPC EMV",errorCode);break;
            case 616: exception = new RedCLSProcesoErroneoException("Error interno en el protocolo TPVPC EMV",errorCode);break;
            case 617: exception = new RedCLSProcesoErroneoException("Error interno en el protocolo TPVPC EMV",errorCode);break;
            case 618: exception = new RedCLSProcesoErroneoException("Error en el proceso TLS.",errorCode);break;
            case 619: exception = new RedCLSProcesoErroneoException("Pin OnLine Solicitado no Introducido.",errorCode);break;
            case 620: exception = new RedCLSProcesoErroneoException("Terminal no Operativo. Sin Claves Simétricas.",errorCode);break;

            // SOAP codes, 700 to 716. There is no case for 713, so that value reaches default.
            case 700: exception = new RedCLSProcesoErroneoException("Se ha producido un error al validar el mensaje",errorCode);break;
            case 701: exception = new RedCLSProcesoErroneoException("Error genérico",errorCode);break;
            case 702: exception = new RedCLSProcesoErroneoException("Firma Incorrecta",errorCode);break;
            case 703: exception = new RedCLSProcesoErroneoException("La versión del mensaje no está soportada",errorCode);break;
            case 704: exception = new RedCLSProcesoErroneoException("El mensaje no contiene los elementos requeridos",errorCode);break;
            case 705: exception = new RedCLSProcesoErroneoException("Algunos elementos no contienen los valores esperados",errorCode);break;
            case 706: exception = new RedCLSProcesoErroneoException("El mensaje está caducado",errorCode);break;
            case 707: exception = new RedCLSProcesoErroneoException("Se ha producido un error desconocido",errorCode);break;
            case 708: exception = new RedCLSProcesoErroneoException("La versión del mensaje no soporta la operativa especificada",errorCode);break;
            case 709: exception = new RedCLSProcesoErroneoException("El mensaje de petición de consulta no puede incluir banda y número de tarjeta en el mismo mensaje",errorCode);break;
            case 710: exception = new RedCLSProcesoErroneoException("El método al que se envía la petición no es el adecuado",errorCode);break;
            case 711: exception = new RedCLSProcesoErroneoException("El mensaje EMV generado no contiene los elementos esperados",errorCode);break;
            case 712: exception = new RedCLSProcesoErroneoException("Error grave al generar el documento XML",errorCode);break;
            case 714: exception = new RedCLSProcesoErroneoException("No existe una operación con esos datos",errorCode);break;
            case 715: exception = new RedCLSProcesoErroneoException("Clave no localizada",errorCode);break;
            case 716: exception = new RedCLSProcesoErroneoException("Error en la versión del mensaje",errorCode);break;

            // Library codes. Their texts repeat the *_NAME strings declared at the end of the
            // class, such as noInternetConnection_NAME for 1004. Editing one copy does not update
            // the other. The values 1019 and 1031 to 1054 have no case.
            case 1004: exception = new RedCLSProcesoErroneoException("No se detecta conexión a internet",errorCode);break;
            case 1005: exception = new RedCLSProcesoErroneoException("Operación no realizada",errorCode);break;
            case 1006: exception = new RedCLSProcesoErroneoException("Operación EMV offline denegada",errorCode);break;
            // The text is copied verbatim into signatureTooBig_NAME. This switch does not check
            // any byte count itself.
            case 1007: exception = new RedCLSProcesoErroneoException("Firma demasiado grande (Array bytes > 4999)",errorCode);break;
            case 1008: exception = new RedCLSProcesoErroneoException("Error general",errorCode);break;
            case 1009: exception = new RedCLSProcesoErroneoException("Comunicación con el PinPad fallida",errorCode);break;
            case 1010: exception = new RedCLSProcesoErroneoException("Se ha producido un error en la comunicación con el webservice",errorCode);break;
            case 1011: exception = new RedCLSProcesoErroneoException("Error en el formato de respuesta del Pinpad",errorCode);break;
            case 1012: exception = new RedCLSProcesoErroneoException("Error en el formato de respuesta del Pinpad",errorCode);break;
            case 1013: exception = new RedCLSProcesoErroneoException("Pinpad no inicializado",errorCode);break;
            case 1014: exception = new RedCLSProcesoErroneoException("Validación del mensaje de respuesta incorrecta",errorCode);break;
            case 1015: exception = new RedCLSProcesoErroneoException("Selección de moneda DCC incorrecta",errorCode);break;
            case 1016: exception = new RedCLSProcesoErroneoException("Error en la carga de parámetros",errorCode);break;
            case 1017: exception = new RedCLSProcesoErroneoException("Error en la carga de claves",errorCode);break;
            case 1018: exception = new RedCLSProcesoErroneoException("Pinpad no inicializado",errorCode);break;
            case 1020: exception = new RedCLSProcesoErroneoException("Versión de protocolo PUP incorrecta",errorCode);break;
            case 1021: exception = new RedCLSProcesoErroneoException("La respuesta del servidor contiene un error",errorCode);break;
            case 1022: exception = new RedCLSProcesoErroneoException("Terminal no válido para la operación",errorCode);break;
            case 1023: exception = new RedCLSProcesoErroneoException("Terminal sin permisos para realizar la operación",errorCode);break;
            case 1024: exception = new RedCLSProcesoErroneoException("La tarjeta utilizada no es válida",errorCode);break;
            case 1025: exception = new RedCLSProcesoErroneoException("Aplicación incorrecta",errorCode);break;
            case 1026: exception = new RedCLSProcesoErroneoException("Selección de aplazamiento incorrecta",errorCode);break;
            case 1027: exception = new RedCLSProcesoErroneoException("Solicitud de telecarga rechazada",errorCode);break;
            case 1028: exception = new RedCLSProcesoErroneoException("Telecarga cancelada por timeout",errorCode);break;
            case 1029: exception = new RedCLSProcesoErroneoException("Error comprobando el certificado",errorCode);break;
            case 1030: exception = new RedCLSProcesoErroneoException("No se ha encontrado el fichero de LOG:",errorCode);break;
            case 1055: exception = new RedCLSProcesoErroneoException("Comercio no tiene active la entrada manual",errorCode);break;
            case 1056: exception = new RedCLSProcesoErroneoException("No se ha realizado una solicitud de acceso o esta ha sido erronea",errorCode);break;
            // Any code without a case, such as 520, 713 or 1019, keeps the caller's errorTxt as
            // the message together with the given code. A null errorTxt is passed through
            // unchanged.
            default: exception = new RedCLSProcesoErroneoException(errorTxt,errorCode);break;
        }
        // Returned rather than thrown, so the caller decides whether to throw it, log it or
        // inspect its code.
        return exception;
    }

    /**
     * Pairs an identifier string with its int code for the lookup list. Both fields are mutable
     * and package-visible, so same-package code could alter a shared entry and change every later
     * lookup.
     */
    static class ErrorEntry{
        /**
         * Value returned by getErrorCodeFromName when this entry matches.
         */
        int code;
        /**
         * Compared case-insensitively with the caller's identifier, so it must not be null. A null
         * name would make equalsIgnoreCase throw during the search.
         */
        String name;
        /**
         * Stores both values as given, with no validation. populateEntries never passes null for
         * the name.
         */
        ErrorEntry(int code,String name)
        {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * These strings hold the same text as the matching switch cases, for example STATUS_OK_NAME
     * and case 0. The switch uses its own literals, so changing a string here does not change any
     * exception message.
     */
    public static final String STATUS_OK_NAME = "Operación realizada correctamente";
    public static final String INDETERMINATED_ERROR_NAME = "Error indeterminado";
    public static final String STATUS_KO_ACCESO_DATOS_NAME = "Se ha producido un error al acceder a la BBDD";
    /**
     * Has the same text as STATUS_KO_ACCESO_DATOS_NAME, matching switch case 4, which repeats case
     * 1.
     */
    public static final String STATUS_KO_MISSING_PARAMETERS_NAME = "Se ha producido un error al acceder a la BBDD";
    public static final String STATUS_KO_WRONG_SIGNATURE_NAME = "La firma del mensaje no es correcta";
    public static final String MERCHANT_OR_TERMINAL_NOT_AVAILABLE_NAME = "Comercio o terminal no disponible";
    public static final String STATUS_KO_FORMATO_RESP_XML_INCORRECTO_NAME = "La respuesta del servidor contiene un error";
    public static final String STATUS_KO_FORMATO_RESP_LOGIN_PWD_CAD_NAME = "Contraseña caducada";
    public static final String STATUS_KO_FORMATO_RESP_LOGIN_PWD_ERRONEA_NAME = "Contraseña errónea";
    public static final String STATUS_KO_FORMATO_RESP_LOGIN_DATA_ERROR_NAME = "Datos no disponibles para este usuario";
    public static final String STATUS_KO_USER_BLOQUEADO_NAME = "Usuario bloqueado";
    public static final String STATUS_KO_DC_NO_VALIDO_NAME = "Dígito de control no válido";
    public static final String STATUS_KO_APLICACION_NO_VALIDA_NAME = "Aplicación no válida";
    public static final String STATUS_KO_VERSION_NO_VALIDA_NAME = "Versión de librería no válida";
    public static final String EXPIRED_PETITION_NAME = "Petición caducada";
    public static final String TERMINAL_UNAVAILABLE_NAME = "Terminal desactivado o no válido";
    public static final String DEVICE_WITHOUT_AVAILABLE_TERMINALS_NAME = "Dispositivo sin terminales disponibles";
    public static final String UNAVAILABLE_PETITION_NAME = "Solicitud no válida, su solicitud no ha sido aceptada";
    public static final String MERCHANT_WITHOUT_ADMIN_USERS_NAME = "Comercio sin usuarios administradores";
    public static final String STATUS_KO_INCORRECT_USER_NAME = "Usuario incorrecto";
    public static final String NO_VALID_PETITION_NAME = "Petición no válida";
    public static final String ACTIVATION_CODE_SENT_NAME = "Su codigo de activación ya había sido enviado previamente";
    public static final String NO_VALID_ACTIVATION_CODE_NAME = "Código de activación erróneo";
    /**
     * The only TPV_PC code with a _NAME string. Its text equals switch case 289.
     */
    public static final String TPV_PC0930_NAME = "El rango de fechas de la consulta supera los 30 días.";
    public static final String STATUS_KO_ACCESS_REQUEST_NOT_CONFIRMED_NAME = "No se ha realizado una solicitud de acceso o esta ha sido erronea";
    public static final String STATUS_KO_TAXFREE_NAME = "Error al realizar el Taxfree";
    public static final String STATUS_KO_OPERACION_FALLIDA_NAME = "Operación en WS fallida";

    //ERRORES LIBRERIA
    public static final String signatureTooBig_NAME = "Firma demasiado grande (Array bytes > 4999)";
    public static final String unrealizedOperation_NAME = "Operación no realizada";
    public static final String transactionDeniedInPinPad_NAME = "Operación EMV offline denegada";
    public static final String creditCardNotValid_NAME = "La tarjeta utilizada no es válida";
    public static final String invalidTerminalForOperation_NAME = "Terminal no válido para la operación";
    public static final String terminalWithoutPermissionForOperation_NAME = "Terminal sin permisos para realizar la operación";
    public static final String malformedPinPadResponse_NAME = "Error en el formato de respuesta del Pinpad";
    /**
     * Shares its text with malformedPinPadResponse_NAME, as cases 1011 and 1012 do in the switch.
     */
    public static final String malformedPinPadConfirmation_NAME = "Error en el formato de respuesta del Pinpad";
    public static final String invalidPUPVersion_NAME = "Versión de protocolo PUP incorrecta";
    public static final String serverResponseWithError_NAME = "La respuesta del servidor contiene un error";
    public static final String unInitializedPinPad_NAME = "Pinpad no inicializado";
    public static final String invalidSelectionDccCurrency_NAME = "Selección de moneda DCC incorrecta";
    public static final String unInitializedPinpadByFailedUpdate_NAME = "Error en la carga de parámetros";
    public static final String unInitializedPinpadByFailedTDES_NAME = "Error en la carga de claves";
    public static final String genericerror_NAME = "Error general";
    public static final String pinIncorrecto_NAME = "Pin online incorrecto";
    public static final String communicationWithpinpadFailed_NAME = "Comunicación con el PinPad fallida";
    /**
     * Three _NAME strings here carry "Pinpad no inicializado", matching cases 1013 and 1018 in the
     * switch.
     */
    public static final String pinpadInitializationNotFinished_NAME = "Pinpad no inicializado";
    public static final String communicationWithWebServiceFailed_NAME = "Se ha producido un error en la comunicación con el webservice";
    public static final String unInitializedPinpad_NAME = "Pinpad no inicializado";
    public static final String rejectedSWAutoDownload_NAME = "Solicitud de telecarga rechazada";
    public static final String rejectedSWAutoDownloadByTimeout_NAME = "Telecarga cancelada por timeout";
    public static final String incorrectSignatureValidation_NAME = "Validación del mensaje de respuesta incorrecta";
    public static final String errorCheckServerTrusted_NAME = "Error comprobando el certificado";
    /**
     * The text ends with a colon, and case 1030 uses the same text unchanged. getExceptionFromCode
     * appends nothing after it.
     */
    public static final String fileNotFound_NAME = "No se ha encontrado el fichero de LOG:";
    public static final String misApplication_NAME = "Aplicación incorrecta";
    public static final String misCodeDeferPayment_NAME = "Selección de aplazamiento incorrecta";
    public static final String noManualEntryEnabled_NAME = "Comercio no tiene active la entrada manual";
    public static final String noInternetConnection_NAME = "No se detecta conexión a internet";

    /**
     * Library codes declared after the message strings. As compile-time constants, they can be
     * used anywhere in the class regardless of position. The switch matches their values as
     * literals, for example 1026 and 1030.
     */
    public static final int misCodeDeferPayment = 1026;
    public static final int fileNotFound = 1030;
    public static final int noInternetConnection = 1004;
    public static final int malformedPinPadConfirmation = 1012;
    public static final int pinpadInitializationNotFinished = 1018;
    public static final int creditCardNotValid = 1024;
    public static final int communicationWithWebServiceFailed = 1010;
    public static final int rejectedSWAutoDownloadByTimeout = 1028;
    public static final int unInitializedPinpad = 1013;
    /**
     * communicationWithPinPadFailed is 1009, paired with communicationWithpinpadFailed_NAME. The
     * string's spelling differs in case from this constant, so searches by name need care.
     */
    public static final int communicationWithPinPadFailed = 1009;

    /**
     * misApplication is 1025, whose switch text equals misApplication_NAME. Every value from 1024
     * to 1026 is now taken.
     */
    public static final int misApplication = 1025;

}
