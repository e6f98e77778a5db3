/*
 * Imports data one EDBTablesInfo table at a time, with a version kept for each table: importTable
 * takes the version to start from and a reset flag, while other methods read, update and delete a
 * table's version and data. An initialization flag works alongside checkInitialize and
 * finishInitialize, a listener is set through setEventListener, and import reports go into a
 * caller-supplied ImportInfo list.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.InvalidTransactionException;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.ImportInfo;
import icg.telecomanda.bussiness.types.EDBTablesInfo;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface IImportationDao
{
    void setEventListener(OnImportationDaoEventListener listener);
    void importTable(EDBTablesInfo table, long lastVersion, boolean resetTable) throws InvalidTransactionException, ConnectionException, EICGException, IOException, XmlPullParserException, Exception;
    /**
     * Adds the fromInitialize flag to the three-argument form and otherwise takes the same table,
     * version and reset inputs.
     */
    void importTable(EDBTablesInfo table, long tableLastVersion, boolean fromInitialize, boolean resetTable) throws InvalidTransactionException, ConnectionException, EICGException, IOException, XmlPullParserException, Exception;
    void stop();
    /**
     * Keyed by an int table index, while getLastVersionTable and updateTableVersion take an
     * EDBTablesInfo.
     */
    long getLocalVersion(int databaseTableIndex) throws ConnectionException, EICGException;

    boolean checkInitialize() throws Exception;
    void setInitialization(boolean IsInitialization);
    boolean IsInitialization();
    void finishInitialize() throws Exception;
    long getLastVersionTable(EDBTablesInfo table) throws Exception;
    void updateTableVersion(EDBTablesInfo table, long version) throws ConnectionException;
    void deleteTableData(EDBTablesInfo table) throws ConnectionException;
    /**
     * Results go into the imports list passed in, and isDetailed selects the kind of report.
     */
    void getImportReport(boolean isDetailed, List<ImportInfo> imports) throws EICGException, IOException, XmlPullParserException, ConnectionException, Exception;
    /**
     * Works on an ImportInfo list such as the one passed to getImportReport, and declares no
     * checked exception.
     */
    int getNumRecordsImport(List<ImportInfo> imports);
}
