package icg.common.guice.log;

import com.google.inject.ImplementedBy;

/**
 * SystemOutLog is used when no other binding exists.
 */
@ImplementedBy(SystemOutLog.class)
public interface Log
{
    void i(String text); // message
    void alarm(Throwable cause); // message and stack trace
    void err(Throwable e); // message and stack trace
    void alarm(String message); // message
}
