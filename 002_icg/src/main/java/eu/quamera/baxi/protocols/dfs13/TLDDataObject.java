package eu.quamera.baxi.protocols.dfs13;

/**
 * A TLD field received from the terminal together with its type as text ("RESP", "STATUS",
 * "INFO").
 */
public class TLDDataObject {

    private byte[] tldField;
    private String tldTypeAsString;

    public TLDDataObject(byte[] tldField, String tldTypeAsString) {
        this.tldField = tldField;
        this.tldTypeAsString = tldTypeAsString;
    }

    public byte[] getTldField() {
        return tldField;
    }

    public String getTldTypeAsString() {
        return tldTypeAsString;
    }
}
