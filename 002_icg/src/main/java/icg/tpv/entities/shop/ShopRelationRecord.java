package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict root, so XML elements without a matching field are ignored instead of failing the
 * read.
 */
@Root(strict = false)
public class ShopRelationRecord extends XMLSerializable {
    
    @Element(required = false)
    public int id;
    
    @Element(required = false)
    private String name;
    
    @Element(required = false)
    public boolean selected = false; //selected or not in the current context
    
    @Element(required = false)
    public int accessLevel = 0;
    
    /**
     * Not annotated, so it is never serialized; after a read it is always true again.
     */
    public boolean isEnabled = true; //used to select only a part of a list (payment means, DineIn rooms, ...)
    public boolean isDefault = false; //used to select a default value for a list
    
    /**
     * Never returns null; a missing name reads as an empty string.
     */
    public String getName() {
        return name == null? "": name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
