package icg.common.datasource.connection;

/**
 * Permite indicar los parámetros de una sentencia preparada sobre una conexión a base de datos.
 * 
 * @param <T> es el tipo de dato de cada uno de los registros retornados por la base de datos.
 * 
 * 
 */
public class PreparedQuery<T> {
    
    // ATTRS ***************************************************************************************
    
    // Parámetros de la sentencia
    private Object[] parameters = new Object[] {};
    
    // PUBLICS *************************************************************************************
    
    /**
     * Indica el valor para cada uno de los parámetros.
     * 
     * <p><b>IMPORTANTE:</b> permite invocar de nuevo para una misma instancia, sobrescribe el valor
     * 	anterior.
     *
     * @param parameters parámetros para la consulta.
     * @return la misma instancia.
     */
    public PreparedQuery<T> withParameters(final Object... parameters) {
        // A null array becomes empty, so getParameters never returns null. The caller's array is
        // kept as is, not copied.
        this.parameters = parameters == null ? new Object[] {} : parameters;
        return this;
    }

    /**
     * Obtiene los parámetros a usar en la sentencia preparada
     * @return los parámetros, nunca null.
     */
    public Object[] getParameters() {
        // Returns the stored array itself, so changes to it alter the parameters of this query.
        return parameters;
    }

    /**
     * Ejecuta la sentencia preparada. Esta implementación no hace nada.
     * 
     * @return siempre null.
     */
    T go() {
        return null;
    }

}
