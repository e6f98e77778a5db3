/*
 * Enumerates supported payment gateways, each paired with a display name.
 */
package icg.gateway.entities;

import java.util.ArrayList;

public enum Gateway {

    Servired("Comercia Global Payments"),
    PAX("PAX"),
    USAEPayment("USA ePayment"),
    MerchantWarehouse("Merchant Warehouse"),
    NABVelocity("NAB Velocity"),
    NABVelocityEMV("NAB Velocity EMV"),
    BACCredomatic("BAC Credomatic"),
    BACCredomaticCR("BAC Credomatic CR"),
    Lorlavan("Lorlavan"),
    LorlavanAlipay("Lorlavan Alipay");

    private String name;

    Gateway(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    
    /**
     * Returns display names in declaration order, so element i belongs to Gateway.values()[i]; for
     * example index 0 holds the name of Servired.
     */
    public static String[] getAvailableNames() {
    	ArrayList<String> names = new ArrayList<>();
    	for(Gateway value : Gateway.values()) {
    		names.add(value.getName());
    	}

		return names.toArray(new String[names.size()]);
	}
}
