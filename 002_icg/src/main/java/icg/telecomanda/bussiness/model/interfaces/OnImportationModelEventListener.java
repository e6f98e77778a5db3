/*
 * Import callbacks: one gets the import values as a string, one gets an imported count for an
 * EDBTablesInfo table, and one gets an ImportInfo report together with the kilobytes received.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.ImportInfo;
import icg.telecomanda.bussiness.types.EDBTablesInfo;

import java.util.List;

public interface OnImportationModelEventListener{
    void onValidateImportValues(String sImportValues);
    void onProgressProcess(int numImported, EDBTablesInfo table);
    void onSendImportReport(List<ImportInfo> lstImportInfo, int kbReceived);
}
