/*
 * Logs to standard error. Alarms are printed as blocks framed by begin and end markers, errors are
 * printed as bare stack traces, and info messages are dropped. Guice shares a single instance.
 */
package icg.common.guice.log;

import com.google.inject.Singleton;

@Singleton
public class SystemOutLog implements Log {
  @Override
  public void alarm(Throwable t) {
    System.err.println("****** ALARM BEGIN ******");
    System.err.println("Message: ");
    System.err.println("" + t.getMessage());
    System.err.println("\n\nStackTrace:");
    // The full stack trace follows the message inside the same framed block.
    t.printStackTrace(System.err);
    System.err.println("******* ALARM END *******");
  }

  @Override
  public void err(Throwable t) {
    t.printStackTrace(System.err);
  }

  @Override
  public void i(String msg) {
  }

  /**
   * A text alarm uses the same frame but has no stack trace section.
   */
  @Override
  public void alarm(String message) {
    System.err.println("****** ALARM BEGIN ******");
    System.err.println("Message: ");
    System.err.println("" + message);
    System.err.println("******* ALARM END *******");
  }
}
