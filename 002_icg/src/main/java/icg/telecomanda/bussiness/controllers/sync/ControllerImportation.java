/*
 * Runs two sync jobs, a first initialization and a regular importation, each on its own thread,
 * and passes their progress, reports and outcome to one OnControllerImportationEventListener. The
 * controller also registers itself as the importation model's listener, so model events pass
 * through here on their way out. inProcess and stopping are volatile flags shared by two sides:
 * the caller reads isInProcess and calls stop, and the worker clears both flags through resetState
 * when a job ends by success, stop or error.
 */
package icg.telecomanda.bussiness.controllers.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.ImportInfo;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.bussiness.model.interfaces.IImportationModel;
import icg.telecomanda.bussiness.model.interfaces.IProductModel;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.OnImportationModelEventListener;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.webservice.interfaces.IParamsConfigWebService;

import java.io.IOException;
import java.util.List;

public class ControllerImportation implements IControllerImportation, OnImportationModelEventListener
{

    @Inject
    private IImportationModel modelImportation;
    @Inject
    private IProductModel products;
    @Inject
    private ISellersSourceModel sellers;
    @Inject
    private ISourceDissenys dissenys;
    @Inject
    private IParamsConfigWebService paramsRest;
    @Inject
    private IConfigModel config;
    @Inject
    private ISourceCurrency monedas;

    private OnControllerImportationEventListener eventListener;
    /**
     * Set by stop and read only after the whole sequence has run. It decides which end callback
     * fires and does not skip the remaining steps here; cutting the work short is left to
     * modelImportation.stop.
     */
    private volatile boolean stopping;
    private volatile boolean inProcess;
    /**
     * Last table reported by the model, which lets onProgressProcess send each table name once.
     * resetState sets it to null, so the first progress event of every run carries a name.
     */
    private EDBTablesInfo currentTableImport;

    public ControllerImportation()
    {
        resetState();
    }

    @Override
    public void initialization()
    {
        // Set before the thread starts, so isInProcess already reports true when this method
        // returns.
        inProcess = true;
        stopping = false;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The steps run strictly in order, and any exception abandons the rest. Here
                    // the model is initialized before the configuration is fetched, while
                    // importation fetches the configuration first.
                    modelImportation.initialization();
                    paramsRest.getConfig(true, true);
                    config.saveConfigFront();
                    config.getDeviceBaxi();
                    config.loadDevicePinPad();
                    dissenys.clear();
                    products.updateProductsSinStock();
                    monedas.loadCurrencies(true);
                    // The true argument marks the end of an initialization; importation passes
                    // false to the same callback.
                    boolean stopped = stopping;
                    resetState();
                    if (!stopped)
                    {
                        eventListener.onEndProcess(true);
                    } else
                    {
                        inProcess = false;
                        eventListener.onStopProcess();
                    }
                } catch (IOException e)
                {
                    if (eventListener != null)
                    {
                        eventListener.onError(e.getMessage(), e.getStackTrace());
                    }
                    resetState();
                } catch (Exception e1)
                {
                    if (eventListener != null)
                    {
                        eventListener.onError(e1.getMessage(), e1.getStackTrace());
                    }
                    resetState();
                }
            }
        }).start();
    }

    @Override
    public void importation()
    {
        inProcess = true;
        stopping = false;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Configuration and devices are refreshed before the model imports. dissenys,
                    // products and currencies are handled only after the import has succeeded.
                    paramsRest.getConfig(false, false);
                    config.getDeviceBaxi();
                    config.loadDevicePinPad();
                    config.saveConfigFront();
                    modelImportation.importation();
                    dissenys.clear();
                    products.updateProductsSinStock();
                    monedas.loadCurrencies(true);

                    boolean stopped = stopping;
                    resetState();
                    if (eventListener != null)
                    {
                        if (!stopped)
                        {
                            eventListener.onEndProcess(false);
                        } else
                        {
                            inProcess = false;
                            eventListener.onStopProcess();
                        }
                    }
                } catch (Exception ex)
                {
                    if (eventListener != null)
                    {
                        eventListener.onError(ex.getMessage(), ex.getStackTrace());
                    }
                    resetState();
                }
            }
        }).start();
    }

    @Override
    public void setEventListener(OnControllerImportationEventListener event)
    {
        eventListener = event;
        // Registers this controller with the model so that the model's progress, report and
        // validation events reach the callbacks below. Call this before starting a job, or those
        // events are not received.
        this.modelImportation.setEventListener(this);
    }

    @Override
    public void onSendImportReport(List<ImportInfo> importReport, int lastSyncDocumentId)
    {
        if (eventListener != null)
        {
            eventListener.onSendImportReport(importReport, lastSyncDocumentId);
        }

    }

    @Override
    public void onProgressProcess(int progress, EDBTablesInfo tableInfo)
    {
        // An empty string means the table is the same as in the previous event. Example: three
        // events for table A and then one for table B send "A", "", "", "B".
        String tableName = "";

        if (currentTableImport != tableInfo)
        {
            currentTableImport = tableInfo;
            tableName = tableInfo.getTableName();
        }

        if (eventListener != null)
        {
            eventListener.onProgressProcess(progress, tableName);
        }
    }

    @Override
    public boolean isInProcess()
    {

        return inProcess;
    }

    private void resetState()
    {
        inProcess = false;
        stopping = false;
        currentTableImport = null;
    }

    @Override
    public void stop()
    {
        // The flag is raised before the model is told to stop. When the job returns, the worker
        // sees it and reports onStopProcess instead of onEndProcess.
        stopping = true;
        modelImportation.stop();
    }

    @Override
    public boolean hayRegistrosEnBD()
    {
        boolean hayRegistros = false;
        try
        {
            // Any seller row counts as data in the database. A ConnectionException is caught and
            // gives false, the same result as an empty table.
            if(sellers.getNumTotalSellers()>0) hayRegistros=true;
        } catch (ConnectionException e)
        {
        }
        return hayRegistros;
    }

    @Override
    public boolean isInitialization()
    {
        return modelImportation.isInitialization();
    }

    @Override
    public void onValidateImportValues(String message)
    {
        eventListener.onValidateImportValues(message);
    }

    @Override
    public boolean checkInitialize() throws Exception
    {
        return modelImportation.checkInitialize();
    }

    @Override
    public void finishInitialize()
    {
        try {
            // The method declares no exception, so a failure is passed to onError instead of to
            // the caller.
            modelImportation.finishInitialize();
        } catch (Exception e)
        {
            if (eventListener != null) {
                eventListener.onError(e.getMessage(), e.getStackTrace());
            }
        }
    }
}
