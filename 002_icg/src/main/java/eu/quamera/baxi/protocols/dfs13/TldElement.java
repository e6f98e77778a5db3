/*
 * Holds one tag-length-data record in mutable fields: a 4-byte tag, a fixed value buffer with a
 * separate count of used bytes, a position counter, and the separator bytes that frame the record.
 */
package eu.quamera.baxi.protocols.dfs13;

/**
 * TLD is a simple tag-length-data format where item separator and record separator is used in order to make it easier to process
 * returns \US[4] tag  0x1F [tlDlength] tlDdata 0x1E
 */
public class TldElement {

    /**
     * Static defaults shared by every instance; a change made through setUS or setRS reaches only
     * elements built afterwards, because each instance copies the values in its field
     * initializers.
     */
    private static byte US = 0x1F;
    private static byte RS = 0x1E;

    public static byte getUS() {
        return US;
    }

    public static void setUS(byte US) {
        TldElement.US = US;
    }

    public static byte getRS() {
        return RS;
    }

    public static void setRS(byte RS) {
        TldElement.RS = RS;
    }

    public TldElement() {}

    public TldElement(byte[] tag) {
        // Field initializers run before this body, so tldTag is already a 4-byte array; a tag
        // shorter than 4 bytes throws, and bytes past the fourth are ignored.
        System.arraycopy(tag, 0, tldTag, 0, 4);
    }

    private byte [] tldTag = new byte[4];
    private byte UnitSeparator = US;
    /**
     * Fixed capacity; tldLength says how many of these bytes are in use.
     */
    private byte [] tldValue = new byte[3072];
    private byte RecordSeparator = RS;
    private int tldLength = 0;
    private int fieldPosition = 0;

    public byte[] getTldTag() {
        return tldTag;
    }

    public void setTldTag(byte[] tldTag) {
        this.tldTag = tldTag;
    }

    public byte getUnitSeparator() {
        return UnitSeparator;
    }

    public void setUnitSeparator(byte UnitSeparator) {
        this.UnitSeparator = UnitSeparator;
    }

    public byte[] getTldValue() {
        return tldValue;
    }

    public void setTldValue(byte[] tldValue) {
        this.tldValue = tldValue;
    }

    public byte getRecordSeparator() {
        return RecordSeparator;
    }

    public void setRecordSeparator(byte RecordSeparator) {
        this.RecordSeparator = RecordSeparator;
    }

    public int getTldLength() {
        return tldLength;
    }

    public void setTldLength(int tldLength) {
        this.tldLength = tldLength;
    }

    public int getFieldPosition() {
        return fieldPosition;
    }

    public void setFieldPosition(int fieldPosition) {
        this.fieldPosition = fieldPosition;
    }
}
