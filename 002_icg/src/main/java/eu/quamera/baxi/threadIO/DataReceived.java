/*
 * Message carrying a raw byte payload, named "DATA" in queue traces.
 */
package eu.quamera.baxi.threadIO;

import eu.quamera.baxi.threadIO.message.Message;

public class DataReceived extends Message {

    private byte[] _data;

    public DataReceived(Type type) {
        super(type);
    }

    public byte[] getdata() {
        return _data;
    }

    /**
     * Stores the array reference itself, so later changes by the caller show through getdata.
     */
    public void setdata(byte[] value) {
        _data = value;
    }

    @Override
    public String getName() {
        return "DATA";
    }
}
