/*
 * Pairs an outcome code (OK, TimeOut or ERROR) with a message.
 */
package com.pax.poslink;

public class ProcessTransResult {

    public ProcessTransResultCode Code;
    public String Msg;


    void clear() {
    }

    public enum ProcessTransResultCode {
        OK, TimeOut, ERROR
    }

}
