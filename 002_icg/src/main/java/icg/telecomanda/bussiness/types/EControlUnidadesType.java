/*
 * Ten constants without fields; ordinal() follows declaration order, so inserting one shifts every
 * later ordinal.
 */
package icg.telecomanda.bussiness.types;

public enum EControlUnidadesType {
	 
    NINGUNA,
    ADDUNIDADES,
    ADDUNIDADESDIF,
    BORRARUNIDADES,
    BORRARLINEA,
    BORRARUNIDADESABONO,
    TOTAL,
    SALAS,
    DEVOLVERTODASUNIDADES,
    DEVOLVERUNIDADES

}
