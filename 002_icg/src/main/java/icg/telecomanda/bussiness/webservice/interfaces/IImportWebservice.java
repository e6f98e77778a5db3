/*
 * Declares an import contract keyed by EDBTablesInfo: a per-table last-version lookup, a record
 * count measured against a local version, and page-by-page import into ImportPage using a server
 * version and a List of CampoLibre. It also has a boolean initialization check, a finishing call,
 * and deletion of records by id.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.ImportPage;
import icg.telecomanda.bussiness.types.EDBTablesInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface IImportWebservice {

    public boolean checkInitialize() throws Exception;

    public void finishInitialize() throws Exception;

    public long getLastVersionTable(EDBTablesInfo table) throws Exception;

    public int getNumRecordsImport(EDBTablesInfo table, long currentVersionLocalTable) throws EICGException, IOException, XmlPullParserException, Exception;

    public ImportPage importPageOfTable(EDBTablesInfo table, long currentVersionServerTable, List<CampoLibre> camposLibres) throws EICGException, IOException, XmlPullParserException, Exception;

    /**
     * Takes ArrayList rather than List, so callers must pass that concrete type.
     */
    public void deleteSyncRecords(ArrayList<Integer> idRecords) throws Exception;

}
