/*
 * Holds one field of the exchanged messages as an ID, a declared length and a value. toString()
 * serializes it in the form the parser reads back: the ID, then a four-character length, then the
 * value filled to that length. Request builders pass an explicit length. Parsed replies use the
 * two-argument constructor, which leaves length at 0.
 */
package icg.telecomanda.tefs.conexflow;

import icg.common.utilities.StringUtils;

public class ParamConexFlow {

    private String ID;
    private int length;
    private String value;


    public ParamConexFlow(String id, int length, String value) {
        setID(id);
        setLength(length);
        setValue(value);
    }

    public ParamConexFlow(String id, int length, int value) {
        setID(id);
        setLength(length);
        setValue(String.valueOf(value));
    }

    public ParamConexFlow(String id, String value) {
        setID(id);
        setLength(0);
        setValue(value);
    }

    @Override
    public String toString() {
        // Both the length and the value are filled with '0' to their widths through
        // StringUtils.completeValueWithChar. For example, ID FN with length 2 and value 3 gives
        // FN, then 2 as a four-character field, then 3 as a two-character field.
        return ID + StringUtils.completeValueWithChar(length, 4, "0", false) + StringUtils.completeValueWithChar(value, length, "0", false);
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
