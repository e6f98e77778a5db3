/*
 * Holds a licensed module's id and name for XML mapping, plus named integer ids for known modules.
 * getModulesFromString turns a flag string into Module objects whose ids line up with those
 * constants by character position.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Module extends BaseEntity {
	private static final long serialVersionUID = -2949769816755346894L;
	
	@Element(required = false)
	public int moduleId;

	@Element(required = false)
	public String name;
	
	public final static int LICENSE_TYPE = 0;
	public final static int TIMECLOCK_CONTROL = 1;
	public final static int PURCHASE_STOCK = 2;
	public final static int KITCHEN_PRINTING = 3;
	public final static int RECEIVABLE = 4;
	public final static int STATISTICS = 6;
	public final static int ELECTRONIC_PAYMENT = 7;
	public final static int KITCHEN_SCREEN = 8;
	public final static int CASHDRO = 9;
	public final static int LABELS = 11;
	public final static int SCALE = 12;
	public final static int ORDERS_PORTALREST = 13;
	public final static int TAXFREE = 14;
	public final static int FISCAL_PRINTER = 15;
	public final static int LOYALTY_CARD = 16;
	
	/**
	 * Each character position is a module id, and any character other than '0' enables it. For
	 * "0110" the result holds modules 1 and 2 (TIMECLOCK_CONTROL and PURCHASE_STOCK), with name
	 * left null. A null or empty string gives an empty list, not null.
	 */
	public static List<Module> getModulesFromString(String modulesString) {
        List<Module> modules;
        
        modules = new ArrayList<>();
        
        if (modulesString != null && modulesString.length() != 0) {
            for (int i = 0; i < modulesString.length(); i++) {
                if (modulesString.charAt(i) != '0') {
                    Module module = new Module();
                    module.moduleId = i;
                    modules.add(module);
                }
            }
        }
        
        return modules;
    }
}
