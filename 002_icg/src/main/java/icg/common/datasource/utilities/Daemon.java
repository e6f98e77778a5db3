/*
 * Runs as a background thread that calls execute() over and over, optionally sleeping between
 * calls. Stopping is cooperative and uses two volatile flags: one static flag shared by every
 * Daemon, and one flag per instance. The constructor chooses the sleeping or non-sleeping loop
 * body once. When either flag stops the loop, onFinished runs on the same thread.
 */
package icg.common.datasource.utilities;

/**
 * Representa un hilo que estará un cierto tiempo durmiendo, ejecutará su
 * instruccion de ejecucion y luego se volverá a dormir.
 *
 * Cuando la aplicacion se apague, todos los hilos de este tipo se cerraran. Los
 * cierres son simultaneos
 *
 *
 */
public abstract class Daemon extends Thread {
  /*Bandera que indica si cierre a todos los hilos Daemon de la aplicacion
  es volatile, ya que es leida desde lanzamientos de hilo diferentes*/

  private static volatile boolean livingApplication = true;
  /*Bandera que indica el fin de este hilo demonio. Se activa cuando se
 llama a finish()*/
  private volatile boolean dead = false;

  /*Tiempo de espera del thread entre ejecuciones, cero o negativo indica
  que no se duerme entre ejecuciones*/
  private final long MAX_IDLE;

  private final Runnable executor;

  /**
   * Crea un nuevo Daemon.
   *
   * @param maxIdle El tiempo en milisegundos que estara dormido antes
   * de ejecutar de nuevo su instruccion execute; una interrupcion lo despierta
   * antes. Si es igual o menor que cero no duerme y ejecuta execute de forma
   * continua.
   *
   */
  public Daemon(long maxIdle) {
    super();
    this.MAX_IDLE = maxIdle;
    // As daemon threads these do not keep the JVM alive. Thread.setDaemon must be called before
    // start, which is why it is set here.
    this.setDaemon(true);
    // A maxIdle of zero or less runs execute back to back. Any value of 1 or more, for example 1,
    // sleeps that many milliseconds between runs.
    if (maxIdle < 1) {
      executor = new InmortalAwakenExecuter();
    } else {
      executor = new InmortalSleepingExecuter();
    }
  }

  /**
   * Crea un daemon sin espera, que ejecutará execute de forma continua
   */
  public Daemon() {
    this(0);
  }

  /*
    Corre indefinidamente y de acuerdo al mode
   */
  @Override
  public final void run() {
    // The flags are checked only between runs, so an execute() already in progress always finishes
    // before the thread stops.
    while (livingApplication && !dead) {
      executor.run();
    }
    onFinished();
  }

  /**
   * Apaga todos los hilos Daemon de la aplicacion; cada hilo termina tras
   * completar la ejecucion o la espera en curso.
   */
  public final static void finishAllDaemons() {
    // Because the flag is static and never set back to true, any Daemon started afterwards leaves
    // its loop at once and goes straight to onFinished.
    livingApplication = false;
  }

  /**
   * Indica que se ha terminado
   */
  public final void finish() {
    this.dead = true;
  }

  /**
   * Ejecuta la accion continua definida en este hilo
   */
  public abstract void execute();

  /**
   * ejecuta si se ha terminado el proceso de muerte
   */
  public void onFinished() {
  }

  private class InmortalSleepingExecuter implements Runnable {
    @Override
    public final void run() {
        execute();
        // If a stop was requested during execute, the sleep is skipped so the thread ends without
        // waiting MAX_IDLE.
        if (livingApplication && !dead) {
          goToSleep();
        }
    }
  }

  private class InmortalAwakenExecuter implements Runnable {
     @Override
     public final void run() {
         execute();
     }
  }

  private void goToSleep() {
    // An interrupt only cuts the wait short; the loop then re-checks the flags and runs execute
    // again if neither flag is set.
    try { sleep(MAX_IDLE); } catch(InterruptedException e) {}
  }
}
