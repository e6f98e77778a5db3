package icg.common.datasource.jdbc;

/**
 * Metadatos de una conexión Jdbc: driver, cadena de conexión y credenciales.
 *
 * @param <T> tipo de los propios metadatos, devuelto por los métodos <tt>with</tt>.
 */
public abstract class JdbcConnectionMetadata<T extends JdbcConnectionMetadata<T>> {

    String user = null;

    String password = null;

    @SuppressWarnings("unchecked")
    public T withUser(final String user) {
        this.user = user;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withPassword(final String password) {
        this.password = password;
        return (T) this;
    }

    /**
     * @return la clase del driver Jdbc.
     */
    public abstract String getDriver();

    /**
     * @return la url Jdbc de la base de datos.
     */
    public abstract String getConnectionString();
}
