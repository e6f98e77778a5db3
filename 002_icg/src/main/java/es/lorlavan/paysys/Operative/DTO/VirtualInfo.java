/*
 * Gson model of the info block of a virtual API request, wrapping the signed data block.
 */
package es.lorlavan.paysys.Operative.DTO;

public class VirtualInfo {
    private VirtualData data;

    public void setData(VirtualData data) {
        this.data = data;
    }
}
