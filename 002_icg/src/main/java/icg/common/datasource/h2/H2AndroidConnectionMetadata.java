package icg.common.datasource.h2;

import icg.common.datasource.jdbc.JdbcConnectionMetadata;

/**
 * Metadatos de conexión para una base de datos H2 en Android.
 * 
 * 
 */
public class H2AndroidConnectionMetadata extends JdbcConnectionMetadata<H2AndroidConnectionMetadata> {
	
    /**
     * Ruta para la carga de la base de datos.
     */
    private String databaseFilePath = "/database";

    /**
     * Tamaño en KB de la caché de la base de datos. Por defecto 32MB.
     */
    private int cacheSize = 32768;

    /**
     * Método de bloqueo de los archivos.
     */
    private LockMethod lockMethod = LockMethod.FILE;

    /**
     * Tiempo en milisegundos de espera para obtener un bloqueo.
     */
    private int lockTimeout = 10000;

    public H2AndroidConnectionMetadata() {
    	super();
    }

	/**
     * Especifica la ruta donde se encuentra el archivo(s) de la base de datos,
     * 
     * @param databaseFilePath ruta para la carga de la base de datos.
     * @return la misma instancia.
     */
    public H2AndroidConnectionMetadata withDatabaseFilePath(final String databaseFilePath) {
        // The path is not checked; a null path gives "jdbc:h2:null".
        this.databaseFilePath = databaseFilePath;
        return this;
    }

    /**
     * Especifica el tamaño en KB de la caché de la base de datos. Por defecto 32MB.
     * 
     * @param cacheSize tamaño en KB de la caché.
     * @return la misma instancia.
     */
    public H2AndroidConnectionMetadata withCacheSize(final int cacheSize) {
        // No check is made; the value goes into CACHE_SIZE unchanged, in KB.
        this.cacheSize = cacheSize;
        return this;
    }

    /**
     * Especifica el metodo de bloqueo a usar en los archivos. Por defecto {@link LockMethod#FILE}.
     * 
     * @param lockMethod método de bloqueo de los archivos.
     * @return la misma instancia.
     */
    public H2AndroidConnectionMetadata withLockMethod(final LockMethod lockMethod) {
        // Null falls back to FILE, since an unset field would make getConnectionString throw
        // NullPointerException.
        this.lockMethod = lockMethod == null ? LockMethod.FILE : lockMethod;
        return this;
    }

    /**
     * Especifica el tiempo en segundos de espera para obtener un bloqueo. 
     * Por defecto 10 segundos.
     * 
     * @param lockTimeout tiempo en segundos de espera para obtener un bloqueo.
     * @return la misma instancia.
     */
    public H2AndroidConnectionMetadata withLockTimeout(final int lockTimeout) {
        // The input is in seconds and is stored in milliseconds. For example, 5 gives 5000, while
        // 0 or less falls back to 10 and gives 10000, the same as the field default.
        final int LOCK_TIMEOUT_DEFAULT_VALUE = 10;

        this.lockTimeout = (lockTimeout < 1 ? LOCK_TIMEOUT_DEFAULT_VALUE : lockTimeout) * 1000;
        return this;
    }

    @Override
    public String getDriver() {
        return "org.h2.Driver";
    }

    @Override
    public String getConnectionString() {
        // With the defaults this gives
        // "jdbc:h2:/database;FILE_LOCK=FILE;LOG=2;UNDO_LOG=1;CACHE_SIZE=32768;LOCK_TIMEOUT=10000".
        // LockMethod constant names are sent as written, so renaming one changes the URL.
        return "jdbc:h2:" + this.databaseFilePath + ";FILE_LOCK=" + this.lockMethod.name() + ";LOG=2;UNDO_LOG=1;"
            + "CACHE_SIZE=" + this.cacheSize + ";LOCK_TIMEOUT=" + this.lockTimeout;
    }

    /**
     * Representa los metodos de bloqueo que pueden ser usados en los arhivos de la base de datos.
     */
    public enum LockMethod {
    	/**
    	 * Bloqueo mediante archivo.
    	 */
        FILE,
        /**
         * Bloqueo mediante socket.
         */
        SOCKET,
        /**
         * Bloqueo nativo del sistema de archivos.
         */
        FS, 
        /**
         * Acceso serializado.
         */
        SERIALIZED;
    }
}
