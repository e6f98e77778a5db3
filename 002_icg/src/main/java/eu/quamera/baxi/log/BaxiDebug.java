/*
 * Sends debug messages to Android's Log under the tag jbaxi unless the shared static trace level
 * is LOG_NEVER, its value until setTraceLevel changes it.
 */
package eu.quamera.baxi.log;

import android.util.Log;

public class BaxiDebug {
  private static enTraceLevel      traceLevel = enTraceLevel.LOG_NEVER;

    static void PrintLevel1(String message)
    {
    }
    public static void Print(String message)
    {
        try
        {
            if (traceLevel != enTraceLevel.LOG_NEVER)
            {
                Log.d("jbaxi", message);
            }
        }
        catch (Exception e)
        {
            // If Log.d throws, the message still reaches standard output.
            System.out.println("Log.d failed and is routed to System.out with:\n" + message);
        }
    }

    public static void setTraceLevel(enTraceLevel trLevel)
    {
        traceLevel = trLevel;
    }
}
