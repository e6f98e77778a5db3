package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Init PIN pad response; adds the terminal's offline limits to the base class.
 */
public class RedCLSInitPinPadResponse extends RedCLSGenericOperativeResponse {

    /**
     * Offline limits of the terminal: how many operations and what amount may be authorized
     * without the host, and whether a magnetic-stripe card may be. Nothing in the initialization
     * reply sets them, so a terminal allows no offline operation.
     */
    private int limOpOff = 0;
    private double limImpOff = 0;
    private boolean operateOfflineWithBand = false;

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

    public int getLimOpOff() {
        return limOpOff;
    }

    public double getLimImpOff() {
        return limImpOff;
    }

    public boolean canOperateOfflineWithBand() {
        return operateOfflineWithBand;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
