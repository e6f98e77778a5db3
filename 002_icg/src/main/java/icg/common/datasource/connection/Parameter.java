package icg.common.datasource.connection;

/**
 * Clase que representa un parámetro en una sentencia preparada en la base de datos. Incluye
 * el objeto con el valor del parámetro y el tipo de dato de base de datos.
 * 
 */
public class Parameter {

    /**
     * Valor del parámetro.
     */
    private final Object value;

    public Object getValue() {
        return this.value;
    }

    /**
     * Tamaño del campo en base de datos.
     */
    private Integer size = null;

    /**
     * Tipo del campo en base de datos (constante de java.sql.Types).
     */
    private Integer dataType = null;

    /**
     * Crea la referencia del parámetro con su valor.
     *
     * @param value valor del parámetro.
     */
    public Parameter(final Object value) {
        // Type and size stay null, so the value is bound without a SQL type and the driver infers
        // it.
        this.value = value;
    }

    /**
     * Crea la referencia del parámetro con su valor y su tipo de dato.
     *
     * @param value valor del parámetro.
     * @param dataType tipo de dato del parámetro en la base de datos.
     */
    public Parameter(final Object value, final int dataType) {
        super();
        this.value = value;
        // dataType is a java.sql.Types constant, used by setNull or as the target type of
        // setObject.
        this.dataType = dataType;
    }

    /**
     * Crea la referencia del parámetro con su valor, su tipo de dato y su tamaño en base de datos.
     *
     * @param value valor del parámetro.
     * @param dataType tipo de dato del parámetro en la base de datos.
     * @param size tamaño del parámetro en la base de datos.
     */
    public Parameter(final Object value, final int dataType, final int size) {
        super();
        this.value = value;

        this.dataType = dataType;
        // size is passed as the scaleOrLength argument of setObject, and only when a type is also
        // set.
        this.size = size;
    }

    /**
     * Null when no size was given.
     */
    public Integer getSize() {
        return this.size;
    }

    public Integer getDataType() {
        return this.dataType;
    }

    /**
     * Permite indicar el tipo de dato de la columna para la base de datos.
     * 
     * <p><b>IMPORTANTE:</b> se está modificando directamente la instancia, no se genera una nueva.
     *
     * @param dataType tipo de dato del parámetro en la base de datos.
     * @return la misma instancia.
     */
    public Parameter withDataType(final int dataType) {
        this.dataType = dataType;
        // Clears size so that a size given for an earlier type is not applied to this one.
        this.size = null;
        return this;
    }

    /**
     * Permite indicar el tipo de dato de la columna para la base de datos. Asimismo incluye el
     * tamaño para ella.
     * 
     * <p><b>IMPORTANTE:</b> se está modificando directamente la instancia, no se genera una nueva.
     *
     * @param dataType tipo de dato del parámetro en la base de datos.
     * @param size tamaño del parámetro en la base de datos.
     * @return la misma instancia.
     */
    public Parameter withDataType(final int dataType, final int size) {
        this.dataType = dataType;
        this.size = size;
        return this;
    }

}
