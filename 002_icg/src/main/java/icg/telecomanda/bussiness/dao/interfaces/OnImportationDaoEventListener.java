/*
 * Callbacks for an import: progress per database table and validation error messages.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.types.EDBTablesInfo;

public interface OnImportationDaoEventListener {
	void onProgressProcess(int progress, EDBTablesInfo table);
	void onValidateImportValues(String error);
}
