/*
 * Maps an integer device status code to one of seventeen states, each carrying a fixed message key
 * returned by getMessage.
 */
package icg.tpv.entities.cashdro;

public enum ECashdroDeviceState {
	CONNECTION_ERROR ("ConnectionError"),
	DISCONNECTED ("Disconnected"),
    DEVICE_ERROR ("CashdroDeviceError"),
    INITIALIZING ("CashdroInitializing"),
    CONNECTED ("Connected"),
    CONFIGURING ("Configuring"),
    ACTIVATED ("CashdroActivated"),
    ACCEPTING ("CashdroAccepting"),
    PAYING ("CashdroPaying"),
    TRANSFERING ("CashdroTransfering"),
    EMPTY_DISPENSER ("CashdroEmptyDispenser"),
    OVERPLUS_CASSETTE_LEVELS ("CashdroOverplusCassetteLevels"),
    OVERPLUS_RECYCLER_LEVELS ("CashdroOverplusRecyclerLevels"),
    CASSETTE_INTRODUCED ("CashdroCassetteIntroduced"),
    CASSETTE_REMOVED ("CashdroCassetteRemoved"),
    EJECTING ("CashdroEjecting"),
    STOP_ACCEPTING ("CashdroStopAccepting");

    private final String message;   
   
    private ECashdroDeviceState(String str) {
        this.message = str;
    }
    
    public String getMessage() {
    	return this.message;
    }
    
    /**
     * Codes run from -3 to 13 in the same order as the constants are declared, so a constant's
     * ordinal equals code + 3; for example loadFromCode(4) gives ACCEPTING (ordinal 7), whose
     * message is "CashdroAccepting". The switch is explicit, so reordering the constants would not
     * change this mapping, but it would break the ordinal relation.
     */
    public static ECashdroDeviceState loadFromCode(int code) {
    	
		ECashdroDeviceState state = null;
    	
        switch (code) {
	        case -3: state = CONNECTION_ERROR; break;
	        case -2: state = DISCONNECTED; break;
	        case -1: state = DEVICE_ERROR; break;
	        case 0: state = INITIALIZING; break;
	        case 1: state = CONNECTED; break;
	        case 2: state = CONFIGURING; break;
	        case 3: state = ACTIVATED; break;
	        case 4: state = ACCEPTING; break;
	        case 5: state = PAYING; break;
	        case 6: state = TRANSFERING; break;
	        case 7: state = EMPTY_DISPENSER; break;
	        case 8: state = OVERPLUS_CASSETTE_LEVELS; break;
	        case 9: state = OVERPLUS_RECYCLER_LEVELS; break;
	        case 10: state = CASSETTE_INTRODUCED; break;
	        case 11: state = CASSETTE_REMOVED; break;
	        case 12: state = EJECTING; break;
	        case 13: state = STOP_ACCEPTING; break;
        }
    	
    	// Any code outside -3..13 falls through the switch and comes back as null, which callers
    	// have to handle.
    	return state;
    }
}
