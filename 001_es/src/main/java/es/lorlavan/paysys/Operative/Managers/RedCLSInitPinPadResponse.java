package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Init PIN pad response; adds nothing to the base class.
 */
public class RedCLSInitPinPadResponse extends RedCLSGenericOperativeResponse {

    /**
     * Implicitly calls the base no-arg constructor, leaving status -1 and all text fields null.
     */
    protected RedCLSInitPinPadResponse() {

    }

    protected RedCLSInitPinPadResponse(String response) {
        super(response);
    }

    protected RedCLSInitPinPadResponse(RedCLSProcesoErroneoException exception) {
        super(exception);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
