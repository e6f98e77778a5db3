/*
 * Holds a batch of EntityTranslation records tagged with an integer type code and a POS id, mapped
 * to XML through Simple XML annotations; strict=false lets deserialization ignore elements the
 * class does not declare.
 */
package icg.tpv.entities.translation;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class EntityTranslationList extends XMLSerializable {
    
    // Codes for the type field; the class itself never checks that type holds one of them.
    public final static int PRODUCT 			= 1;
    public final static int FAMILY 				= 2;
	public final static int MODIFIER 			= 3;
	public final static int MODIFIERS_GROUP 	= 4;
	public final static int MENU_ORDER 			= 5;
    public final static int FINALIZATION_LITERAL = 5000;

    // Optional in XML, so it can stay null after deserialization; getList covers that case.
    @ElementList (required = false)
    private List<EntityTranslation> list = null;

    //The type of the list (product, family, modifier, etc.)
    @Element (required = false) 
    private int type;
    
    @Element (required = false)
    public int posId;

    public EntityTranslationList(){
	}
    
    public EntityTranslationList(int type, List<EntityTranslation> list){
    	this.type = type;
    	this.list = list;
    }

    public EntityTranslationList(int type, int posId, List<EntityTranslation> list){
    	this(type, list);
		this.posId = posId;
    }
    
    public int getType() {
		return type;
	}
    
    public void setType(int type) {
		this.type = type;
	}
    
    // Replaces a null list with an empty ArrayList and keeps it, so anything a caller adds to the
    // returned list stays in this object.
    public List<EntityTranslation> getList() {
    	if (list==null)
    		list = new ArrayList<EntityTranslation>();
    	
    	return list;
	}
    
    public void setList(List<EntityTranslation> list) {
		this.list = list;
	}
}
