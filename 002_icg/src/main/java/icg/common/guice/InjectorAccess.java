/*
 * Holds a static source of the Guice injector that code outside injection can use. Only the first
 * non-null registration takes effect.
 */
package icg.common.guice;

import com.google.inject.Injector;

import java.util.Objects;

public class InjectorAccess {
  private static InjectorGetter injectorGetter;

  public static void setInjectorGetter(InjectorGetter injectorGetter) {
    // Si ya hay uno registrado, no se reemplaza.
    if (InjectorAccess.injectorGetter != null) {
      return;
    }
    // Passing null leaves the holder empty, so a later call can still register.
    InjectorAccess.injectorGetter = injectorGetter;
  }

  public static void inject(Object obj) {
    // Before registration, inject silently does nothing, while getInjector throws
    // NullPointerException.
    if (injectorGetter == null) {
      return;
    }
    injectorGetter.getInjector().injectMembers(obj);
  }

  public static Injector getInjector() {
    return Objects.requireNonNull(injectorGetter, "InjectorAccess not initialized yet").getInjector();
  }

  public interface InjectorGetter {
    public Injector getInjector();
  }
}
