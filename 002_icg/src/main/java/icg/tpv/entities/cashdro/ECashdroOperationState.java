/*
 * Operation states decoded from one-letter codes, each with a message key.
 */
package icg.tpv.entities.cashdro;

public enum ECashdroOperationState {
	ENQUEUED ("CashdroEnqueued"),
	EXECUTING ("CashdroExecuting"),
	FINALIZED ("CashdroFinalized"),
	NOT_FOUND ("CashdroOperationNotFound");
	
	private final String message;   
	   
    private ECashdroOperationState(String str) {
        this.message = str;
    }
    
    public String getMessage() {
    	return this.message;
    }
    
	 /**
	  * Matches "Q", "E", "F" or "I" ignoring case and returns null for anything else; a null
	  * argument throws NullPointerException.
	  */
	 public static ECashdroOperationState loadFromString(String value){
		 
		 return 	value.equalsIgnoreCase("Q") ? ENQUEUED
				 :value.equalsIgnoreCase("E") ? EXECUTING
				 :value.equalsIgnoreCase("F") ? FINALIZED
				 :value.equalsIgnoreCase("I") ? NOT_FOUND
				 : null;
	 }
}
