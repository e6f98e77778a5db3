package eu.quamera.baxi.client;

/**
 * Input parameters for the SendTLD request: the TLD type ("REQ", "CMD", ...) and the TLD field.
 */
public class SendTldArgs {

    private String tldType = "";
    private byte[] tldField = new byte[0];

    public String getTldType() {
        return tldType;
    }

    public void setTldType(String tldType) {
        this.tldType = tldType;
    }

    public byte[] getTldField() {
        return tldField;
    }

    public void setTldField(byte[] tldField) {
        this.tldField = tldField;
    }
}
