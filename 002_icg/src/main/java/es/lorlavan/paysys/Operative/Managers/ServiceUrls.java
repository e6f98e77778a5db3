/*
 * Maps the numeric setting from RedCLSConfigurationLibrary.getiEntorno() to the endpoint address
 * for each remote service the operative managers call: tax free, ticket management, queries, SOAP
 * requests, file upload, session, turn, initialization, settings and profile calls. Each getter
 * reads the setting again on every call and caches nothing, so a changed setting takes effect on
 * the next lookup. The methods are independent of each other and need no call order. Each one
 * chains comparisons against known codes and ends in a default branch, so any unlisted value gets
 * the production-style host without a port. It also holds a terminal check that writes its
 * rejection into a caller-supplied response object.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Package-private holder of static lookups with no state. The groupings differ per service, so the
 * same code can reach different host families depending on which getter is called.
 */
class ServiceUrls {

    /**
     * Codes 1 and 3 share the int host here, whereas several other getters send 3 to the cert
     * host. Code 4 selects the client-a host on port 443, and every other value, for example 5,
     * returns the default host.
     */
    static String getTaxFreeServiceUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1 || RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
        if (RedCLSConfigurationLibrary.getiEntorno() == 4)
            return "https://client-a.pos-gateway.example:443/TPV_PC/services/SerClsWSOperTaxFree";
        return "https://pos-gateway.example:443/TPV_PC/services/SerClsWSOperTaxFree";
    }

    /**
     * Codes 5, 6 and 7 reach the client-b int, cert and production hosts, and codes 4 and 8 reach
     * the client-a hosts. Any other value, such as 2 or 9, lands in the final else and gets the
     * default host.
     */
    static String getTicketManagementUrl() {
        String url = "https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            url = "https://dev.pos-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == 1
                || RedCLSConfigurationLibrary.getiEntorno() == 3)
            url = "https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            url = "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            url = "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            url = "https://client-b.pos-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
            url = "https://client-a.pos-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
            url = "https://client-a-int.pos-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
        } else {
            url = "https://pos-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
        }

        // Every branch of the chain assigns url, so the returned value is always one of the branch
        // strings.
        return url;
    }

    /**
     * Builds the service namespace as a java.net.URL. Every branch passes the same address, so the
     * result does not depend on the setting.
     */
    static URL getNamespaceUrl() {
        URL namespace = null;
        // The URL constructor declares MalformedURLException, so the construction sits in a try
        // block and failure leaves namespace at null.
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0)
                namespace = new URL("http://webservices.pos-gateway.example/");
            else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
                namespace = new URL("http://webservices.pos-gateway.example/");
            else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
                namespace = new URL("http://webservices.pos-gateway.example/");
            else {
                namespace = new URL("http://webservices.pos-gateway.example/");
            }
        } catch (MalformedURLException e) {
            // On a malformed address the error is only logged. The method still returns, and the
            // caller receives null.
            Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLNameSpace\"");
        }
        // Callers must be ready for a null result, because the catch block does not rethrow.
        return namespace;
    }

    /**
     * Accepts or rejects a terminal and reports rejections through the response object instead of
     * throwing; the boolean result tells the caller whether to go on. The response must be
     * non-null whenever a rejection is possible, because fillWithException is called on it
     * directly.
     */
    static boolean validateTerminal(RedCLSTerminalData terminalData, RedCLSGenericOperativeResponse redCLSGenericOperativeResponse) {
        // The type check runs first, so a terminal of any type other than 2 fails with code 1022
        // before its permissions are consulted. For example, type 1 yields a message ending in
        // "recibido 1)".
        if(terminalData != null && terminalData.getType() != 2) {
            redCLSGenericOperativeResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1022, "Terminal no válido (Esperado: 2, recibido " + terminalData.getType() + ")"));
            return false;
        } else if(terminalData == null || TerminalPermissions.hasService(terminalData, "100101")) {
            return true;
        } else {
            // The permission failure is reported with code 1023. The response is filled only on
            // the two rejecting paths and left untouched when the method returns true.
            redCLSGenericOperativeResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1023, "El terminal no tiene los permisos necesarios (100101)"));
            return false;
        }
    }

    /**
     * Like getNamespaceUrl, this returns a java.net.URL built inside a try block, so a
     * construction failure gives null rather than an exception.
     */
    static URL getITPVPCUrl() {
        URL iTPVPCURL = null;
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                iTPVPCURL = new URL("https://dev.pos-gateway.example:27443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
                iTPVPCURL = new URL("https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
                // Code 3 maps to the cert host on its own port, unlike getTaxFreeServiceUrl, where
                // code 3 shares the int host.
                iTPVPCURL = new URL("https://cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
                iTPVPCURL = new URL("https://client-a.pos-gateway.example/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
                // Code 8 selects the client-a int host with an explicit 443 port.
                iTPVPCURL = new URL("https://client-a-int.pos-gateway.example:443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
                iTPVPCURL = new URL("https://client-b-int.pos-gateway.example:27443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
                iTPVPCURL = new URL("https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
                iTPVPCURL = new URL("https://client-b.pos-gateway.example/TPV_PC/services/SerClsWSiTPVPC");
            } else {
                // Values outside 0, 1, 3, 4, 5, 6, 7 and 8 fall here, for example 2.
                iTPVPCURL = new URL("https://pos-gateway.example/TPV_PC/services/SerClsWSiTPVPC");
            }
        } catch (MalformedURLException e) {
            // The failure is logged under the tag RedCLSManagerUtils, and iTPVPCURL stays null for
            // the return below.
            Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLiTPVPC\"");
        }
        return iTPVPCURL;
    }

    /**
     * This service uses the firma path rather than TPV_PC. Only codes 0, 1 and 3 get dedicated
     * hosts; 4 through 8 all reach the default host.
     */
    static String getSignatureServiceUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/firma/services/SerClsWSFirma";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/firma/services/SerClsWSFirma";
        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/firma/services/SerClsWSFirma";
        return "https://pos-gateway.example/firma/services/SerClsWSFirma";
    }

    /**
     * Codes 1, 3, 5 and 6 all share the int host. Codes 4, 7 and 8 and any unlisted value get the
     * default host; for example, 8 resolves to the production-style address, not the client-a int
     * host.
     */
    static String getRememberPasswordUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/psa-front-end-web/services/gestionUsuario/v1/recordarPassword";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1
                || RedCLSConfigurationLibrary.getiEntorno() == 3
                || RedCLSConfigurationLibrary.getiEntorno() == 5
                || RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://int.pos-gateway.example:27443/psa-front-end-web/services/gestionUsuario/v1/recordarPassword";
        return "https://pos-gateway.example/psa-front-end-web/services/gestionUsuario/v1/recordarPassword";
    }

    /**
     * Covers every listed code with its own host: 0, 1 and 3 the dev, int and cert hosts, 5 to 7
     * the client-b family, and 4 and 8 the client-a family. Only unlisted values such as 2 reach
     * the default.
     */
    static String getConsultaServiceUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSConsulta";
        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            return "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSConsulta";
        if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            return "https://client-b.pos-gateway.example/TPV_PC/services/SerClsWSConsulta";
        if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
            return "https://client-a.pos-gateway.example/TPV_PC/services/SerClsWSConsulta";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 8){
            return "https://client-a-int.pos-gateway.example/TPV_PC/services/SerClsWSConsulta";
        }
        return "https://pos-gateway.example/TPV_PC/services/SerClsWSConsulta";
    }

    /**
     * Returns the service address with the WSDL query appended. Because the string is built from a
     * literal per branch, it must be kept in step with getSoapRequestUrl by hand.
     */
    static String getSoapRequestWsdlUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
            return "https://client-a.pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return "https://client-a-int.pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        }
        // These client-b branches are checked only after the client-a ones. Since each compares a
        // distinct value the order does not change the result, but a new code must not duplicate
        // an existing comparison.
        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            return "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            return "https://client-b.pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

        return "https://pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
    }

    /**
     * Upload goes to the TPV_PC_ModAdmin path. Codes 4 and 8 have no branch here, so both reach
     * the default host, unlike their client-a hosts in getConsultaServiceUrl.
     */
    static String getUploadFileUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            return "https://client-b-int.pos-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://client-b-cert.pos-gateway.example:29443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
        if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            return "https://client-b.pos-gateway.example/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
        return "https://pos-gateway.example/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
    }

    /**
     * Like getSoapRequestWsdlUrl, codes 5, 6 and 7 reach the client-b hosts, so the description
     * and the request endpoint resolve to the same host for those codes.
     */
    static String getSoapRequestUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";
        if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
            return "https://client-a.pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return "https://client-a-int.pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";
        }
        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            return "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";
        if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            return "https://client-b.pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";
        return "https://pos-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";

    }

    /**
     * The starting value is the client-b production host, and it is kept for every code not
     * matched below, including 4, 7 and 8 and any unlisted value.
     */
    static String getEciPinGenerateUrl() {
        String url = "https://client-b.pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        // The checks are separate ifs rather than an else chain, but they compare one setting
        // against distinct constants, so at most one assignment replaces the initial value.
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            url = "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            url = "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            url = "https://cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        // Code 2 is matched only here. It moves the result from the client-b host to the default
        // host; in the other getters code 2 reaches that default only through the fallback.
        if (RedCLSConfigurationLibrary.getiEntorno() == 2)
            url = "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            url = "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            url = "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v1/eci/pin/generate";
        return url;
    }

    /**
     * Uses the v2 challenge path. Codes 0, 1, 3, 5, 6 and 7 have dedicated hosts, while 4 and 8 go
     * to the default host.
     */
    static String getChallengeUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v2/challenge";

        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v2/challenge";

        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v2/challenge";

        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            return "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v2/challenge";

        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v2/challenge";

        if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            return "https://client-b.pos-gateway.example/TPV_PC/services/rest/tpvpc/v2/challenge";

        return "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v2/challenge";

    }

    /**
     * Five codes share the int host: 1, 3, 5, 6 and 8. The cert and client-b int hosts are never
     * used for session closing; for example, code 6 resolves to the int host on port 27443.
     */
    static String getCloseSessionUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/closeSession";

        if (RedCLSConfigurationLibrary.getiEntorno() == 1
                || RedCLSConfigurationLibrary.getiEntorno() == 3
                || RedCLSConfigurationLibrary.getiEntorno() == 5
                || RedCLSConfigurationLibrary.getiEntorno() == 6
                || RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/closeSession";
        }

        return "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/closeSession";
    }

    /**
     * Same grouping as getCloseSessionUrl, with only the final path segment differing. Codes 4 and
     * 7 reach the default host.
     */
    static String getCloseTurnUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/closeTurn";

        if (RedCLSConfigurationLibrary.getiEntorno() == 1
                || RedCLSConfigurationLibrary.getiEntorno() == 3
                || RedCLSConfigurationLibrary.getiEntorno() == 5
                || RedCLSConfigurationLibrary.getiEntorno() == 6
                || RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/closeTurn";
        }

        return "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/closeTurn";
    }

    /**
     * Same host mapping as getChallengeUrl, on the v2 inicialization path. The spelling must match
     * the server path exactly, so it is not corrected here.
     */
    static String getInitializationUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v2/inicialization";

        if (RedCLSConfigurationLibrary.getiEntorno() == 1)
            return "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v2/inicialization";

        if (RedCLSConfigurationLibrary.getiEntorno() == 3)
            return "https://cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v2/inicialization";

        if (RedCLSConfigurationLibrary.getiEntorno() == 5)
            return "https://client-b-int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v2/inicialization";

        if (RedCLSConfigurationLibrary.getiEntorno() == 6)
            return "https://client-b-cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v2/inicialization";

        if (RedCLSConfigurationLibrary.getiEntorno() == 7)
            return "https://client-b.pos-gateway.example/TPV_PC/services/rest/tpvpc/v2/inicialization";

        return "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v2/inicialization";
    }

    /**
     * Follows the getCloseSessionUrl grouping, with 1, 3, 5, 6 and 8 on the int host and
     * everything else except 0 on the default host.
     */
    static String getTerminalSettingsUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/terminalsettings";

        if (RedCLSConfigurationLibrary.getiEntorno() == 1
                || RedCLSConfigurationLibrary.getiEntorno() == 3
                || RedCLSConfigurationLibrary.getiEntorno() == 5
                || RedCLSConfigurationLibrary.getiEntorno() == 6
                || RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/terminalsettings";
        }

        return "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/terminalsettings";
    }

    /**
     * Every branch of the chain assigns tapsUrl, so the initial value never reaches the return.
     */
    static String getTapsUrl() {
        String tapsUrl = "";
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            tapsUrl = "https://dev.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/taps";
        else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
            tapsUrl = "https://int.pos-gateway.example:27443/TPV_PC/services/rest/tpvpc/v1/taps";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
            tapsUrl = "https://cert.pos-gateway.example:29443/TPV_PC/services/rest/tpvpc/v1/taps";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
            tapsUrl = "https://client-a-int.pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/taps";
        } else if(RedCLSConfigurationLibrary.getiEntorno() == 4){
            tapsUrl = "https://client-a.pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/taps";
        } else {
            tapsUrl = "https://pos-gateway.example/TPV_PC/services/rest/tpvpc/v1/taps";
        }

        return tapsUrl;
    }

    /**
     * Targets a different gateway domain and path from the other getters, with its own dev and int
     * ports. Its grouping matches getCloseSessionUrl: 1, 3, 5, 6 and 8 share the int address, and
     * 4, 7 and unlisted values, such as 2, get the default address without a port.
     */
    static String getProfileEntityUrl() {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            return "https://dev.services.example:55443/apiGWOlimpo/services/rest/admtpvpc/default/perfilEntidad";

        if (RedCLSConfigurationLibrary.getiEntorno() == 1
                || RedCLSConfigurationLibrary.getiEntorno() == 3
                || RedCLSConfigurationLibrary.getiEntorno() == 5
                || RedCLSConfigurationLibrary.getiEntorno() == 6
                || RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return "https://int.services.example:54443/apiGWOlimpo/services/rest/admtpvpc/default/perfilEntidad";
        }

        return "https://services.example/apiGWOlimpo/services/rest/admtpvpc/default/perfilEntidad";
    }
}
