/*
 * Drives a table-by-table data import through the importation DAO, either as a full initialization
 * or as an incremental run, and relays the DAO's events to one listener. A report entry is built
 * for every table, and the DAO fills in versions and record counts. SYNC_DELETE is then imported
 * first, retrying with smaller pages under memory errors. Every other table with records follows.
 * A volatile stop flag, set by stop, is checked before the first import and between tables. Table
 * status and control-unit requests are cleared after every completed run.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.IImportationDao;
import icg.telecomanda.bussiness.dao.interfaces.OnImportationDaoEventListener;
import icg.telecomanda.bussiness.entities.ImportInfo;
import icg.telecomanda.bussiness.model.interfaces.IControlUnidadesModel;
import icg.telecomanda.bussiness.model.interfaces.IImportationModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.model.interfaces.OnImportationModelEventListener;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class ImportationModel extends BaseModel implements IImportationModel, OnImportationDaoEventListener {
	

	@Inject private IControlUnidadesModel controlUnidadesModel;
	@Inject private ISourceDissenys designs;
	@Inject private IImportationDao importationDao;
	@Inject private ISourcePaymentMean paymentMeans;
	@Inject private IRoomModel roomModel;
	
	/**
	 * Cleared at the start of each run; volatile so a stop made on another thread becomes visible
	 * to the running loop.
	 */
	private volatile boolean stopping;

	private OnImportationModelEventListener eventListener = null;	

	@Override
	public void initialization() throws Exception {	
		importation(true);
	}

	@Override
	public void importation() throws Exception{	
		importation(false);
	}

	@Override
	public void setEventListener(OnImportationModelEventListener eventListener) {
		// Registering a listener also makes this model the DAO's listener, so DAO progress and
		// validation events reach it through the relays below.
		this.eventListener = eventListener;		
		importationDao.setEventListener(this);
	}	

	private void importation(boolean initialization) throws Exception{
	
		// Holds one entry per enum constant in declaration order; later code depends on this by
		// reading the SYNC_DELETE entry at its ordinal index.
		List<ImportInfo> importList = generateImportReport();

		if (initialization) {
			importationDao.setInitialization(true);
		}

		// Any stop requested before this point is discarded, because the flag is cleared here.
		stopping = false;
		
		if (eventListener != null) {
			eventListener.onValidateImportValues(Messages.messages.getString("ValidarCamposImport"));			
		}

		//Get the report. Get the Versions and number of records
		importationDao.getImportReport(initialization, importList);
		
		long sync_library_version = 0;

		if (initialization) {

			try {
				// A failure to read the version is swallowed and leaves the version at 0, which is
				// then handled as if no version existed.
				sync_library_version = importationDao.getLastVersionTable(EDBTablesInfo.SYNC_DELETE);
			} catch (Exception e) {}

			// When a sync version already exists, the SYNC_DELETE count is zeroed so it adds
			// nothing to the total below; the condition further down also skips its import.
			if (sync_library_version != 0) {
				//set library records to 0, to avoid importation
				for (ImportInfo importInfo : importList) {
					if (importInfo.getTable() == EDBTablesInfo.SYNC_DELETE) {
						importInfo.setNumRecords(0);
					}
				}			
			}
		}

		//clear designs and payment means
		designs.clear();
		paymentMeans.clear();

		//Get the total of records to be imported
		int totalRecords = importationDao.getNumRecordsImport(importList);

		if (eventListener != null) {
			eventListener.onSendImportReport(importList, totalRecords);
		}

		if (totalRecords > 0) {		

			// The ordinal lookup works only because generateImportReport added entries in enum
			// order.
			ImportInfo importInfo = importList.get(EDBTablesInfo.SYNC_DELETE.ordinal());

			if (!stopping) {

				if (initialization) {
					// In initialization, the SYNC_DELETE version is written back with the value
					// read earlier, or 0 if none was read.
					importationDao.updateTableVersion(EDBTablesInfo.SYNC_DELETE, sync_library_version);
				}					

				// SYNC_DELETE is imported on every incremental run, even with zero records, but
				// during initialization only when no version was found.
				if (!initialization || (initialization && sync_library_version == 0)) {

					boolean recordsImported = false;					

					while (!recordsImported) {							

						try {
							importationDao.importTable(importInfo.getTable(), importInfo.getVersion(), initialization);
							recordsImported = true;
						} catch (EICGException e) {

							// Only an EICGException whose message mentions a memory error is
							// retried; any other failure propagates. Each retry halves the page
							// size, for example 50, 25, 12, 6, 3, 1. Once the size is 1 the error
							// is rethrown.
							if (e.getMessage() != null && e.getMessage().contains("(Memory error)")) {

								if (importInfo.getTable().getPageSize() > 1) {
									//decrease the table page size on the fly
									int pageSize = importInfo.getTable().getPageSize() / 2;
									if (pageSize < 1) {
										pageSize = 1;
									}
									importInfo.getTable().setPageSize(pageSize);
									System.gc();										

									recordsImported = false;	
								} else {
									throw e;
								}
							} else {
								throw e;
							}
						}											
					}						
				}
			}

			//set image tables: IMAGENESARTICULOS and IMAGENESFORMATOS
			List<EDBTablesInfo> imageTables = new ArrayList<EDBTablesInfo>();
			imageTables.add(EDBTablesInfo.IMAGENESARTICULOS);
			imageTables.add(EDBTablesInfo.IMAGENESFORMATOS);

			// The remaining tables are imported in report order when they have records; the stop
			// flag is checked only between tables.
			for (int i=0; i<importList.size() && !stopping; i++) {
				importInfo = importList.get(i);				

				if (importInfo.getTable() != EDBTablesInfo.SYNC_DELETE) {
					if (importInfo.getNumRecords() > 0) {	
						importationDao.importTable(importInfo.getTable(), importInfo.getVersion(), initialization);						
					} else if (initialization && !imageTables.contains(importInfo.getTable())) {
						importationDao.deleteTableData(importInfo.getTable());
					}
				}
			}
		}

		if (initialization) {						
			// The initialization flag set at the start of the run is cleared only after every
			// table has been processed.
			importationDao.setInitialization(false);				
		}
		
		//remove table status
		roomModel.deleteTableStatus();
		
		//delete request control units
		controlUnidadesModel.clearPeticionesControlUnidades();		

	}

	private List<ImportInfo> generateImportReport() {

		List<ImportInfo> report = new ArrayList<ImportInfo>();	

		for (EDBTablesInfo table : EDBTablesInfo.values()) {

			ImportInfo importInfo = new ImportInfo(table);

			report.add(importInfo);
		}

		return report;
	}


	/**************** EVENTS ******************************************/

	@Override
	public void onProgressProcess(int recordNumber, EDBTablesInfo table) {
		if (eventListener != null) {
			eventListener.onProgressProcess(recordNumber, table);
		}
	}

	@Override
	public void stop() {
		// The local flag is set before the DAO is told to stop, so the table loop will not begin
		// another table.
		stopping = true;
		importationDao.stop();
	}	

	@Override
	public boolean isInitialization() {
		return importationDao.IsInitialization();
	}

	@Override
	public void onValidateImportValues(String message) {

		if (eventListener != null) {
			eventListener.onValidateImportValues(message);			
		}
	}

	@Override
	public boolean checkInitialize()  throws Exception {
		return importationDao.checkInitialize();
	}

	@Override
	public void finishInitialize()  throws Exception {
		importationDao.finishInitialize();
	}
	
}
