/*
 * Names the synchronised database tables, each with the number of fields in its key and a paging
 * size. Unless a constant says otherwise, both default to 1 and 50. The numeric table code comes
 * from the declaration position, so SECCIONES is 1, TARIFASVENTA 2 and ARTICULOS 3. pageSize can
 * be changed at runtime, and that change is seen everywhere the constant is used.
 */
package icg.telecomanda.bussiness.types;

public enum EDBTablesInfo {

    SECCIONES,
    TARIFASVENTA,
    ARTICULOS(1, 50),
    PRECIOSVENTA(3),
    KITS(4),
    COMENTARIOS,
    TURNOS,
    TURNOSARTICULOS(2),
    TURNOSARTICULOSDEFECTO(2),
    CONFIGTURNOS(2),
    TIPOTASAS,
    TASAS,
    TIPOSERVICIOSDELIVERY,
    MOTIVOSDTO,
    TIPOFAVORITOS,
    FAVORITOS(2),
    FAVORITOSTURNO(2),
    FAVORITOSTIPOSTERMINAL(2),
    FORMATOS,
    FORMATOSARTICULOS(2),
    MODIFICADORESCAB,
    MODIFICADORESLIN(4),
    MODIFICADORESARTICULOS(2),
    SALAS,
    CONFIGSALA(2),
    MACROSCAB,
    MACROSLIN(3),
    PRECIOSVENTAMACROS(2),
    SYNC_DELETE,
    VENDEDORES,
    REFERENCIAS(3),
    CAMPOSLIBRESCONFIG(2),
    ARTICULOSCAMPOSLIBRES(1),
    IMAGENESARTICULOS(1, 10),
    MOTIVOSDEVOLUCIONCOCINA,
    MODIFICADORESARTICULOSTARIFASVENTA(3),
    IMAGENESFORMATOS(1, 10),
    MOTIVOSDEVOLUCION;

    /**
     * Number of fields of the key constraint of the table.
     */
    private final int keyFieldsNum;

    /**
     * Number of elements per page.
     */
    private int pageSize;

    public int getKeyFieldsNum() {
        return keyFieldsNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Enum constants are single shared instances, so this changes the page size for every user of
     * that table, not only the caller.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Same as (1, 50), for tables such as SECCIONES that declare no arguments.
     */
    private EDBTablesInfo() {
        this(1, 50);
    }

    private EDBTablesInfo(int keyFieldsNum) {
        this(keyFieldsNum, 50);
    }

    private EDBTablesInfo(int keyFieldsNum, int pageSize) {
        this.keyFieldsNum = keyFieldsNum;
        this.pageSize = pageSize;
    }

    /**
     * Because this depends on the ordinal, adding a constant anywhere but the end renumbers every
     * later table.
     */
    public int getTableCode() {
        return ordinal() + 1;
    }

    public String getTableName() {
        return name();
    }
}
