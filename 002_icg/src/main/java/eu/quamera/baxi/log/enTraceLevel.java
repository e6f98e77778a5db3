/*
 * Maps the numeric trace levels 0 to 4 onto named logging levels and back: setFromIntValue turns a
 * stored integer into a constant, and getValue returns the integer each constant was built with.
 */
package eu.quamera.baxi.log;

public enum enTraceLevel {

    LOG_NEVER(0),
    LOG_ERR(1),
    LOG_TRACE(2),
    LOG_DEBUG(3),
    LOG_ALWAYS(4);


    private int code;

    enTraceLevel(int code) {
        this.code = code;
    }

    /**
     * Any value outside 1 to 4, including 0 and negative numbers, falls through to LOG_NEVER
     * rather than failing.
     */
    public static enTraceLevel setFromIntValue(int value) {
        enTraceLevel trace;
        switch (value) {
            case 1:
                trace = LOG_ERR;
                break;
            case 2:
                trace = LOG_TRACE;
                break;
            case 3:
                trace = LOG_DEBUG;
                break;
            case 4:
                trace = LOG_ALWAYS;
                break;
            default:
                trace = LOG_NEVER;
        }
        return trace;
    }

    public int getValue() {
        return code;
    }


}
