/*
 * Stand-in for the ksoap2 library (not served by any registry): the XML attributes of an element.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class AttributeContainer {
    protected Vector<PropertyInfo> attributes = new Vector<PropertyInfo>();

    public void addAttribute(String name, Object value) {
        PropertyInfo attribute = new PropertyInfo();
        attribute.name = name;
        attribute.value = value;
        attributes.addElement(attribute);
    }
}
