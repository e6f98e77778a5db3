/*
 * Gson model of a virtual API request: the info block and the signature over its data.
 */
package es.lorlavan.paysys.Operative.DTO;

public class VirtualApiRequest {
    private VirtualInfo info;
    private VirtualSignatureData signatureData;

    public void setInfo(VirtualInfo info) {
        this.info = info;
    }

    public void setSignatureData(VirtualSignatureData signatureData) {
        this.signatureData = signatureData;
    }
}
