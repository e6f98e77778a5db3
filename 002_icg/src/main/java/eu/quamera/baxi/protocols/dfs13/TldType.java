/*
 * Wraps a TLD message kind; the nested enum maps each kind to its numeric code through getValue,
 * from NOT_SET 0x00 to INFO 0x05.
 */
package eu.quamera.baxi.protocols.dfs13;

public class TldType {
    public enum EnTldType {
        NOT_SET(0x00),
        REQUEST(0x01),
        RESPONSE(0x02),
        COMMAND(0x03),
        STATUS(0x04),
        INFO (0x05);

        private int code;

        private EnTldType(int c) {
            code = c;
        }

        public int getValue() {
            return code;
        }
    }

    /**
     * Stays null, not NOT_SET, until setTldType is called.
     */
    private EnTldType _tldType;

    public EnTldType getTldType() {
        return _tldType;
    }

    public void setTldType(EnTldType tldType) {
        this._tldType = tldType;
    }

}
