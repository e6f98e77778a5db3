/*
 * Stand-in for the ksoap2 library (not served by any registry): a structured SOAP value, i.e. the
 * request (method name and its parameters) or a parsed response element, whose named properties
 * keep their order. Simple values are SoapPrimitive; an empty element is an empty SoapObject of
 * type "anyType", whose text is "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject extends AttributeContainer {
    protected String namespace;
    protected String name;
    protected Vector<PropertyInfo> properties = new Vector<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo property = new PropertyInfo();
        property.name = name;
        property.value = value;
        properties.addElement(property);
        return this;
    }

    public Object getProperty(int index) {
        return properties.elementAt(index).getValue();
    }

    public Object getProperty(String name) {
        return propertyInfo(name).getValue();
    }

    public String getPropertyAsString(int index) {
        return String.valueOf(getProperty(index));
    }

    public String getPropertyAsString(String name) {
        return String.valueOf(getProperty(name));
    }

    /** The value of a simple property; "" when the property holds a structured (or empty) element. */
    public Object getPrimitiveProperty(String name) {
        Object value = getProperty(name);
        return value instanceof SoapObject ? "" : value;
    }

    public String getPrimitivePropertyAsString(String name) {
        return String.valueOf(getPrimitiveProperty(name));
    }

    private PropertyInfo propertyInfo(String name) {
        for (PropertyInfo property : properties)
            if (name.equals(property.getName()))
                return property;
        throw new RuntimeException("illegal property: " + name);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties)
            text.append(property.getName()).append('=').append(property.getValue()).append("; ");
        return text.append('}').toString();
    }
}
