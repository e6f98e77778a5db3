/*
 * Pairs one table identifier with a record count and a version number, both starting at zero, as a
 * mutable holder for one table's import.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.EDBTablesInfo;

public class ImportInfo {
    private EDBTablesInfo table;
    private int numRecords; //número de registros del array de datos
    /**
     * A long, so values beyond int range fit; the constructor sets it to 0, as Java would by
     * default.
     */
    private long version;

    public ImportInfo (EDBTablesInfo table) {
        this.table = table;
        version = 0;
        numRecords = 0;
    }

    public EDBTablesInfo getTable() {
        return table;
    }

    public void setTable(EDBTablesInfo table) {
        this.table = table;
    }

    public int getNumRecords() {
        return numRecords;
    }

    public void setNumRecords(int numRecords) {
        this.numRecords = numRecords;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
