/*
 * Carries the reply to an auth request read from XML: either a server error or a challenge string,
 * with absent elements tolerated and unknown ones ignored.
 */
package icg.tpv.entities.cloudMobile;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class AuthRequestResponse extends XMLSerializable {

    @Element(required=false)
    public ServerError serverError;

    @Element(required=false)
    private String authChallenge;

    /**
     * Needs serverError to be present.
     */
    public String getErrorMessage() {
        return serverError.getMessage();
    }

    public String getAuthChallenge() {
        return (authChallenge == null ? "" : authChallenge);
    }

    public void setAuthChallenge(String authChallenge) {
        this.authChallenge = authChallenge;
    }
}
