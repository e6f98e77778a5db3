/*
 * An implementation of Log that discards every message and throwable. Its singleton scope means
 * Guice shares one instance.
 */
package icg.common.guice.log;

import com.google.inject.Singleton;

@Singleton
public class NullOutLog implements Log {

  @Override
  public void alarm(String message) {
  }

  @Override
  public void alarm(Throwable t) {
  }

  @Override
  public void err(Throwable t) {
  }

  @Override
  public void i(String msg) {
  }

}
