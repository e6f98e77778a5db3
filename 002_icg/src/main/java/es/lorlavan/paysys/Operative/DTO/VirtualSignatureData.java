/*
 * Gson model of the signature block of a virtual API request: the signature and its type.
 */
package es.lorlavan.paysys.Operative.DTO;

public class VirtualSignatureData {
    private String signature;
    private String signaturetype;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignaturetype(String signaturetype) {
        this.signaturetype = signaturetype;
    }
}
