/*
 * Events an import run reports: a report with its step count, validation messages, per-table
 * progress increments, errors with stack traces, and end or stop notices.
 */
package icg.telecomanda.bussiness.controllers.sync;

import icg.telecomanda.bussiness.entities.ImportInfo;

import java.util.List;

public
interface OnControllerImportationEventListener
{
	void onSendImportReport(List<ImportInfo> importInfo, int numSteps);

	void onValidateImportValues(String message);

	void onProgressProcess(int incStep, String tableName);

	void onError(String errorMessage, StackTraceElement[] stackTrace);

	void onEndProcess(boolean motorActivation);

	void onStopProcess();
}
