/*
 * Defines the integer codes for service states and maps each code to a localized label, a
 * background colour and a font colour. The three lookups are static and switch on the code. Codes
 * that a lookup does not handle fall through to a default value.
 */
package icg.tpv.entities.schedule;

import icg.cloud.messages.MsgCloud;

public class ServiceState {

    public static final int PENDING = 1;
    public static final int RUNNING = 2;
    public static final int FINISHED = 3;
    public static final int CANCELED = 4;
    public static final int NOSHOW = 5;
    public static final int SELECTED = 6;
    public static final int FINISHEDNOTPAYED = 7;
    public static final int REQUESTING = 8;
    public static final int DENIED = 9;
    public static final int CUSTOMERCANCELLED = 10;

    /**
     * SELECTED, FINISHEDNOTPAYED and any unknown code return an empty string. The REQUESTING label
     * is upper-cased.
     */
    public static String getStateDescripton(int serviceState) {
        switch (serviceState) {
            case PENDING:
                return MsgCloud.getMessage("Pending");
            case RUNNING:
                return MsgCloud.getMessage("Running");
            case FINISHED:
                return MsgCloud.getMessage("Finished");
            case CANCELED:
                return MsgCloud.getMessage("Canceled");
            case NOSHOW:
                return MsgCloud.getMessage("NotShow");
            case REQUESTING:
                return MsgCloud.getMessage("ToConfirm").toUpperCase();
            case DENIED:
                return MsgCloud.getMessage("Denied");
            case CUSTOMERCANCELLED:
                return MsgCloud.getMessage("annulled");
        }
        
        return "";
    }
    
    /**
     * CANCELED and CUSTOMERCANCELLED share one colour. SELECTED, FINISHEDNOTPAYED and unknown
     * codes get the default 0x00000000.
     */
    public static int getColor(int serviceState) {
        
        switch (serviceState) {
            case PENDING:
            return 0xff90CAF8;
            
            case RUNNING:
            return 0xffFFD44F;
            
            case FINISHED:
            return 0xffA5D6A7;
            
            case CANCELED:
            case CUSTOMERCANCELLED:
            return 0xffEF999C;
            
            case NOSHOW:
            return 0xffAAAAAA;
                
            case REQUESTING:
            return 0x6690CAF9;
        }
        
        return 0x00000000;
    }
    
    /**
     * Every state except REQUESTING gets the same font colour.
     */
    public static int getFontColor(int serviceState) {
        
        switch (serviceState) {
            case REQUESTING:
            return 0xff000000;
        }
        return 0xffffffff;

    }
    
}
