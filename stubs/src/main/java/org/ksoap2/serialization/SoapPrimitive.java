/*
 * Stand-in for the ksoap2 library (not served by any registry): a simple value read from the
 * response, kept as its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive extends AttributeContainer {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
